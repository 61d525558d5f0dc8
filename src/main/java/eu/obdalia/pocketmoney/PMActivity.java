package eu.obdalia.pocketmoney;

import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import eu.obdalia.pocketmoney.action.LoadAllAsChildAction;
import eu.obdalia.pocketmoney.action.LoadAllAsParentAction;

/**
 * Base of the app's screens: listens for data updates while in front, reloads everything for the
 * stored role when the data is not recent, and opens the family and user screens on a tap.
 */
public class PMActivity extends FragmentActivity implements DataSingleton.DataUpdatedListener,
        DataItemClickListener {

    /**
     * The role chosen on first start (Util.PARENT or Util.CHILD), null before that.
     */
    String getAge() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString(Util.SETTING_AGE, null);
    }

    boolean isParent() {
        return Util.PARENT.equals(getAge());
    }

    void loadAll() {
        String age = getAge();
        if (age != null) {
            NetworkSingleton.getInstance(this).makeRequest(
                    Util.PARENT.equals(age) ? new LoadAllAsParentAction() : new LoadAllAsChildAction());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DataSingleton.getInstance().registerListener(this);
        if (!DataSingleton.getInstance().isRecentlyUpdated()) {
            loadAll();
        }
    }

    @Override
    protected void onPause() {
        DataSingleton.getInstance().unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onDataUpdated() {
    }

    @Override
    public void onFamilyClick(int familyId) {
        startActivity(new Intent(this, FamilyActivity.class).putExtra("familyId", familyId));
    }

    @Override
    public void onUserClick(int userId) {
        startActivity(new Intent(this, UserActivity.class).putExtra("userId", userId));
    }
}
