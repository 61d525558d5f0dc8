package eu.obdalia.pocketmoney;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import eu.obdalia.pocketmoney.action.BaseAction;
import eu.obdalia.pocketmoney.action.LoadAllAsChildAction;
import eu.obdalia.pocketmoney.action.LoadAllAsParentAction;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * Runs the app against the server stand-in, started once on a free loopback port; each test starts
 * with empty app data and a new phone (a new device id).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final StubServer server = startServer();

    private static StubServer startServer() {
        try {
            StubServer s = new StubServer(0);
            System.setProperty("pocketmoney.url", s.url());
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Empties the app's data, as a new start of the app does. */
    @Before
    public void forget() throws Exception {
        Field instance = DataSingleton.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Lets the main thread run until the condition holds; fails after ten seconds. */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Does what sends a request and waits until its answer is merged. */
    static void answerTo(Runnable request) {
        int[] updates = {0};
        Observer<Long> counter = time -> updates[0]++;
        DataSingleton.getInstance().getUpdated().observeForever(counter);
        int before = updates[0];
        request.run();
        waitFor(() -> updates[0] > before);
        DataSingleton.getInstance().getUpdated().removeObserver(counter);
    }

    /** Sends the action as the app does and waits until its answer is merged. */
    static void send(BaseAction action) {
        answerTo(() -> NetworkSingleton.getInstance(RuntimeEnvironment.getApplication()).makeRequest(action));
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Registers another phone with the server, as its first start does, and returns its device id. */
    String otherPhone(String age) throws Exception {
        String mine = NetworkSingleton.getDeviceUUID(RuntimeEnvironment.getApplication());
        prefs().edit().remove(Util.SETTING_DEVICE_UUID).commit();
        send(Util.PARENT.equals(age) ? new LoadAllAsParentAction() : new LoadAllAsChildAction());
        String other = NetworkSingleton.getDeviceUUID(RuntimeEnvironment.getApplication());
        prefs().edit().putString(Util.SETTING_DEVICE_UUID, mine).commit();
        forget();
        return other;
    }

    /** This phone is used by a parent or a child (Util.PARENT or Util.CHILD). */
    static void setAge(String age) {
        prefs().edit().putString(Util.SETTING_AGE, age).commit();
    }

    /** Starts the app on a phone whose role is chosen, and waits until everything is loaded. */
    static MainActivity startAs(String age) {
        setAge(age);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> DataSingleton.getInstance().isRecentlyUpdated());
        return main;
    }

    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    static void type(Fragment dialog, int id, String text) {
        ((TextView) dialog.getView().findViewById(id)).setText(text);
    }

    static void click(Fragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that the view shows, each followed by "|". */
    static String texts(View view) {
        StringBuilder b = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).length() > 0) {
                b.append(((TextView) view).getText()).append('|');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    b.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return b.toString();
    }

    /** Taps the row of the list that starts with the text and returns the screen it opens, if any. */
    static Intent tapRow(FragmentActivity activity, ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).startsWith(text + "|")) {
                list.getChildAt(i).performClick();
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }
}
