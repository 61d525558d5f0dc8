/*
 * Request that loads the full data set as a parent device from load-all-as-parent.php. It sends
 * this device's id and name and marks itself as a full update. Only the base strings go into its
 * parcel.
 */
package eu.obdalia.pocketmoney.action;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import eu.obdalia.pocketmoney.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadAllAsParentAction extends BaseAction {

    public LoadAllAsParentAction() {
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject o = super.toJSON();
        // duuid is missing from the body unless setDeviceUUID was called before this.
        o.put("duuid", deviceUUID);
        // Builds the same manufacturer-and-model label as Util.getDeviceName, written out inline.
        o.put("dname", Build.MANUFACTURER + " " + Build.MODEL);
        return o;
    }

    @Override
    public int getTitle() {
        return R.string.action_load_all;
    }

    @Override
    public String getScript(){
        return "load-all-as-parent.php";
    }

    @Override
    public boolean isFullUpdate(){
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected LoadAllAsParentAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LoadAllAsParentAction> CREATOR = new Parcelable.Creator<LoadAllAsParentAction>() {
        @Override
        public LoadAllAsParentAction createFromParcel(Parcel source) {
            return new LoadAllAsParentAction(source);
        }

        @Override
        public LoadAllAsParentAction[] newArray(int size) {
            return new LoadAllAsParentAction[size];
        }
    };
}
