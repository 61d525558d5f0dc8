/*
 * Request to leave the family with id familyId, posted as "fi" to leave-family.php. The base token
 * is included when one is set.
 */
package eu.obdalia.pocketmoney.action;

import android.os.Parcel;
import android.os.Parcelable;

import eu.obdalia.pocketmoney.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveFamilyAction extends BaseAction {

    int familyId;

    public LeaveFamilyAction(int familyId) {
        this.familyId = familyId;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject o = super.toJSON();
        // An int is always written, so an unset or zero id is still sent as 0.
        o.put("fi", familyId);
        return o;
    }

    @Override
    public int getTitle() {
        return R.string.action_leave_family;
    }

    @Override
    public String getScript(){
        return "leave-family.php";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // familyId follows the base strings and is read back in the same position by the Parcel
        // constructor.
        dest.writeInt(this.familyId);
    }

    protected LeaveFamilyAction(Parcel in) {
        super(in);
        this.familyId = in.readInt();
    }

    public static final Parcelable.Creator<LeaveFamilyAction> CREATOR = new Parcelable.Creator<LeaveFamilyAction>() {
        @Override
        public LeaveFamilyAction createFromParcel(Parcel source) {
            return new LeaveFamilyAction(source);
        }

        @Override
        public LeaveFamilyAction[] newArray(int size) {
            return new LeaveFamilyAction[size];
        }
    };
}
