/*
 * Robolectric tests of the child's screen: openChild drives a parent's main screen through the
 * shared AppTest helpers (startAs, send, tapRow) to make a family with one child, books optional
 * gifts and opens UserActivity for that child. Each test then clicks views and dialogs and waits
 * for the server's answers with waitFor or answerTo before checking texts. The child's id is kept
 * in the kid field because the reoccurring test reads the stored data for that child directly.
 */
package eu.obdalia.pocketmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import eu.obdalia.pocketmoney.action.AddTransactionAction;
import eu.obdalia.pocketmoney.action.CreateChildAction;
import eu.obdalia.pocketmoney.action.CreateFamilyAction;
import eu.obdalia.pocketmoney.action.SetNameAction;
import eu.obdalia.pocketmoney.dialogs.DatePickerFragment;
import eu.obdalia.pocketmoney.dialogs.EditReoccurringTransactionDialogFragment;
import eu.obdalia.pocketmoney.dialogs.EditTransactionDialogFragment;
import eu.obdalia.pocketmoney.dialogs.EnterDeviceDialogFragment;
import eu.obdalia.pocketmoney.dialogs.ListReoccurringTransactionsDialogFragment;
import eu.obdalia.pocketmoney.dialogs.TimePickerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

/** Jobs 8 to 12: a child's screen, its transactions, reoccurring transactions and its own phone. */
public class UserScreenTest extends AppTest {

    /**
     * The id of the child made by the latest openChild call; stays 0 until openChild has run.
     */
    int kid;

    /** A parent named Anna makes the family Smiths with the child Kid and opens the child. */
    UserActivity openChild(long... gifts) {
        MainActivity main = startAs(Util.PARENT);
        send(new SetNameAction("Anna"));
        send(new CreateFamilyAction("Smiths"));
        ViewGroup list = main.findViewById(R.id.mainList);
        // The family id comes from the intent that tapping the Smiths row builds, so the family
        // must already be listed before the child is created.
        send(new CreateChildAction(tapRow(main, list, "Smiths").getIntExtra("familyId", 0), "Kid"));
        kid = tapRow(main, list, "Kid").getIntExtra("userId", 0);
        // Each gift t is booked as "Gift t" with amount t and a fourth argument of t*1000; gift 2
        // is +2 at 2000, which still falls on 1970-01-01 as the first test expects.
        for (long time : gifts) {
            send(new AddTransactionAction(kid, "Gift " + time, time, time * 1000));
        }
        // Kid is tapped again after the gifts so the opened screen starts from an intent built
        // after all bookings.
        return Robolectric.buildActivity(UserActivity.class, tapRow(main, list, "Kid")).setup().get();
    }

    /**
     * The balance view's text as the texts helper joins it, with a trailing "|"; gifts 2 and 3
     * give "+5|".
     */
    static String balance(UserActivity user) {
        return texts(user.findViewById(R.id.userBalance));
    }

    @Test
    public void childScreenShowsBalanceAndTransactionsNewestFirst() {
        UserActivity user = openChild(2, 3);
        assertEquals("Kid", user.getTitle().toString());
        assertEquals("+5|", balance(user));
        String rows = texts(user.findViewById(R.id.userList));
        // Rows come newest first, and each row holds the title, the amount, a date line ending
        // with the booking parent Anna, and the balance after that row: Gift 3 shows +5 (2+3) and
        // Gift 2 shows +2.
        assertTrue(rows, rows.matches("Gift 3\\|\\+3\\|1970-01-01 \\S+ Anna\\|\\+5\\|Gift 2\\|\\+2\\|.* Anna\\|\\+2\\|"));
        // A parent gets the add button; the last test checks that the child's own screen hides it.
        assertEquals(View.VISIBLE, user.findViewById(R.id.userAdd).getVisibility());
    }

    @Test
    public void parentBooksWithPlusAndMinusAndPicksDateAndTime() {
        UserActivity user = openChild();
        user.findViewById(R.id.userAdd).performClick();
        EditTransactionDialogFragment plus = shown(user, EditTransactionDialogFragment.class);
        type(plus, R.id.transactionTitleEdit, "Gift");
        type(plus, R.id.transactionAmountEdit, "5");
        click(plus, R.id.transactionDate);
        DatePickerDialog date = (DatePickerDialog) shown(user, DatePickerFragment.class).getDialog();
        // DatePickerDialog months are zero-based, so 0 is January and the row below reads
        // 2026-01-02.
        date.updateDate(2026, 0, 2);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(plus, R.id.transactionTime);
        TimePickerDialog time = (TimePickerDialog) shown(user, TimePickerFragment.class).getDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(plus, R.id.transactionSubmitButton);
        // The booking reaches the screen only after the server answers, so the test polls for +5
        // instead of asserting at once.
        waitFor(() -> balance(user).equals("+5|"));
        assertTrue(texts(user.findViewById(R.id.userList)).startsWith("Gift|+5|2026-01-02 09:30:"));

        // The subtract button opens the same dialog with the amount prefilled as "-"; appending 2
        // gives -2, so the balance goes from +5 to +3.
        user.findViewById(R.id.userSubtract).performClick();
        EditTransactionDialogFragment minus = shown(user, EditTransactionDialogFragment.class);
        TextView amount = minus.getView().findViewById(R.id.transactionAmountEdit);
        assertEquals("-", amount.getText().toString());
        type(minus, R.id.transactionTitleEdit, "Candy");
        amount.append("2");
        click(minus, R.id.transactionSubmitButton);
        waitFor(() -> balance(user).equals("+3|"));
    }

