/*
 * Runs server requests for the app. makeRequest stamps each action with this phone's device id and
 * posts it as JSON on a single background thread. It then hands the answer to DataSingleton on the
 * main thread, resetting the data first for full loads. Any failure in sending or merging becomes
 * a toast. The device id is created on first use and kept in the default shared preferences. The
 * process-wide cookie manager carries the server session from one request to the next.
 */
package eu.obdalia.pocketmoney;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import eu.obdalia.pocketmoney.action.BaseAction;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Sends actions to the server one at a time on a background thread and merges each answer into
 * DataSingleton on the main thread. The server knows the caller by the session that the load-all
 * opened, so cookies are kept for the life of the process.
 */
public class NetworkSingleton {

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static NetworkSingleton mInstance = null;

    /**
     * With a single thread, requests go out one at a time and finish in the order they were made.
     * This keeps a load-all ahead of the requests queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Always an application context, so the singleton never holds on to an activity.
     */
    private Context context;

    private NetworkSingleton() {
        // Installs a JVM-wide default cookie store, so HttpURLConnection sends the session cookie
        // back on every later request.
        CookieHandler.setDefault(new CookieManager());
    }

    public static synchronized NetworkSingleton getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new NetworkSingleton();
        }
        // Overwritten on every call. makeRequest therefore copies it to a local before queuing
        // work.
        mInstance.context = context.getApplicationContext();
        return mInstance;
    }

    /**
     * This phone's device id, made once and kept under Util.SETTING_DEVICE_UUID.
     */
    public static String getDeviceUUID(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String uuid = prefs.getString(Util.SETTING_DEVICE_UUID, null);
        // On the first call on a new phone, a random UUID is made and stored. Later calls return
        // that same string until the preference is removed, as AppTest.otherPhone does to act as a
        // second phone.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(Util.SETTING_DEVICE_UUID, uuid).apply();
        }
        return uuid;
    }

    public void makeRequest(BaseAction action) {
        final Context ctx = context;
        // Stamped on the calling thread before queuing, so the action is complete before post
        // serializes it with toJSON.
        action.setDeviceUUID(getDeviceUUID(ctx));
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                JSONObject answer = post(action);
                // The merge runs on the main looper, where DataSingleton and its listeners are
                // used.
                main.post(() -> {
                    DataSingleton data = DataSingleton.getInstance();
                    try {
                        // A full load replaces all data: reset, merge, then mark as updated, which
                        // makes isRecentlyUpdated true. Any other answer is only merged into what
                        // is already held.
                        if (action.isFullUpdate()) {
                            data.reset();
                        }
                        data.addData(answer);
                        if (action.isFullUpdate()) {
                            data.setDataUpdated();
                        }
                    } catch (Exception e) {
                        showError(ctx, e);
                    }
                });
            } catch (Exception e) {
                // An error answer changes nothing; the user is told.
                main.post(() -> showError(ctx, e));
            }
        });
    }

    /**
     * The toast text is the network_error string filled with the exception message. For a server
     * error, that message is the error body.
     */
    private static void showError(Context ctx, Exception e) {
        Toast.makeText(ctx, ctx.getString(R.string.network_error, e.getMessage()), Toast.LENGTH_LONG).show();
    }

    /**
     * Throws IOException with the error body as its message for any status of 400 or higher, and
     * parses a success body as a JSON object. The connection is closed in all cases.
     */
    private static JSONObject post(BaseAction action) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(action.getUrl()).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(action.toJSON().toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // For example, a 404 whose body reads "unknown device" becomes an IOException with
            // that message, which RulesTest expects to see in the toast.
            if (code >= 400) {
                throw new IOException(read(connection.getErrorStream()));
            }
            return new JSONObject(read(connection.getInputStream()));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Reads the whole stream as UTF-8 and closes it. A null stream gives an empty string, since
     * getErrorStream can return null when there is no body.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // read returns -1 at end of stream. With a 4096-byte buffer it never returns 0, so the
            // loop stops only at the end.
            for (int n; (n = stream.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        }
    }
}
