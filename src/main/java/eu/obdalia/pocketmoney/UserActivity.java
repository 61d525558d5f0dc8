/*
 * Shows one user's balance and transactions, taken from DataSingleton using the userId passed in
 * the launching intent. onCreate binds the views and the plus and minus buttons, then calls
 * onDataUpdated, which redraws the title, balance and list; as an override of PMActivity it also
 * runs on later refreshes. The plus and minus buttons, the two menu entries and
 * startEditTransaction each open a dialog fragment through the support fragment manager. The
 * result of isParent() decides whether the buttons and the menu appear, and it is also passed to
 * the list builder.
 */
package eu.obdalia.pocketmoney;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MenuCompat;
import androidx.fragment.app.FragmentManager;

import eu.obdalia.pocketmoney.action.AddChildDeviceAction;
import eu.obdalia.pocketmoney.data.Transaction;
import eu.obdalia.pocketmoney.data.User;
import eu.obdalia.pocketmoney.dialogs.EditTransactionDialogFragment;
import eu.obdalia.pocketmoney.dialogs.EnterDeviceDialogFragment;
import eu.obdalia.pocketmoney.dialogs.ListReoccurringTransactionsDialogFragment;

public class UserActivity extends PMActivity {

    int userId;
    TextView balanceView;
    LinearLayout listView;
    View plusView;
    View minusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        // A missing extra gives 0, and onDataUpdated then stops right after setting the button
        // visibility.
        userId = getIntent().getIntExtra("userId", 0);

        listView = findViewById(R.id.userList);
        balanceView = findViewById(R.id.userBalance);
        plusView = findViewById(R.id.userAdd);
        minusView = findViewById(R.id.userSubtract);

        plusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                // Both buttons open the same dialog for this user; they differ only in the second
                // argument, 1 here and -1 for minus.
                EditTransactionDialogFragment.newInstance(userId, 1).show(fm, EditTransactionDialogFragment.class.getName());
            }
        });
        minusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                EditTransactionDialogFragment.newInstance(userId, -1).show(fm, EditTransactionDialogFragment.class.getName());
            }
        });
        // Called once here so the screen is filled without waiting for an update. The views must
        // be bound above first, because onDataUpdated uses plusView and minusView without null
        // checks.
        onDataUpdated();
    }

    @Override
    public void onDataUpdated() {
        super.onDataUpdated();
        // Visibility is recomputed on every update, so a change in isParent() shows on the next
        // refresh. INVISIBLE keeps the buttons' layout space, unlike GONE.
        plusView.setVisibility(isParent() ? View.VISIBLE : View.INVISIBLE);
        minusView.setVisibility(isParent() ? View.VISIBLE : View.INVISIBLE);
        if (userId <= 0)
            return;
        // A null user leaves the balance and list as they were and shows the loading title
        // instead.
        User user = DataSingleton.getInstance().getUser(userId);
        if (user != null) {
            setTitle(user.getName());
            if (balanceView != null)
                balanceView.setText(DataSingleton.getInstance().getBalanceString(userId));
            if (listView != null)
                DataSingleton.getInstance().updateTransactionsOnLinearView(userId, this, listView, isParent());
        } else {
            setTitle(R.string.loading);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only parents get the user menu
        if (isParent()) {
            getMenuInflater().inflate(R.menu.menu_user, menu);
            MenuCompat.setGroupDividerEnabled(menu, true);
            // Returning true shows the inflated menu; for non-parents the superclass decides.
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_reoccurring) {
            FragmentManager fm = getSupportFragmentManager();
            ListReoccurringTransactionsDialogFragment.newInstance(userId).show(fm, ListReoccurringTransactionsDialogFragment.class.getName());
            return true;
        } else if (id == R.id.action_add_device) {
            FragmentManager fm = getSupportFragmentManager();
            // The dialog gets an AddChildDeviceAction bound to this user. The other device's id
            // reaches the request through setOtherDeviceUUID and is sent as "du".
            EnterDeviceDialogFragment.newInstance(new AddChildDeviceAction(userId)).show(fm, EnterDeviceDialogFragment.class.getName());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the same edit dialog as the plus and minus buttons, but for an existing transaction.
     * It is public so code outside this activity can start the edit.
     */
    public void startEditTransaction(Transaction transaction){
        FragmentManager fm = getSupportFragmentManager();
        EditTransactionDialogFragment.newInstance(transaction).show(fm, EditTransactionDialogFragment.class.getName());
    }
}
