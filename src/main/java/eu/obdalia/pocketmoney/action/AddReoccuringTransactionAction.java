/*
 * Request to create a repeating transaction for a user, sent to add-reoccurring-transaction.php.
 * toJSON adds the user id, title, amount, dom and dow under tu, tt, ta, tdom and tdow, on top of
 * the base token. Unlike AddTransactionAction, it carries no timestamp.
 */
package eu.obdalia.pocketmoney.action;

import android.os.Parcel;
import android.os.Parcelable;

import eu.obdalia.pocketmoney.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AddReoccuringTransactionAction extends BaseAction {

    int userId;
    String title;
    double amount;
    int dom;
    int dow;

    public AddReoccuringTransactionAction(int userId, String title, double amount, int dom, int dow) {
        this.userId = userId;
        this.title = title;
        this.amount = amount;
        this.dom = dom;
        this.dow = dow;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject o = super.toJSON();
        o.put("tu", userId);
        o.put("tt", title);
        // amount is sent as a JSON number exactly as given. A null title is dropped from the body,
        // because JSONObject.put removes keys whose value is null.
        o.put("ta", amount);
        o.put("tdom", dom);
        o.put("tdow", dow);
        return o;
    }

    @Override
    public int getTitle() {
        return R.string.action_create_transaction;
    }

    @Override
    public String getScript(){
        return "add-reoccurring-transaction.php";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the base strings, then userId, title, amount, dom and dow. The Parcel
        // constructor reads in the same order, so a change to one must be mirrored in the other.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.userId);
        dest.writeString(this.title);
        dest.writeDouble(this.amount);
        dest.writeInt(this.dom);
        dest.writeInt(this.dow);
    }

    protected AddReoccuringTransactionAction(Parcel in) {
        super(in);
        this.userId = in.readInt();
        this.title = in.readString();
        this.amount = in.readDouble();
        this.dom = in.readInt();
        this.dow = in.readInt();
    }

    public static final Parcelable.Creator<AddReoccuringTransactionAction> CREATOR = new Parcelable.Creator<AddReoccuringTransactionAction>() {
        @Override
        public AddReoccuringTransactionAction createFromParcel(Parcel source) {
            return new AddReoccuringTransactionAction(source);
        }

        @Override
        public AddReoccuringTransactionAction[] newArray(int size) {
            return new AddReoccuringTransactionAction[size];
        }
    };
}
