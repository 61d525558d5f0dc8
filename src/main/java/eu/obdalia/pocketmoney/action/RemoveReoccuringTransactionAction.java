/*
 * Request for remove-reoccurring-transaction.php that names one reoccurring transaction by its id
 * together with its user id. toJSON extends the base JSON with "ti" and "tu". writeToParcel, the
 * Parcel constructor and CREATOR carry the same two ints in one fixed order.
 */
package eu.obdalia.pocketmoney.action;

import android.os.Parcel;
import android.os.Parcelable;

import eu.obdalia.pocketmoney.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveReoccuringTransactionAction extends BaseAction {

    int id;
    int userId;

    public RemoveReoccuringTransactionAction(int id, int userId) {
        this.id = id;
        this.userId = userId;
    }

    @Override
    public JSONObject toJSON()  throws JSONException {
        final JSONObject jobj = super.toJSON();
        // These key names are the request's format: the id goes under "ti" and the user under
        // "tu", so renaming either one changes what is sent.
        jobj.put("ti", id);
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
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
    }

    /**
     * id must be read before userId, mirroring writeToParcel; both are ints, so a swapped order
     * would silently exchange them instead of failing.
     */
    protected RemoveReoccuringTransactionAction(Parcel in) {
        super(in);
        this.id = in.readInt();
        this.userId = in.readInt();
    }

    public static final Parcelable.Creator<RemoveReoccuringTransactionAction> CREATOR = new Parcelable.Creator<RemoveReoccuringTransactionAction>() {
        @Override
        public RemoveReoccuringTransactionAction createFromParcel(Parcel source) {
            return new RemoveReoccuringTransactionAction(source);
        }

        @Override
        public RemoveReoccuringTransactionAction[] newArray(int size) {
            return new RemoveReoccuringTransactionAction[size];
        }
    };

    @Override
    public String getScript() {
        return "remove-reoccurring-transaction.php";
    }

    @Override
    public int getTitle() {
        return R.string.action_remove_transaction;
    }
}