    @Test
    public void parentEditsABookedTransaction() {
        UserActivity user = openChild(2);
        ViewGroup list = user.findViewById(R.id.userList);
        tapRow(user, list, "Gift 2");
        EditTransactionDialogFragment edit = shown(user, EditTransactionDialogFragment.class);
        // The stored amount is prefilled as a double, "2.0"; removing "|" drops the separator that
        // texts adds.
        assertEquals("2.0", texts(edit.getView().findViewById(R.id.transactionAmountEdit)).replace("|", ""));
        type(edit, R.id.transactionAmountEdit, "7");
        click(edit, R.id.transactionSubmitButton);
        waitFor(() -> balance(user).equals("+7|"));
        // The balance +7 (not +9) and the row's +7 show that the edit replaces the old amount of 2
        // instead of adding to it.
        assertTrue(texts(list).startsWith("Gift 2|+7|"));
    }

    @Test
    public void parentListsAddsEditsAndRemovesReoccurringTransactions() throws Exception {
        UserActivity user = openChild();
        user.onOptionsItemSelected(new RoboMenuItem(R.id.action_reoccurring));
        ListReoccurringTransactionsDialogFragment dialog = shown(user, ListReoccurringTransactionsDialogFragment.class);
        ViewGroup list = dialog.getView().findViewById(R.id.reoccurringList);

        click(dialog, R.id.reoccurringAddButton);
        EditReoccurringTransactionDialogFragment add = shown(user, EditReoccurringTransactionDialogFragment.class);
        type(add, R.id.reoccurringTransactionTitleEdit, "Allowance");
        type(add, R.id.reoccurringTransactionAmountEdit, "2");
        ((Spinner) add.getView().findViewById(R.id.reoccurringTransactionDOWSpinner)).setSelection(6);
        click(add, R.id.reoccurringTransactionSubmitButton);
        // Weekday spinner position 6 shows as Saturday in the list row.
        waitFor(() -> texts(list).equals("Allowance|+2|Day of week:Saturday |"));

        tapRow(user, list, "Allowance");
        EditReoccurringTransactionDialogFragment edit = shown(user, EditReoccurringTransactionDialogFragment.class);
        ((Spinner) edit.getView().findViewById(R.id.reoccurringTransactionDOMSpinner)).setSelection(15);
        ((Spinner) edit.getView().findViewById(R.id.reoccurringTransactionDOWSpinner)).setSelection(0);
        // After day of month 15 and weekday position 0, the row shows only "Day of month:15", so
        // position 0 puts no weekday in the row.
        click(edit, R.id.reoccurringTransactionSubmitButton);
        waitFor(() -> texts(list).equals("Allowance|+2|Day of month:15 |"));

        tapRow(user, list, "Allowance");
        click(shown(user, EditReoccurringTransactionDialogFragment.class), R.id.reoccurringTransactionRemoveButton);
        // The list is empty right after Remove, with no waitFor.
        assertEquals("", texts(list));
        // The list is opened again after forget(), and the singleton's reoccurring transactions
        // for kid must then be empty. This checks that the removal reached the stored data and not
        // only the view.
        forget();
        user.onOptionsItemSelected(new RoboMenuItem(R.id.action_reoccurring));
        answerTo(() -> shown(user, ListReoccurringTransactionsDialogFragment.class));
        assertTrue(DataSingleton.getInstance().getReoccuringTransactions(kid).isEmpty());
    }

    @Test
    public void childsOwnPhoneIsLinkedAndThenLoadsAsThatChild() throws Exception {
        String childPhone = otherPhone(Util.CHILD);
        UserActivity user = openChild(4);
        user.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_device));
        EnterDeviceDialogFragment dialog = shown(user, EnterDeviceDialogFragment.class);
        type(dialog, R.id.enterDeviceEdit, childPhone);
        answerTo(() -> click(dialog, R.id.enterDeviceConfirmButton));
        answerTo(() -> click(dialog, R.id.enterDeviceConfirmButton));

        // The child's phone shows its device id, and now loads as Kid.
        prefs().edit().putString(Util.SETTING_DEVICE_UUID, childPhone).commit();
        // The preference now holds the child phone's id, so the next start as a child loads as
        // that linked device.
        forget();
        MainActivity main = startAs(Util.CHILD);
        assertTrue(texts(main.findViewById(R.id.mainDeviceId)).contains(childPhone));
        assertNotNull(((ImageView) main.findViewById(R.id.mainDeviceQr)).getDrawable());
        // The child's phone sees the family, itself and the +4 booked by the parent before the
        // link.
        assertEquals("Smiths|Kid|+4|", texts(main.findViewById(R.id.mainList)));
        UserActivity own = Robolectric.buildActivity(UserActivity.class,
                tapRow(main, main.findViewById(R.id.mainList), "Kid")).setup().get();
        assertEquals("+4|", balance(own));
        // On the child's own screen the add and subtract buttons are hidden and no menu item is
        // visible, unlike the parent's view of the same child.
        assertEquals(View.INVISIBLE, own.findViewById(R.id.userAdd).getVisibility());
        assertEquals(View.INVISIBLE, own.findViewById(R.id.userSubtract).getVisibility());
        assertFalse(shadowOf(own).getOptionsMenu().hasVisibleItems());
    }
}
