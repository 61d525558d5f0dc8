/*
 * Reoccurring transaction parsed from JSON: DataItem's fields plus the required keys "u", "a",
 * "dow" and "dom". It formats the amount for display, builds schedule text from dom and dow,
 * orders items newest first by created, and appends its own fields to the parcel after DataItem's.
 */
package eu.obdalia.pocketmoney.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import eu.obdalia.pocketmoney.R;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ReoccurringTransaction extends DataItem implements Comparable, Parcelable {
    /**
     * Positive amounts get a leading + and negatives a leading -, with at most three fraction
     * digits and no grouping: 5 gives "+5" and -2.25 gives "-2.25". The separators follow the
     * default locale.
     */
    static DecimalFormat format = new DecimalFormat("+##.###;-##.###");

    double amount;  int user; int dom; int dow;

    public ReoccurringTransaction(JSONObject j) throws JSONException {
        super(j);
        this.user = j.getInt("u");
        this.amount = j.getDouble("a");
        this.dow = j.getInt("dow");
        this.dom = j.getInt("dom");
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

    /**
     * Each positive value adds a "label:value " part, with dom shown as its number and dow shown
     * as the entry of reoccurring_day_of_week at that index. Zero or negative skips the part, and
     * when both are skipped the text is the every-day string. For example, dom 15 with dow 0 gives
     * the day-of-month label followed by ":15 ".
     */
    public String getWhenString(Context ctx) {
        StringBuilder r = new StringBuilder();
        if (dom > 0) {
            r.append(ctx.getResources().getString(R.string.reoccurring_dayofmonth) + ":" + dom + " ");
        }
        if (dow > 0) {
            r.append(ctx.getResources().getString(R.string.reoccurring_dayofweek) + ":" + ctx.getResources().getStringArray(R.array.reoccurring_day_of_week)[dow] + " ");
        }
        if (r.length() == 0) {
            r.append(ctx.getResources().getString(R.string.reoccurring_every_day));
        }
        return r.toString();
    }

    @Override
    public int compareTo(Object o) {
        if (o instanceof ReoccurringTransaction) {
            // Compares the other item's time to this one's, so larger created sorts first: with
            // this at 2000 and the other at 1000 the result is -1.
            return Long.valueOf(((ReoccurringTransaction)o).created).compareTo(this.created);
        }
        return -1;
    }


    public int getDom() {
        return dom;
    }

    public int getDow() {
        return dow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written after DataItem's fields in the order amount, dom, dow, user, which the Parcel
        // constructor below repeats.
        super.writeToParcel(dest, flags);
        dest.writeDouble(this.amount);
        dest.writeInt(this.dom);
        dest.writeInt(this.dow);
        dest.writeInt(this.user);
    }

    protected ReoccurringTransaction(Parcel in) {
        super(in);
        this.amount = in.readDouble();
        this.dom = in.readInt();
        this.dow = in.readInt();
        this.user = in.readInt();
    }

    public static final Parcelable.Creator<ReoccurringTransaction> CREATOR = new Parcelable.Creator<ReoccurringTransaction>() {
        @Override
        public ReoccurringTransaction createFromParcel(Parcel source) {
            return new ReoccurringTransaction(source);
        }

        @Override
        public ReoccurringTransaction[] newArray(int size) {
            return new ReoccurringTransaction[size];
        }
    };
}
