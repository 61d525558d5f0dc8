/*
 * Stand-in for the host that runs the app (a phone): starts the server stand-in on a free port of
 * this machine, points the app at it with the pocketmoney.url setting, launches the launcher
 * activity under Robolectric, answers the first-start question as a parent and prints what the
 * screen shows. Run it with: mvn -B -q test -Dtest=StartApp
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import eu.obdalia.pocketmoney.DataSingleton;
import eu.obdalia.pocketmoney.MainActivity;
import eu.obdalia.pocketmoney.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0);
        System.setProperty("pocketmoney.url", server.url());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        System.out.println("Dialog:");
        print(dialog.getView(), "  ");
        dialog.getView().findViewById(R.id.ageParentButton).performClick();
        for (int i = 0; i < 100 && DataSingleton.getInstance().getUpdated().getValue() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Screen \"" + activity.getTitle() + "\":");
        print(activity.findViewById(android.R.id.content), "  ");
        server.stop();
    }

    /** Prints the texts of the shown views, one a line, indented by depth. */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " "));
        } else if (view instanceof android.widget.ImageView) {
            System.out.println(indent + "[image]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
