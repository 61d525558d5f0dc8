/*
 * Request to create a family at add-family.php. It carries only the family name, sent as "fn" next
 * to the base token.
 */
package eu.obdalia.pocketmoney.action;

import android.os.Parcel;
import android.os.Parcelable;

import eu.obdalia.pocketmoney.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateFamilyAction extends BaseAction {

    String name;

    public CreateFamilyAction(String name) {
        this.name = name;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject o = super.toJSON();
        // A null name is dropped by put, leaving the body with at most the token.
        o.put("fn", name);
        return o;
    }

    @Override
    public int getTitle() {
        return R.string.action_create_family;
    }

    @Override
    public String getScript(){
        return "add-family.php";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The name follows the base strings and is read back in the same position by the Parcel
        // constructor.
        dest.writeString(this.name);
    }

    protected CreateFamilyAction(Parcel in) {
        super(in);
        this.name = in.readString();
    }

    public static final Parcelable.Creator<CreateFamilyAction> CREATOR = new Parcelable.Creator<CreateFamilyAction>() {
        @Override
        public CreateFamilyAction createFromParcel(Parcel source) {
            return new CreateFamilyAction(source);
        }

        @Override
        public CreateFamilyAction[] newArray(int size) {
            return new CreateFamilyAction[size];
        }
    };
}
