/*
 * Tests the family screen. openFamily builds its state by sending actions directly, then opens
 * FamilyActivity with the Intent that tapping the family row on the main screen produces. Each
 * test then drives a menu item and its dialog, and waits until the merged answer shows on screen.
 */
package eu.obdalia.pocketmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.obdalia.pocketmoney.action.CreateFamilyAction;
import eu.obdalia.pocketmoney.action.SetNameAction;
import eu.obdalia.pocketmoney.dialogs.ConfirmActionDialogFragment;
import eu.obdalia.pocketmoney.dialogs.CreateChildDialogFragment;
import eu.obdalia.pocketmoney.dialogs.EnterDeviceDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

/** Jobs 4 to 7: the family screen, adding a child or a parent, leaving the family. */
public class FamilyScreenTest extends AppTest {

    /** A parent named Anna creates the family Smiths and opens it from the main screen. */
    FamilyActivity openFamily() {
        // startAs returns only after the full load has been merged.
        MainActivity main = startAs(Util.PARENT);
        send(new SetNameAction("Anna"));
        send(new CreateFamilyAction("Smiths"));
        // tapRow returns the Intent carrying familyId, which builds FamilyActivity the way the app
        // would start it.
        Intent intent = tapRow(main, main.findViewById(R.id.mainList), "Smiths");
        return Robolectric.buildActivity(FamilyActivity.class, intent).setup().get();
    }

    @Test
    public void familyShowsItsMembersAndOpensThem() {
        FamilyActivity family = openFamily();
        assertEquals("Smiths", family.getTitle().toString());
        ViewGroup members = family.findViewById(R.id.familyList);
        // texts skips empty TextViews, so a member row reads as name then role.
        assertEquals("Anna|PARENT|", texts(members));

        // A member row opens UserActivity with that member's id. For Anna, that is my own id.
        Intent user = tapRow(family, members, "Anna");
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(DataSingleton.getInstance().getMe().id, user.getIntExtra("userId", 0));
    }

    @Test
    public void parentAddsAChild() {
        FamilyActivity family = openFamily();
        family.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_child));
        CreateChildDialogFragment dialog = shown(family, CreateChildDialogFragment.class);
        // The spaces around the name are expected to be trimmed, since the list must show "Kid".
        type(dialog, R.id.createChildNameEdit, " Kid ");
        click(dialog, R.id.createChildCreateButton);
        waitFor(() -> texts(family.findViewById(R.id.familyList)).equals("Anna|PARENT|Kid|"));
    }

    @Test
    public void parentAddsAnotherParentByThatPhonesDeviceId() throws Exception {
        // Registers a second phone first and restores this phone's id, so openFamily runs as
        // Anna's phone.
        String otherPhone = otherPhone(Util.PARENT);
        FamilyActivity family = openFamily();
        family.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_parent));
        EnterDeviceDialogFragment dialog = shown(family, EnterDeviceDialogFragment.class);
        type(dialog, R.id.enterDeviceEdit, otherPhone);
        // The first confirm only looks the id up. The test waits for the phone's name to appear.
        click(dialog, R.id.enterDeviceConfirmButton);
        TextView name = dialog.getView().findViewById(R.id.enterDeviceName);
        waitFor(() -> name.getText().toString().equals(Util.getDeviceName()));

        click(dialog, R.id.enterDeviceConfirmButton);
        // The second confirm adds the phone as a parent and dismisses the dialog. The new member
        // has no name, so only its role shows: "PARENT|".
        waitFor(() -> texts(family.findViewById(R.id.familyList)).equals("Anna|PARENT|PARENT|"));
        assertTrue(shown(family, EnterDeviceDialogFragment.class) == null);
    }

    @Test
    public void leavingTheFamilyClosesItsScreen() {
        FamilyActivity family = openFamily();
        family.onOptionsItemSelected(new RoboMenuItem(R.id.action_leave_family));
        // The screen finishes as soon as the action is confirmed, before the answer arrives. The
        // family is gone from DataSingleton only after the answer is merged.
        click(shown(family, ConfirmActionDialogFragment.class), R.id.confirmActionConfirmButton);
        assertTrue(family.isFinishing());
        waitFor(() -> DataSingleton.getInstance().getFamily(family.familyId) == null);
    }
}
