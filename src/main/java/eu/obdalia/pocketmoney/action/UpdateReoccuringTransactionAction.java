/*
 * Request for update-reoccurring-transaction.php that sends a full replacement of one reoccurring
 * transaction: its id, user, title, amount, dom and dow. toJSON appends these under short keys to
 * the base object. writeToParcel and the Parcel constructor move the same six values in one fixed
 * order, so the action can be handed between Android components before it is sent.
 */
package eu.obdalia.pocketmoney.action;

import android.os.Parcel;
import android.os.Parcelable;

import eu.obdalia.pocketmoney.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateReoccuringTransactionAction extends BaseAction {

    int id;
    int userId;
    String title;
    double amount;
    int dom;
    int dow;

    public UpdateReoccuringTransactionAction(int id, int userId, String title, double amount, int dom, int dow) {
        this.id = id;
        this.userId = userId;
        this.title = title;
        this.amount = amount;
        this.dom = dom;
        this.dow = dow;
    }

    @Override
    public JSONObject toJSON()  throws JSONException {
        final JSONObject jobj = super.toJSON();
        // The request uses the keys "ti", "tu", "tt", "ta", "tdom" and "tdow". The amount goes in
        // as a JSON number, and JSONObject.put throws JSONException if it is NaN or infinite.
        jobj.put("ti", id);
        jobj.put("tu", userId);
        jobj.put("tt", title);
        jobj.put("ta", amount);
        jobj.put("tdom", dom);
        jobj.put("tdow", dow);
        return jobj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeString(this.title);
        dest.writeDouble(this.amount);
        dest.writeInt(this.dom);
        dest.writeInt(this.dow);
    }

    /**
     * The read order int, int, String, double, int, int must match writeToParcel exactly; if the
     * trailing dom and dow reads were reordered, the two values would swap silently.
     */
    protected UpdateReoccuringTransactionAction(Parcel in) {
        super(in);
        this.id = in.readInt();
        this.userId = in.readInt();
        this.title = in.readString();
        this.amount = in.readDouble();
        this.dom = in.readInt();
        this.dow = in.readInt();
    }

    public static final Parcelable.Creator<UpdateReoccuringTransactionAction> CREATOR = new Parcelable.Creator<UpdateReoccuringTransactionAction>() {
        @Override
        public UpdateReoccuringTransactionAction createFromParcel(Parcel source) {
            return new UpdateReoccuringTransactionAction(source);
        }

        @Override
        public UpdateReoccuringTransactionAction[] newArray(int size) {
            return new UpdateReoccuringTransactionAction[size];
        }
    };

    @Override
    public String getScript() {
        return "update-reoccurring-transaction.php";
    }

    @Override
    public int getTitle() {
        return R.string.action_update_transaction;
    }
}
