/*
 * Common base for server requests. Each subclass names its script and adds fields in toJSON, while
 * this class holds the token and the device ids, builds the URL from a root plus the script name,
 * and parcels the shared strings. The root comes from the system property pocketmoney.url, with a
 * fixed default.
 */
package eu.obdalia.pocketmoney.action;

import android.os.Parcel;
import android.os.Parcelable;

import eu.obdalia.pocketmoney.R;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAction implements Parcelable {
    private String idToken;
    String deviceUUID;
    String otherDeviceUUID;

    public BaseAction() {}

    /**
     * Read once when the class loads, so later changes to the property have no effect.
     */
    private final static String BASE_URL = System.getProperty("pocketmoney.url", "https://pocketmoney.example/pm/");

    public void setIdToken(String idToken){
        this.idToken = idToken;
    }

    public void setDeviceUUID(String deviceUUID){
        this.deviceUUID = deviceUUID;
    }

    public void setOtherDeviceUUID(String uuid){
        otherDeviceUUID = uuid;
    }

    public abstract String getScript();

    public JSONObject toJSON() throws JSONException {
        JSONObject o = new JSONObject();
        // Without a token the body has no idtoken key at all. deviceUUID and otherDeviceUUID are
        // never added here; subclasses put them under their own keys.
        if (idToken != null){
            o.put("idtoken", idToken);
        }
        return o;
    }
    public String getUrl(){
        return BASE_URL + getScript();
    }
    public abstract int getTitle();
    public int getConfirmButtonText() {
        return R.string.dialog_confirm;
    }
    /**
     * The two load-all requests override this to return true.
     */
    public boolean isFullUpdate(){
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString accept null, so unset ids survive the round trip. Subclasses
        // call this first and read the base fields first as well.
        dest.writeString(this.idToken);
        dest.writeString(this.deviceUUID);
        dest.writeString(this.otherDeviceUUID);
    }

    protected BaseAction(Parcel in) {
        this.idToken = in.readString();
        this.deviceUUID = in.readString();
        this.otherDeviceUUID = in.readString();
    }
}
