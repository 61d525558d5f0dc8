/*
 * Request that loads the full data set as a child device from load-all-as-child.php. It sends this
 * device's id and name and marks itself as a full update. It has no fields of its own, so its
 * parcel holds only the base strings.
 */
package eu.obdalia.pocketmoney.action;

import android.os.Parcel;
import android.os.Parcelable;

import eu.obdalia.pocketmoney.R;
import eu.obdalia.pocketmoney.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadAllAsChildAction extends BaseAction {

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject o = super.toJSON();
        // deviceUUID must be set through setDeviceUUID before toJSON is called, or the duuid key
        // is left out.
        o.put("duuid", deviceUUID);
        o.put("dname", Util.getDeviceName());
        return o;
    }

    @Override
    public int getTitle() {
        return R.string.action_load_all;
    }

    @Override
    public String getScript(){
        return "load-all-as-child.php";
    }

    @Override
    public boolean isFullUpdate(){
        // True marks this request as one that loads the whole data set, unlike the BaseAction
        // default of false.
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

    public LoadAllAsChildAction() {
    }

    protected LoadAllAsChildAction(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<LoadAllAsChildAction> CREATOR = new Parcelable.Creator<LoadAllAsChildAction>() {
        @Override
        public LoadAllAsChildAction createFromParcel(Parcel source) {
            return new LoadAllAsChildAction(source);
        }

        @Override
        public LoadAllAsChildAction[] newArray(int size) {
            return new LoadAllAsChildAction[size];
        }
    };
}
