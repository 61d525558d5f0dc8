/*
 * Request for update-transaction.php that replaces one transaction's title, amount and time for a
 * user. The timestamp stays in milliseconds in memory and in the parcel, and is converted to whole
 * seconds only when toJSON builds the request. writeToParcel and the Parcel constructor carry all
 * five fields in one fixed order.
 */
package eu.obdalia.pocketmoney.action;

import android.os.Parcel;
import android.os.Parcelable;

import eu.obdalia.pocketmoney.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTransactionAction extends BaseAction {

    int transactionId;
    int userId;
    String title;
    double amount;
    long timestamp;

    public UpdateTransactionAction(int transactionId, int userId, String title, double amount, long timestamp) {
        this.transactionId = transactionId;
        this.userId = userId;
        this.title = title;
        this.amount = amount;
        this.timestamp = timestamp;
    }

    @Override
    public JSONObject toJSON()  throws JSONException {
        final JSONObject jobj = super.toJSON();
        jobj.put("tid", transactionId);
        jobj.put("tu", userId);
        jobj.put("tt", title);
        jobj.put("ta", amount);
        // Integer division truncates, so 1700000123456 ms becomes 1700000123 and sub-second
        // precision is dropped. In this request "ti" carries the time while the transaction id
        // goes under "tid".
        jobj.put("ti", timestamp / 1000L); // Unix timestamp in seconds.
        return jobj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.transactionId);
        dest.writeInt(this.userId);
        dest.writeString(this.title);
        dest.writeDouble(this.amount);
        dest.writeLong(this.timestamp);
    }

    /**
     * Reads transactionId, userId, title, amount and then timestamp as a long, which must stay in
     * step with the order writeToParcel uses.
     */
    protected UpdateTransactionAction(Parcel in) {
        super(in);
        this.transactionId = in.readInt();
        this.userId = in.readInt();
        this.title = in.readString();
        this.amount = in.readDouble();
        this.timestamp = in.readLong();
    }

    public static final Parcelable.Creator<UpdateTransactionAction> CREATOR = new Parcelable.Creator<UpdateTransactionAction>() {
        @Override
        public UpdateTransactionAction createFromParcel(Parcel source) {
            return new UpdateTransactionAction(source);
        }

        @Override
        public UpdateTransactionAction[] newArray(int size) {
            return new UpdateTransactionAction[size];
        }
    };

    @Override
    public String getScript() {
        return "update-transaction.php";
    }

    @Override
    public int getTitle() {
        return R.string.action_update_transaction;
    }
}
