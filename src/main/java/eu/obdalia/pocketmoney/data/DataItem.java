/*
 * Shared base for items parsed from server JSON, holding an id, an optional name, a creation time
 * and the creating user. It parcels those four fields in a fixed order that subclasses extend by
 * calling super first. Subclasses enter through the JSON constructor, and getIntList helps them
 * read optional int arrays.
 */
package eu.obdalia.pocketmoney.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataItem implements Parcelable {

    DataItem() {
    }

    DataItem(JSONObject j) throws JSONException {
        this.id = j.getInt("i");
        this.name = j.optString("n", null);
        // "c" arrives in seconds and is stored in milliseconds, so 1600000000 becomes
        // 1600000000000. A missing "c" gives 0, and a missing "n" leaves the name null;
        // Family.isRemoved relies on both.
        this.created = j.optLong("c", 0) * 1000L;
        this.createdByUser = j.optInt("cu", 0);
    }

    /**
     * A missing or non-array key yields an empty list, while an element that cannot be read as an
     * int throws JSONException.
     */
    ArrayList<Integer> getIntList(JSONObject j, String key) throws JSONException {
        ArrayList<Integer> list = new ArrayList<>();
        final JSONArray array = j.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getInt(i));
            }
        }
        return list;
    }

    public int id;
    String name;
    long created;
    int createdByUser;

    public String getName() {
        return name;
    }

    public long getCreated() {
        return created;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.created);
        dest.writeInt(this.createdByUser);
    }

    protected DataItem(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.created = in.readLong();
        this.createdByUser = in.readInt();
    }
}
