/*
 * Request to add the parent on another device to a family. toJSON sends the family id as "fi" and
 * the other device's id as "du" to add-parent.php. It is Parcelable, so it can travel through a
 * Bundle and be rebuilt with CREATOR.
 */
package eu.obdalia.pocketmoney.action;

import android.os.Parcel;
import android.os.Parcelable;

import eu.obdalia.pocketmoney.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AddParentByDeviceAction extends BaseAction {

    int familyId;
    public AddParentByDeviceAction(int familyId){
        this.familyId = familyId;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject o = super.toJSON();
        o.put("fi", familyId);
        o.put("du", otherDeviceUUID);
        return o;
    }

    @Override
    public int getTitle() {
        return R.string.action_add_parent;
    }

    @Override
    public String getScript(){
        return "add-parent.php";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // familyId follows the three base strings in the parcel, and the Parcel constructor reads
        // it in that same position.
        dest.writeInt(this.familyId);
    }

    protected AddParentByDeviceAction(Parcel in) {
        super(in);
        this.familyId = in.readInt();
    }

    public static final Parcelable.Creator<AddParentByDeviceAction> CREATOR = new Parcelable.Creator<AddParentByDeviceAction>() {
        @Override
        public AddParentByDeviceAction createFromParcel(Parcel source) {
            return new AddParentByDeviceAction(source);
        }

        @Override
        public AddParentByDeviceAction[] newArray(int size) {
            return new AddParentByDeviceAction[size];
        }
    };
}
