/*
 * Family item with no extra fields; it counts as removed when its JSON carried no name "n" and
 * gave a creation time of 0.
 */
package eu.obdalia.pocketmoney.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Family extends DataItem {

    public Family(JSONObject j) throws JSONException {
        super(j);
    }

    public boolean isRemoved() {
        return this.name == null && this.created == 0;
    }
}
