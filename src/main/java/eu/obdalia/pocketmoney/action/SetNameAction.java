/*
 * Request for set-name.php carrying one new name string, which toJSON adds under "un" to the base
 * object. The name is parceled with writeString and read back with readString after the base
 * fields, so a null name survives the round trip as null. With a null name, toJSON leaves "un"
 * out, because JSONObject.put removes the key when the value is null.
 */
package eu.obdalia.pocketmoney.action;

import android.os.Parcel;
import android.os.Parcelable;

import eu.obdalia.pocketmoney.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO class of the SetNameAction. This can be converted to a JSON object.
 */
public class SetNameAction extends BaseAction {

    String name;

    public SetNameAction(String name) {
        this.name = name;
    }

    @Override
    public JSONObject toJSON()  throws JSONException {
        final JSONObject jobj = super.toJSON();
        jobj.put("un", name);
        return jobj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
    }

    /**
     * Reads in the same order writeToParcel writes: whatever super writes, then the name.
     */
    protected SetNameAction(Parcel in) {
        super(in);
        this.name = in.readString();
    }

    public static final Parcelable.Creator<SetNameAction> CREATOR = new Parcelable.Creator<SetNameAction>() {
        @Override
        public SetNameAction createFromParcel(Parcel source) {
            return new SetNameAction(source);
        }

        @Override
        public SetNameAction[] newArray(int size) {
            return new SetNameAction[size];
        }
    };

    @Override
    public String getScript() {
        return "set-name.php";
    }

    @Override
    public int getTitle() {
        return R.string.action_set_my_name;
    }
}
