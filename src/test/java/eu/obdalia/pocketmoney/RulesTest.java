/*
 * Tests the rules the screens rely on: how answers merge into DataSingleton, how reoccurring
 * transactions describe when they run, and how the transaction dialogs reject bad input. It also
 * covers what an unknown device id does. Most tests feed JSON straight to addData or drive a
 * dialog without a server round trip. The last test goes through the server and its error answer.
 */
package eu.obdalia.pocketmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import eu.obdalia.pocketmoney.action.AddChildDeviceAction;
import eu.obdalia.pocketmoney.data.ReoccurringTransaction;
import eu.obdalia.pocketmoney.data.User;
import eu.obdalia.pocketmoney.dialogs.EditReoccurringTransactionDialogFragment;
import eu.obdalia.pocketmoney.dialogs.EditTransactionDialogFragment;
import eu.obdalia.pocketmoney.dialogs.EnterDeviceDialogFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths that the jobs rest on. */
public class RulesTest extends AppTest {

    /**
     * Builds the data from raw answers, then checks the member rows that DataSingleton draws after
     * each change.
     */
    @Test
    public void answersMergeByPartAndDropRemovedFamiliesAndMembers() throws Exception {
        DataSingleton data = DataSingleton.getInstance();
        // A plain activity is enough as the context for inflating rows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout list = new LinearLayout(activity);
        // The first answer sets me, the family Smiths with two members, both users and two
        // transactions of the second user.
        data.addData(new JSONObject("{d:{i:1,f:[{i:7,n:'Smiths',c:1}],fm:[{u:1,f:7,t:2},{u:2,f:7,t:1}],"
                + "u:[{i:1,n:'Anna'},{i:2,n:'Kid'}],t:[{i:3,n:'Gift',c:10,tu:2,ta:5,tb:5},{i:4,n:'Candy',c:20,tu:2,ta:-1,tb:4}]}}"));
        // A part that an answer leaves out stays as it was.
        data.addData(new JSONObject("{d:{u:[{i:2,n:'Kiddo'}]}}"));
        assertEquals("Anna", data.getMe().getName());
        assertEquals("Smiths", data.getFamily(7).getName());
        // A null listener is passed, since no row is tapped here.
        data.updateFamilyMembersOnLinearView(7, activity, list, null);
        // The renamed user keeps its membership and its balance of +4.
        assertEquals("Anna|PARENT|Kiddo|+4|", texts(list));

        // A membership sent again replaces the old one; t 0 ends it.
        data.addData(new JSONObject("{d:{fm:[{u:2,f:7,t:3}]}}"));
        data.updateFamilyMembersOnLinearView(7, activity, list, null);
        assertEquals("Anna|PARENT|Kiddo|OBSERVER|", texts(list));
        // Sending the family with only its id removes it, and the membership with t 0 drops Kiddo
        // from the list.
        data.addData(new JSONObject("{d:{f:[{i:7}],fm:[{u:2,f:7,t:0}]}}"));
        data.updateFamilyMembersOnLinearView(7, activity, list, null);
        assertEquals("Anna|PARENT|", texts(list));
        assertNull(data.getFamily(7));

        // An answer without the d object is rejected with JSONException, which makeRequest turns
        // into a toast.
        assertThrows(JSONException.class, () -> data.addData(new JSONObject("{i:1}")));
    }

    @Test
    public void reoccurringTransactionsSayWhen() throws Exception {
        // Two entries for user 2: one with dom 0 and dow 0, and one with dom 3 and dow 7.
        DataSingleton.getInstance().addData(new JSONObject("{d:{rt:[{i:8,u:2,a:2,dom:0,dow:0},{i:9,u:2,a:2,dom:3,dow:7}]}}"));
        List<ReoccurringTransaction> list = DataSingleton.getInstance().getReoccuringTransactions(2);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list is expected to give the dom 3 and dow 7 entry first, described by both fields
        // with dow 7 as Sunday. The entry with both fields at 0 reads "Every day".
        assertEquals("Day of month:3 Day of week:Sunday ", list.get(0).getWhenString(activity));
        assertEquals("Every day", list.get(1).getWhenString(activity));
    }

    @Test
    public void transactionDialogsStayOpenOnAnEmptyTitleOrAZeroOrUnparsableAmount() {
        // Run in a bare activity, so no data or server answer is involved.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditTransactionDialogFragment.newInstance(2, -1).show(activity.getSupportFragmentManager(), null);
        stayOpen(shown(activity, EditTransactionDialogFragment.class),
                R.id.transactionTitleEdit, R.id.transactionAmountEdit, R.id.transactionSubmitButton);
        EditReoccurringTransactionDialogFragment.newInstance(2).show(activity.getSupportFragmentManager(), null);
        stayOpen(shown(activity, EditReoccurringTransactionDialogFragment.class), R.id.reoccurringTransactionTitleEdit,
                R.id.reoccurringTransactionAmountEdit, R.id.reoccurringTransactionSubmitButton);
    }

    /**
     * Each form must leave the dialog open after submit. The forms are a blank title with amount
     * 5, an amount of "-" that does not parse, and an amount of 0.
     */
    private static void stayOpen(Fragment dialog, int title, int amount, int submit) {
        String[][] forms = {{" ", "5"}, {"Gift", "-"}, {"Gift", "0"}};
        for (String[] form : forms) {
            type(dialog, title, form[0]);
            type(dialog, amount, form[1]);
            click(dialog, submit);
            // The message names the form that failed, for example "Gift0".
            assertTrue(form[0] + form[1], dialog.isAdded());
        }
    }

    /**
     * An id the server does not know leaves the action unsent. The dialog shows device_unknown,
     * and the server's error arrives as a toast.
     */
    @Test
    public void anUnknownDeviceIdLinksNothingAndTheDialogSaysSo() {
        MainActivity main = startAs(Util.PARENT);
        User me = DataSingleton.getInstance().getMe();
        EnterDeviceDialogFragment.newInstance(new AddChildDeviceAction(me.id)).show(main.getSupportFragmentManager(), null);
        EnterDeviceDialogFragment dialog = shown(main, EnterDeviceDialogFragment.class);
        type(dialog, R.id.enterDeviceEdit, "no-such-phone");
        click(dialog, R.id.enterDeviceConfirmButton);
        // The "|" separators from texts are removed, leaving only the label's text.
        assertEquals(main.getString(R.string.device_unknown), texts(dialog.getView().findViewById(R.id.enterDeviceName)).replace("|", ""));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the server's error body through the network_error string.
        assertEquals("Request failed: unknown device", ShadowToast.getTextOfLatestToast());

        // Cleared so that the next wait sees only the toast from the second confirm.
        ShadowToast.reset();
        // The id is still unknown, so the second confirm looks it up again instead of sending the
        // action.
        click(dialog, R.id.enterDeviceConfirmButton);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(dialog.isAdded());
        // The same User object is still returned, so no full load ran after the failed lookups.
        assertSame(me, DataSingleton.getInstance().getMe());
    }
}
