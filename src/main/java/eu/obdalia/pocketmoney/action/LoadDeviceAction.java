/*
 * Request to load one device by its id, sent as "du" to load-device.php. The id lives in its own
 * field rather than in BaseAction's otherDeviceUUID, so the constructor alone supplies it.
 */
package eu.obdalia.pocketmoney.action;

import android.os.Parcel;
import android.os.Parcelable;

import eu.obdalia.pocketmoney.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadDeviceAction extends BaseAction {

    String uuid;

    public LoadDeviceAction(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject o = super.toJSON();
        // A null uuid is dropped by put, so the request then carries no du key.
        o.put("du", uuid);
        return o;
    }

    @Override
    public int getTitle() {
        return R.string.action_load_device;
    }

    @Override
    public String getScript(){
        return "load-device.php";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // uuid follows the base strings and is read back in the same position by the Parcel
        // constructor.
        dest.writeString(this.uuid);
    }

    protected LoadDeviceAction(Parcel in) {
        super(in);
        this.uuid = in.readString();
    }

    public static final Parcelable.Creator<LoadDeviceAction> CREATOR = new Parcelable.Creator<LoadDeviceAction>() {
        @Override
        public LoadDeviceAction createFromParcel(Parcel source) {
            return new LoadDeviceAction(source);
        }

        @Override
        public LoadDeviceAction[] newArray(int size) {
            return new LoadDeviceAction[size];
        }
    };
}
