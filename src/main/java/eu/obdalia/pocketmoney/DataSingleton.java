/*
 * Holds one process-wide in-memory copy of the server data (families, family members, users,
 * devices, transactions and reoccurring transactions) and renders parts of it into plain ViewGroup
 * lists. Server responses enter through addData, which merges each JSON array into its collection
 * by key and then notifies the single registered listener and the updated LiveData. Getters read
 * from these collections and return null or empty results while a collection has not been received
 * yet. The updateXOnLinearView methods count the rows a screen needs, rebind existing child views
 * in place, add missing ones and trim extras, all through the shared getView row binder.
 */
package eu.obdalia.pocketmoney;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import eu.obdalia.pocketmoney.data.Device;
import eu.obdalia.pocketmoney.data.Family;
import eu.obdalia.pocketmoney.data.FamilyMember;
import eu.obdalia.pocketmoney.data.ReoccurringTransaction;
import eu.obdalia.pocketmoney.data.Transaction;
import eu.obdalia.pocketmoney.data.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSingleton {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static DataSingleton mInstance = null;

    /**
     * Each collection stays null until the first response that carries its array, so every reader
     * checks for null first.
     */
    private SparseArray<Family> families;
    private SparseArray<User> users;
    /**
     * A list rather than a keyed map; lookups by family scan it in list order, and that order
     * becomes the row order on screen.
     */
    private ArrayList<FamilyMember> familyMembers;
    /**
     * Keyed by the device UUID string.
     */
    private HashMap<String, Device> devices;
    private SparseArray<Transaction> transactions;
    private SparseArray<ReoccurringTransaction> reoccurringTransactions;
    /**
     * Holds the time in milliseconds of the last change; observers react to each new value, not to
     * its content.
     */
    private MutableLiveData<Long> updated = new MutableLiveData<>();
    /**
     * Result list handed out by getReoccuringTransactions and cleared and refilled on every call.
     */
    ArrayList<ReoccurringTransaction> cachedReoccurringTransactions;
    /**
     * Only one listener is kept; registering another replaces the previous one.
     */
    private DataUpdatedListener listener = null;

    /**
     * Milliseconds since epoch of the last setDataUpdated call; 0 means never, so
     * isRecentlyUpdated returns false.
     */
    private long lastUpdated = 0;

    /**
     * Id of the signed-in user taken from the "i" field; 0 until it has been received.
     */
    private int myId;

    private DataSingleton() {
    }

    /**
     * Synchronized so that two threads making the first call at once cannot create two instances.
     */
    public static synchronized DataSingleton getInstance(){
        if(null == mInstance){
            mInstance = new DataSingleton();
        }
        return mInstance;
    }

    public interface DataUpdatedListener {
        void onDataUpdated();
    }

    public void registerListener(DataUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Clears only when the caller is the listener currently registered, so a late unregister from
     * an old screen does not drop a newer listener.
     */
    public void unregisterListener(DataUpdatedListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * Merges a response shaped as {"d": {...}} into the stored collections; an absent array leaves
     * its collection untouched, so partial responses act as incremental updates. Must run on the
     * main thread because it ends with LiveData.setValue. A malformed element throws JSONException
     * part way through, leaving the arrays before it already merged.
     */
    void addData(JSONObject object) throws JSONException {

        Log.d("NETW", "DataS: Getting data: " + object.toString());

        JSONObject data = object.getJSONObject("d");
        if (data == null) {
            return;
        }

        // "i" is optional, so a response without it keeps the previous id.
        if (data.has("i")) {
            myId = data.getInt("i");
        }

        JSONArray array = data.optJSONArray("f");
        JSONArray fmArray = data.optJSONArray("fm");
        JSONArray userArray = data.optJSONArray("u");
        // This inner "d" key names the device array and is separate from the outer "d" wrapper.
        JSONArray deviceArray = data.optJSONArray("d");
        JSONArray transArray = data.optJSONArray("t");
        JSONArray rtArray = data.optJSONArray("rt");


        if (array != null) {
            for (int i=0; i<array.length(); i++) {
                Family fam = new Family(array.getJSONObject(i));
                if (families == null) {
                    families = new SparseArray<>();
                }

                // A family flagged as removed is deleted by id; otherwise it is inserted or
                // overwritten, so receiving id 7 twice keeps only the later copy.
                if (fam.isRemoved()) {
                    families.remove(fam.id);
                } else {
                    families.put(fam.id, fam);
                }
            }
        }

        if (fmArray != null) {
            if (familyMembers == null) {
                familyMembers = new ArrayList<>();
            }
            for (int i = 0; i < fmArray.length(); i++) {
                FamilyMember fm = new FamilyMember(fmArray.getJSONObject(i));
                // Drops any entry equal to the incoming one (as FamilyMember.equals decides)
                // before adding it back, so an update replaces rather than duplicates and a
                // removal flag leaves it out.
                familyMembers.remove(fm);
                if (!fm.isRemoved()) {
                    familyMembers.add(fm);
                }
            }
        }

        if (userArray != null) {
            for (int i=0; i<userArray.length(); i++) {
                User user = new User(userArray.getJSONObject(i));
                if (users == null) {
                    users = new SparseArray<>();
                }
                // Users, devices, transactions and reoccurring transactions are only inserted or
                // overwritten by key here; this method never deletes them.
                users.put(user.id, user);
            }
            if (users != null) {
                Log.d("NETW", "Got " + users.size() + " users");
            }
        }

        if (deviceArray != null) {
            for (int i=0; i<deviceArray.length(); i++) {
                Device device = new Device(deviceArray.getJSONObject(i));
                if (devices == null) {
                    devices = new HashMap<>();
                }
                devices.put(device.getUUID(), device);
            }
        }

        if (transArray != null) {
            for (int i=0; i<transArray.length(); i++) {
                Transaction tr = new Transaction(transArray.getJSONObject(i));
                if (transactions == null) {
                    transactions = new SparseArray<>();
                }
                transactions.put(tr.id, tr);
            }
            if (transactions != null) {
                Log.d("NETW", "Got " + transactions.size() + " transactions");
            }
        }

        if (rtArray != null) {
            for (int i = 0; i < rtArray.length(); i++) {
                ReoccurringTransaction rt = new ReoccurringTransaction(rtArray.getJSONObject(i));
                if (reoccurringTransactions == null) {
                    reoccurringTransactions = new SparseArray<>();
                }
                reoccurringTransactions.put(rt.id, rt);
            }
            if (reoccurringTransactions != null) {
                Log.d("NETW", "Got " + reoccurringTransactions.size() + " transactions");
            }
        }

        // The listener runs before the LiveData update, so it sees the merged data first.
        if (listener != null) {
            listener.onDataUpdated();
        }
        updated.setValue(System.currentTimeMillis());

    }

    /**
     * Marks when a sync completed; this is separate from addData, so callers decide when the data
     * counts as fresh.
     */
    void setDataUpdated() {
        lastUpdated = System.currentTimeMillis();
    }

    boolean isRecentlyUpdated() {
        // Fresh for five minutes: 300 * 1000 = 300000 ms, so an update at t=1000000 counts as
        // recent while the clock reads below 1300000.
        return System.currentTimeMillis() < lastUpdated + (300 * 1000);
    }

    /**
     * Resets the timestamp and the listed collections to null, so the getters that read them
     * return null or empty until new data arrives.
     */
    void reset() {
        lastUpdated = 0;
        families = null;
        users = null;
        familyMembers = null;
        devices = null;
        transactions = null;
    }

    /**
     * A myId of 0 or less means the id has not arrived yet, so no lookup is done.
     */
    User getMe() {
        if (myId > 0 && users != null) {
            return users.get(myId);
        } else {
            return null;
        }
    }

    /**
     * Returns the balance text of the first transaction after getTransactionsForUser sorts them,
     * or null when the user has none.
     */
    CharSequence getBalanceString(int userId) {
        if (transactions == null) {
            return null;
        } else {
            ArrayList<Transaction> list = getTransactionsForUser(userId);
            if (list.size() == 0) {
                return null;
            } else {
                return list.get(0).getBalanceString();
            }
        }
    }

    Family getFamily(int familyId) {
        if (families == null) {
            return null;
        } else {
            return families.get(familyId);
        }
    }

    /**
     * Counts members of the family that are children; it gives both the child row count and each
     * family's block size in the combined list.
     */
    private int getFamilyChildCount(int family) {
        int count = 0;
        if (familyMembers == null) {
            return 0;
        }
        for (FamilyMember fm: familyMembers) {
            if (fm.getFamily() == family && fm.isChild()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the index-th child of the family in list order, counting only matching entries, so
     * index 1 skips the first matching child. Reached only after a nonzero child count, when
     * familyMembers is set.
     */
    private FamilyMember getFamilyChildAt(int family, int index) {
        int count = 0;
        for (FamilyMember fm: familyMembers) {
            if (fm.getFamily() == family &&  fm.isChild()) {
                if (count == index) {
                    return fm;
                }
                count++;
            }
        }
        return null;
    }

    private int getFamilyMembersCount(int family) {
        int count = 0;
        if (familyMembers == null) {
            return 0;
        }
        for (FamilyMember fm: familyMembers) {
            if (fm.getFamily() == family) {
                count++;
            }
        }
        return count;
    }

    /**
     * Same walk as getFamilyChildAt but over every member, children or not, so its index lines up
     * with getFamilyMembersCount.
     */
    private FamilyMember getFamilyMemberAt(int family, int index) {
        int count = 0;
        for (FamilyMember fm: familyMembers) {
            if (fm.getFamily() == family) {
                if (count == index) {
                    return fm;
                }
                count++;
            }
        }
        return null;
    }

    User getUser(int userId) {
        if (users == null) {
            return null;
        } else {
            return users.get(userId);
        }
    }

    public String getUserName(int userId) {
        User user = getUser(userId);
        return (user == null) ? null : user.getName();
    }

    /**
     * Walks the array from last to first and then sorts with Transaction's natural ordering, so
     * the final order comes from Transaction.compareTo, not from the keys.
     */
    private ArrayList<Transaction> getTransactionsForUser(int userId) {
        ArrayList<Transaction> list = new ArrayList<>();
        if (transactions == null) {
            return list;
        } else {
            for (int i = transactions.size() - 1; i >= 0; i--) {
                if (transactions.valueAt(i).getUser() == userId) {
                    list.add(transactions.valueAt(i));
                }
            }
            Collections.sort(list);
            return list;
        }
    }

    /**
     * The returned list is the shared cache field and is cleared by the next call, so a caller
     * that keeps it sees its contents change. Order follows the array walked from last to first,
     * with no sort.
     */
    public ArrayList<ReoccurringTransaction> getReoccuringTransactions(int userId) {
        if (cachedReoccurringTransactions == null) {
            cachedReoccurringTransactions = new ArrayList<>();
        }
        cachedReoccurringTransactions.clear();

        if (reoccurringTransactions == null) {
            return cachedReoccurringTransactions;
        } else {
            for (int i = reoccurringTransactions.size() - 1; i >= 0; i--) {
                ReoccurringTransaction rt = reoccurringTransactions.valueAt(i);
                if (rt.getUser() == userId) {
                    cachedReoccurringTransactions.add(reoccurringTransactions.valueAt(i));
                }
            }
            return cachedReoccurringTransactions;
        }
    }


    /**
     * Deletes locally by id and posts a new timestamp so observers refresh; the registered
     * listener is not called here.
     */
    public void removeReoccuringTransaction(int rTrId) {
        reoccurringTransactions.remove(rTrId);
        updated.setValue(System.currentTimeMillis());
    }

    /**
     * Collects each distinct transaction name once and sorts them, so names "b", "a", "b" give
     * ["a", "b"]; list.contains makes each name a linear scan.
     */
    public ArrayList<String> getAllTransactionTitles() {
        ArrayList<String> list = new ArrayList<>();
        if (transactions == null) {
            return list;
        } else {
            for (int i = 0; i < transactions.size(); i++) {
                String name = transactions.valueAt(i).getName();
                if (!list.contains(name)) {
                    list.add(name);
                }
            }
            Collections.sort(list);
            return list;
        }
    }

    public Device getDevice(String uuid) {
        if (devices == null) {
            return null;
        } else {
            return devices.get(uuid);
        }
    }

    /**
     * Caches the four text views of a row in the row's tag so that rebinding skips findViewById.
     */
    private class ViewHolder {
        TextView topLeft;
        TextView topRight;
        TextView bottomLeft;
        TextView bottomRight;
    }

    /**
     * Binds one list_item row: with a null child it inflates a new row and stores a ViewHolder in
     * its tag, otherwise it reuses that holder, so a passed child must have been made by this
     * method. A null text hides its field with GONE and a non-null text shows it, so a reused row
     * never keeps a stale field.
     */
    private View getView(Activity act, View child, CharSequence topLeft, CharSequence topRight,
                         CharSequence bottomLeft, CharSequence bottomRight) {
        ViewHolder holder;
        if (child == null) {
            LayoutInflater vi = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the row takes its layout params from the ViewGroup the
            // caller adds it to.
            child = vi.inflate(R.layout.list_item, null);

            holder = new ViewHolder();
            holder.topLeft = child.findViewById(R.id.itemTopLeft);
            holder.topRight = child.findViewById(R.id.itemTopRight);
            holder.bottomLeft = child.findViewById(R.id.itemBottomLeft);
            holder.bottomRight = child.findViewById(R.id.itemBottomRight);

            child.setTag(holder);
        } else {
            holder = (ViewHolder) child.getTag();
        }

        if (topLeft != null) {
            holder.topLeft.setText(topLeft);
            holder.topLeft.setVisibility(View.VISIBLE);
        } else {
            holder.topLeft.setVisibility(View.GONE);
        }

        if (topRight != null) {
            holder.topRight.setText(topRight);
            holder.topRight.setVisibility(View.VISIBLE);
        } else {
            holder.topRight.setVisibility(View.GONE);
        }

        if (bottomLeft != null) {
            holder.bottomLeft.setText(bottomLeft);
            holder.bottomLeft.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLeft.setVisibility(View.GONE);
        }

        if (bottomRight != null) {
            holder.bottomRight.setText(bottomRight);
            holder.bottomRight.setVisibility(View.VISIBLE);
        } else {
            holder.bottomRight.setVisibility(View.GONE);
        }

        return child;
    }

    /**
     * Each family takes one header row plus one row per child; a family with 2 children and one
     * with 1 child give 3 + 2 = 5 rows.
     */
    private int getFamiliesAndChildrenCount() {
        int result = 0;
        if (families == null) {
            return 0;
        }

        for (int i = 0; i < families.size(); i++) {
            result += getFamilyChildCount(families.valueAt(i).id) + 1;
        }
        return result;
    }

    /**
     * Maps a flat row position onto families by subtracting each family's block size from pos
     * until pos falls inside a block; there 0 is the header and k > 0 is child k - 1. With blocks
     * of 3 and 2, pos 4 becomes 1 in the second family, its first child.
     */
    private View getFamiliesAndChildrenView(Activity act, int pos, View child, DataItemClickListener listener) {
        int i = 0, shown;
        while (i < families.size()) {
            shown = 1;    // 1 First is Family name
            shown += getFamilyChildCount(families.valueAt(i).id);

            if (pos >= shown) {
                pos -= shown;
            } else {
                View view;
                if (pos == 0) {
                    final int fid = families.valueAt(i).id;
                    view = getView(act, child, families.valueAt(i).getName(), null, null, null);
                    // ARGB value with alpha 0x77, a half-transparent grey for header rows.
                    view.setBackgroundColor(0x77777777);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onFamilyClick(fid);
                            }

                        }
                    });
                } else {
                    final int userId = getFamilyChildAt(families.valueAt(i).id, pos - 1).getUser();
                    view = getView(act, child,
                            getUserName(userId), getBalanceString(userId),
                            null, null);
                    // This int has a zero alpha byte, so the child row background is transparent,
                    // which also clears the header tint from a reused row.
                    view.setBackgroundColor(0xFFFFFF);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onUserClick(userId);
                            }
                        }
                    });
                }
                return view;
            }
            i++;
        }

        // To adhere to the compiler concerning all code paths returning something
        return child;
    }

    /**
     * Rebinds existing children in place (getView returns the same view, so the result is
     * ignored), appends rows past the current child count, then trims surplus rows; 5 rows needed
     * over 7 children removes indexes 5 and 6.
     */
    void updateFamiliesOnLinearView(Activity act,
                                    ViewGroup parent, DataItemClickListener listener) {
        int count = getFamiliesAndChildrenCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (child != null) {
                getFamiliesAndChildrenView(act, i, child, listener);
            } else {
                child = getFamiliesAndChildrenView(act, i, null, listener);
                parent.addView(child);
            }
        }
        // Removing at index count each time deletes from the tail, since every removal shifts the
        // next surplus child into that index.
        while (parent.getChildCount() > count) {
            parent.removeViewAt(count);
        }
    }

    /**
     * A position past the members gives a row with every field hidden. The right field shows a
     * child's balance or, for other members, their type text; the name falls back to the loading
     * string until the user record arrives.
     */
    private View getFamilyMembersView(int familyId, Activity act, int pos, View child, DataItemClickListener listener) {
        final FamilyMember member = getFamilyMemberAt(familyId, pos);
        if (member == null) {
            return getView(act, child,
                    null, null,
                    null, null);
        }
        User user = (users != null) ? users.get(member.getUser()) : null;
        View view = getView(act, child,
                (user != null) ? user.getName() : act.getString(R.string.loading),
                (member.isChild()) ?
                        getBalanceString(member.getUser()) :
                        member.displayType(),
                null, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(member.getUser());
                }
            }
        });
        return view;
    }

    /**
     * Same reuse, append and trim pattern as updateFamiliesOnLinearView, with one row per member
     * of the family.
     */
    void updateFamilyMembersOnLinearView(int familyId, Activity act,
                                         ViewGroup parent, DataItemClickListener listener) {
        int count = getFamilyMembersCount(familyId);
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (child != null) {
                getFamilyMembersView(familyId, act, i, child, listener);
            } else {
                parent.addView(getFamilyMembersView(familyId, act, i, null, listener));
            }
        }
        while (parent.getChildCount() > count) {
            parent.removeViewAt(count);
        }
    }

    /**
     * Set by updateTransactionsOnLinearView before rows are built; getTransactionView reads it to
     * decide whether a row opens the editor.
     */
    private boolean isParent;
    /**
     * Builds and sorts the full list just to take its size.
     */
    private int getTransactionsCount(int userId) {
        return getTransactionsForUser(userId).size();
    }
    /**
     * Row pos shows name and amount on top and date, author and balance below; a position past the
     * list gives an empty row. Every call fetches and sorts the user's transactions again.
     */
    private View getTransactionView(int userId, final UserActivity userActivity, int pos, View child) {
        if (transactions == null) {
            return getView(userActivity, child,
                    null, null,
                    null, null);
        }
        ArrayList<Transaction> list = getTransactionsForUser(userId);
        if (list == null || pos >= list.size()) {
            return getView(userActivity, child,
                    null, null,
                    null, null);
        }
        final Transaction transaction = list.get(pos);
        View view = getView(userActivity, child,
                transaction.getName(), transaction.getAmountString(),
                transaction.getDateAndByWho(this), transaction.getBalanceString());
        if (isParent) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userActivity.startEditTransaction(transaction);
                }
            });
        }
        return view;
    }

    /**
     * isParent has to be stored before the loop because getTransactionView reads the field, not a
     * parameter.
     */
    void updateTransactionsOnLinearView(int userId, UserActivity userActivity,
                                        ViewGroup parent, boolean isParent) {
        this.isParent = isParent;
        int count =  getTransactionsCount(userId);
        Log.d("NETW", "Showing tr:" + count);
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (child != null) {
                getTransactionView(userId, userActivity, i, child);
            } else {
                parent.addView(getTransactionView(userId, userActivity, i, null));
            }
        }
        while (parent.getChildCount() > count) {
            parent.removeViewAt(count);
        }

    }

    /**
     * Exposes the field as read-only LiveData; addData and removeReoccuringTransaction each set a
     * new timestamp.
     */
    public LiveData<Long> getUpdated() {
        return updated;
    }
}
