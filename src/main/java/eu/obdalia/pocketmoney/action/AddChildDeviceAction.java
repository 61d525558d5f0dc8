/*
 * Request that links another device to a child user. toJSON sends the user id as "ui" and the
 * other device's id as "du" to add-childdevice.php. That id comes from
 * BaseAction.setOtherDeviceUUID and is left out of the JSON until it is set, because
 * JSONObject.put drops null values.
 */
package eu.obdalia.pocketmoney.action;

import android.os.Parcel;
import android.os.Parcelable;

import eu.obdalia.pocketmoney.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AddChildDeviceAction  extends BaseAction {

    int userId;
    public AddChildDeviceAction(int userId){
        this.userId = userId;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject o = super.toJSON();
        o.put("ui", userId);
        o.put("du", otherDeviceUUID);
        return o;
    }

    @Override
    public int getTitle() {
        return R.string.action_add_device;
    }

    @Override
    public String getScript(){
        return "add-childdevice.php";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base strings are written first and read first in the Parcel constructor below; the two
        // orders must stay identical.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.userId);
    }

    protected AddChildDeviceAction(Parcel in) {
        super(in);
        this.userId = in.readInt();
    }

    public static final Parcelable.Creator<AddChildDeviceAction> CREATOR = new Parcelable.Creator<AddChildDeviceAction>() {
        @Override
        public AddChildDeviceAction createFromParcel(Parcel source) {
            return new AddChildDeviceAction(source);
        }

        @Override
        public AddChildDeviceAction[] newArray(int size) {
            return new AddChildDeviceAction[size];
        }
    };
}
