/*
 * Device item parsed from JSON: DataItem's fields plus a required uuid string under "du", whose
 * absence makes the constructor throw JSONException.
 */
package eu.obdalia.pocketmoney.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mobile phone or other device.
 */
public class Device extends DataItem {
    String uuid;

    public Device(JSONObject j) throws JSONException {
        super(j);
        this.uuid = j.getString("du");
    }

    public String getUUID() {
        return uuid;
    }
}
