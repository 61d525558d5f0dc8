/*
 * Static helpers used across the app: a device label built from Build, a dp-to-pixel conversion,
 * settings keys, role strings, and a QR-code renderer using ZXing that turns text into a
 * black-and-white Bitmap.
 */
package eu.obdalia.pocketmoney;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

public class Util {

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static int dpToPx(int dp) {
        // Uses the system display density rather than an activity's, and truncates. For example,
        // 10 dp at density 2.75 gives 27.5, which the cast turns into 27.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    static final String SETTING_AGE = "age";
    public static final String SETTING_DEVICE_UUID = "deviceId";

    public static Bitmap encodeAsBitmap(String string) {
        Bitmap bitmap = null;
        try {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            // Asks for a 480 by 480 QR code; the matrix size is read back below rather than
            // assumed.
            BitMatrix bitMatrix = multiFormatWriter.encode(string, BarcodeFormat.QR_CODE, 480, 480, null);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // Black for set modules, white otherwise
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    // Pixels are row-major, so module (x, y) lands at y * width + x. This matches
                    // the stride of width passed to setPixels.
                    pixels[offset + x] = bitMatrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    public static String PARENT = "parent";
    public static String CHILD = "child";

}
