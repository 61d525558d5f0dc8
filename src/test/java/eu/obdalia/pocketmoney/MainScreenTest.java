/*
 * Tests the main screen: the first start, creating a family from the menu, and setting my name.
 * Most steps act through the UI and wait until DataSingleton or the view reflects the server's
 * answer.
 */
package eu.obdalia.pocketmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import eu.obdalia.pocketmoney.action.AddTransactionAction;
import eu.obdalia.pocketmoney.action.CreateChildAction;
import eu.obdalia.pocketmoney.action.CreateFamilyAction;
import eu.obdalia.pocketmoney.dialogs.AgeDialogFragment;
import eu.obdalia.pocketmoney.dialogs.CreateFamilyDialogFragment;
import eu.obdalia.pocketmoney.dialogs.SetNameDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

/** Jobs 1 to 3: the first start, creating a family and setting my name on the main screen. */
public class MainScreenTest extends AppTest {

    @Test
    public void firstStartKeepsTheChoiceAndLoadsFamiliesWithChildrenAndBalances() throws Exception {
        // No role is stored yet, so onCreate shows AgeDialogFragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(shown(main, AgeDialogFragment.class), R.id.ageParentButton);
        // Choosing a role starts the full load. Once it is merged, the role, the device id and my
        // user must all be present.
        waitFor(() -> DataSingleton.getInstance().isRecentlyUpdated());
        assertEquals(Util.PARENT, prefs().getString(Util.SETTING_AGE, null));
        assertNotNull(prefs().getString(Util.SETTING_DEVICE_UUID, null));
        assertNotNull(DataSingleton.getInstance().getMe());

        ViewGroup list = main.findViewById(R.id.mainList);
        send(new CreateFamilyAction("Smiths"));
        // tapRow is used here only to read the id from the Intent that the row click starts.
        send(new CreateChildAction(tapRow(main, list, "Smiths").getIntExtra("familyId", 0), "Kid"));
        // Adds 5 to Kid, so the child's row on the next start shows "+5".
        send(new AddTransactionAction(tapRow(main, list, "Kid").getIntExtra("userId", 0), "Gift", 5, 1700000000000L));

        // The next start loads it all again.
        forget();
        MainActivity next = startAs(Util.PARENT);
        // Expects a family row followed by its child with the balance.
        assertEquals("Smiths|Kid|+5|", texts(next.findViewById(R.id.mainList)));
    }

    @Test
    public void parentCreatesAFamily() {
        MainActivity main = startAs(Util.PARENT);
        // The menu exists because the stored role is parent.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_create_family));
        CreateFamilyDialogFragment dialog = shown(main, CreateFamilyDialogFragment.class);
        type(dialog, R.id.nameEdit, "Smiths");
        click(dialog, R.id.createFamCreateButton);
        waitFor(() -> texts(main.findViewById(R.id.mainList)).equals("Smiths|"));
    }

    @Test
    public void myNameIsTheTitle() {
        MainActivity main = startAs(Util.PARENT);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_set_name));
        SetNameDialogFragment dialog = shown(main, SetNameDialogFragment.class);
        type(dialog, R.id.setNameEdit, "Anna");
        click(dialog, R.id.setNameSaveButton);
        // The title changes only after the SetNameAction answer is merged and onDataUpdated runs.
        waitFor(() -> "Anna".equals(main.getTitle().toString()));
        // The dialog closed itself on save.
        assertTrue(shown(main, SetNameDialogFragment.class) == null);
    }
}
