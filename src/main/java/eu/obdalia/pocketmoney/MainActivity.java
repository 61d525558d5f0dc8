/*
 * Shows this phone's families and its device id, and asks once for the role. onCreate draws the
 * device id as text and as a QR code, shows the role dialog only when no role is stored, and draws
 * the data already held by DataSingleton. setAge stores the choice and then loads everything for
 * it. Each later merged answer reaches onDataUpdated, which sets the title to my name and rebuilds
 * the family list. The options menu exists only on a parent's phone.
 */
package eu.obdalia.pocketmoney;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.obdalia.pocketmoney.data.User;
import eu.obdalia.pocketmoney.dialogs.AgeDialogFragment;
import eu.obdalia.pocketmoney.dialogs.CreateFamilyDialogFragment;
import eu.obdalia.pocketmoney.dialogs.SetNameDialogFragment;

/**
 * The launcher screen: families with their children and balances, and this phone's device id as
 * text and QR code so that a parent can add it. On first start it asks whether a child or a parent
 * uses the phone.
 */
public class MainActivity extends PMActivity implements AgeDialogFragment.SetAgeListener {

    /**
     * Container that DataSingleton refills with the family rows on each update.
     */
    LinearLayout listView;

    /**
     * Runs before PMActivity.onResume, so the list and title are drawn from held data before any
     * reload starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        listView = findViewById(R.id.mainList);

        String uuid = NetworkSingleton.getDeviceUUID(this);
        ((TextView) findViewById(R.id.mainDeviceId)).setText(getString(R.string.my_device_id, uuid));
        ((ImageView) findViewById(R.id.mainDeviceQr)).setImageBitmap(Util.encodeAsBitmap(uuid));

        // When the activity is recreated, the fragment manager brings back a dialog that was
        // already shown, so checking savedInstanceState keeps a second copy from appearing.
        if (getAge() == null && savedInstanceState == null) {
            AgeDialogFragment.newInstance().show(getSupportFragmentManager(), AgeDialogFragment.class.getName());
        }
        // Draws whatever DataSingleton already holds, so a restarted screen is not blank while the
        // load runs.
        onDataUpdated();
    }

    /**
     * Called by AgeDialogFragment. The role must be stored before loadAll, because loadAll reads
     * it back to pick the parent or child load. invalidateOptionsMenu rebuilds the menu so that a
     * parent's items appear.
     */
    @Override
    public void setAge(String age) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(Util.SETTING_AGE, age).apply();
        invalidateOptionsMenu();
        loadAll();
    }

    @Override
    public void onDataUpdated() {
        super.onDataUpdated();
        // Before the first load, me is null, so the title is left as it is.
        User me = DataSingleton.getInstance().getMe();
        if (me != null && me.getName() != null) {
            setTitle(me.getName());
        }
        // Passes this activity as the click listener, so tapping a row opens FamilyActivity or
        // UserActivity through PMActivity.
        DataSingleton.getInstance().updateFamiliesOnLinearView(this, listView, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only parents create families; a child's phone has no menu.
        if (isParent()) {
            getMenuInflater().inflate(R.menu.menu_main, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each of the two menu items opens its dialog; the request is sent from the dialog itself.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_create_family) {
            CreateFamilyDialogFragment.newInstance()
                    .show(getSupportFragmentManager(), CreateFamilyDialogFragment.class.getName());
            return true;
        }
        if (id == R.id.action_set_name) {
            SetNameDialogFragment.newInstance()
                    .show(getSupportFragmentManager(), SetNameDialogFragment.class.getName());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
