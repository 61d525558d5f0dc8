/*
 * Request object that asks the server script load-reoccurring.php for one user's reoccurring
 * transactions. The constructor stores the user id, and toJSON adds it under "tu" to the object
 * that BaseAction builds. writeToParcel, the Parcel constructor and CREATOR rebuild the action on
 * the other side of an Android component boundary.
 */
package eu.obdalia.pocketmoney.action;

import android.os.Parcel;
import android.os.Parcelable;

import eu.obdalia.pocketmoney.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadReoccurringTransactionsAction extends BaseAction {

    /**
     * Sent as "tu" and written to the parcel after whatever the base class writes.
     */
    int userId;

    public LoadReoccurringTransactionsAction(int userId) {
        this.userId = userId;
    }

    @Override
    public JSONObject toJSON()  throws JSONException {
        final JSONObject jobj = super.toJSON();
        jobj.put("tu", userId);
        return jobj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.userId);
    }

    /**
     * Reads the base fields first, then userId, which is the order writeToParcel writes them in;
     * changing one order without the other misreads the parcel.
     */
    protected LoadReoccurringTransactionsAction(Parcel in) {
        super(in);
        this.userId = in.readInt();
    }

    public static final Parcelable.Creator<LoadReoccurringTransactionsAction> CREATOR = new Parcelable.Creator<LoadReoccurringTransactionsAction>() {
        @Override
        public LoadReoccurringTransactionsAction createFromParcel(Parcel source) {
            return new LoadReoccurringTransactionsAction(source);
        }

        @Override
        public LoadReoccurringTransactionsAction[] newArray(int size) {
            return new LoadReoccurringTransactionsAction[size];
        }
    };

    @Override
    public String getScript() {
        return "load-reoccurring.php";
    }

    @Override
    public int getTitle() {
        return R.string.action_load_all;
    }
}
