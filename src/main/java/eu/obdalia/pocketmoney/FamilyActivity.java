/*
 * Shows one family's members as a list, with menu actions to add a child, add a parent by device
 * or leave the family. The family id comes from the launching intent, and onDataUpdated redraws
 * the title and rows from DataSingleton, running on create and after each resume. Leaving is acted
 * on only when ConfirmActionDialogFragment reports the confirmation, which closes the screen.
 */
package eu.obdalia.pocketmoney;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.core.view.MenuCompat;

import eu.obdalia.pocketmoney.action.AddParentByDeviceAction;
import eu.obdalia.pocketmoney.action.BaseAction;
import eu.obdalia.pocketmoney.action.LeaveFamilyAction;
import eu.obdalia.pocketmoney.data.Family;
import eu.obdalia.pocketmoney.dialogs.ConfirmActionDialogFragment;
import eu.obdalia.pocketmoney.dialogs.CreateChildDialogFragment;
import eu.obdalia.pocketmoney.dialogs.EnterDeviceDialogFragment;

public class FamilyActivity extends PMActivity implements ConfirmActionDialogFragment.ConfirmActionListener {

    int familyId;
    LinearLayout listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family);

        // A missing extra yields 0, which onDataUpdated treats as no family, so the title stays on
        // loading.
        familyId = getIntent().getIntExtra("familyId", 0);

        listView = findViewById(R.id.familyList);

        // Runs after listView is found, so the first draw can fill the list from data already
        // held.
        onDataUpdated();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Redraws after resuming so the rows match data merged while the screen was paused.
        onDataUpdated();
    }


    @Override
    public void onDataUpdated() {
        super.onDataUpdated();

        Family family = (familyId > 0) ?
                DataSingleton.getInstance().getFamily(familyId) : null;

        if (family != null) {
            setTitle(family.getName());
        } else {
            setTitle(R.string.loading);
        }

        // Passing this as the DataItemClickListener works through the PMActivity base, since this
        // class declares only ConfirmActionListener itself.
        if (family != null && listView != null) {
            DataSingleton.getInstance().updateFamilyMembersOnLinearView(familyId, this,
                    listView, this);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_family, menu);
        MenuCompat.setGroupDividerEnabled(menu, true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add_child) {
            CreateChildDialogFragment.newInstance(familyId)
                    .show(getSupportFragmentManager(), CreateChildDialogFragment.class.getName());
            return true;
        }

        // The dialog receives an action object that carries the family id, to be run with the
        // device entered.
        if (id == R.id.action_add_parent) {
            EnterDeviceDialogFragment.newInstance(new AddParentByDeviceAction(familyId))
                    .show(getSupportFragmentManager(), AddParentByDeviceAction.class.getName());
            return true;
        }

        if (id == R.id.action_leave_family) {
            ConfirmActionDialogFragment.newInstance(new LeaveFamilyAction(familyId))
                    .show(getSupportFragmentManager(), ConfirmActionDialogFragment.class.getName());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActionConfirmed(BaseAction action) {
        // Other confirmed actions leave the screen open.
        if (action instanceof LeaveFamilyAction) {
            finish();
        }

    }
}
