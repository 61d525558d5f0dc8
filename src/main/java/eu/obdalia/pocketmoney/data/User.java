/*
 * User item holding DataItem's fields plus the list of ints under "ud", which is empty when that
 * key is missing.
 */
package eu.obdalia.pocketmoney.data;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends DataItem {

    ArrayList<Integer> devices;

    public User(JSONObject j) throws JSONException {
        super(j);
        this.devices = getIntList(j, "ud");
    }
}
