/*
 * Request to record a single transaction for a user at add-transaction.php. It sends the user id,
 * title, amount and time as tu, tt, ta and ti.
 */
package eu.obdalia.pocketmoney.action;

import android.os.Parcel;
import android.os.Parcelable;

import eu.obdalia.pocketmoney.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTransactionAction extends BaseAction {

    int userId;
    String title;
    double amount;
    /**
     * Held in milliseconds at full precision; it is cut to seconds only in toJSON.
     */
    long timestamp;

    public AddTransactionAction(int userId, String title, double amount, long timestamp) {
        this.userId = userId;
        this.title = title;
        this.amount = amount;
        this.timestamp = timestamp;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject o = super.toJSON();
        o.put("tu", userId);
        o.put("tt", title);
        o.put("ta", amount);
        // Integer division drops the milliseconds; for example, 5999 ms is sent as 5.
        o.put("ti", timestamp / 1000);
        return o;
    }

    @Override
    public int getTitle() {
        return R.string.action_create_transaction;
    }

    @Override
    public String getScript(){
        return "add-transaction.php";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.userId);
        dest.writeString(this.title);
        dest.writeDouble(this.amount);
        // The parcel stores the raw milliseconds, so a rebuilt action sends the same seconds
        // value.
        dest.writeLong(this.timestamp);
    }

    protected AddTransactionAction(Parcel in) {
        super(in);
        this.userId = in.readInt();
        this.title = in.readString();
        this.amount = in.readDouble();
        this.timestamp = in.readLong();
    }

    public static final Parcelable.Creator<AddTransactionAction> CREATOR = new Parcelable.Creator<AddTransactionAction>() {
        @Override
        public AddTransactionAction createFromParcel(Parcel source) {
            return new AddTransactionAction(source);
        }

        @Override
        public AddTransactionAction[] newArray(int size) {
            return new AddTransactionAction[size];
        }
    };
}
