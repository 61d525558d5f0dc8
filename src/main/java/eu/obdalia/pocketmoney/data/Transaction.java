/*
 * Transaction parsed from JSON with the required keys "tu", "ta" and "tb" on top of DataItem's
 * fields. It formats amount and balance with a signed pattern, and renders its creation time with
 * the creator's name looked up through DataSingleton. It sorts newest first and appends amount,
 * balance and user to the parcel after DataItem's fields.
 */
package eu.obdalia.pocketmoney.data;

import android.os.Parcel;
import android.os.Parcelable;

import eu.obdalia.pocketmoney.DataSingleton;

import java.text.DecimalFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Transaction extends DataItem implements Comparable, Parcelable {
    static DecimalFormat format = new DecimalFormat("+##.###;-##.###");

    double amount;  double balance; int user;

    public Transaction(JSONObject j) throws JSONException {
        super(j);
        this.user = j.getInt("tu");
        this.amount = j.getDouble("ta");
        this.balance = j.getDouble("tb");
    }

    public int getUser() {
        return user;
    }

    public double getAmount() {
        return amount;
    }

    public String getAmountEdit() {
        return String.valueOf(amount);
    }

    public CharSequence getAmountString() {
        return format.format(amount);
    }

    public CharSequence getBalanceString() {
        return format.format(balance);
    }

    public CharSequence getDateAndByWho(DataSingleton data) {
        // "%1$tF %1$tT" formats the single Date argument twice, as date yyyy-MM-dd and time
        // HH:mm:ss in the default time zone. created is already in milliseconds, as DataItem
        // stores it.
        return String.format("%1$tF %1$tT", new Date(this.created)) + " " + data.getUserName(this.createdByUser);
    }

    @Override
    public int compareTo(Object o) {
        if (o instanceof Transaction) {
            // The reversed comparison gives descending created order, newest first.
            return Long.valueOf(((Transaction)o).created).compareTo(this.created);
        }
        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(this.amount);
        dest.writeDouble(this.balance);
        dest.writeInt(this.user);
    }

    /**
     * Reads amount, balance and user after DataItem's fields, matching writeToParcel.
     */
    protected Transaction(Parcel in) {
        super(in);
        this.amount = in.readDouble();
        this.balance = in.readDouble();
        this.user = in.readInt();
    }

    public static final Parcelable.Creator<Transaction> CREATOR = new Parcelable.Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel source) {
            return new Transaction(source);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };
}
