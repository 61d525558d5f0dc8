/*
 * Request to add a child with the given name to the given family at add-child.php. The family and
 * the name are sent as "uf" and "un".
 */
package eu.obdalia.pocketmoney.action;

import android.os.Parcel;
import android.os.Parcelable;

import eu.obdalia.pocketmoney.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateChildAction extends BaseAction {

    int family;
    String name;

    public CreateChildAction(int family, String name) {
        this.family = family;
        this.name = name;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject o = super.toJSON();
        o.put("uf", family);
        // A null name is dropped by put, so such a request has no un key.
        o.put("un", name);
        return o;
    }

    @Override
    public int getTitle() {
        return R.string.action_add_child;
    }

    @Override
    public String getScript(){
        return "add-child.php";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // family and name follow the base strings in this order, and the Parcel constructor reads
        // them back in that same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.family);
        dest.writeString(this.name);
    }

    protected CreateChildAction(Parcel in) {
        super(in);
        this.family = in.readInt();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<CreateChildAction> CREATOR = new Parcelable.Creator<CreateChildAction>() {
        @Override
        public CreateChildAction createFromParcel(Parcel source) {
            return new CreateChildAction(source);
        }

        @Override
        public CreateChildAction[] newArray(int size) {
            return new CreateChildAction[size];
        }
    };
}
