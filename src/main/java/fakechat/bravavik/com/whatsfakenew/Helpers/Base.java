/*
 * Static helpers for density lookups, dp-to-pixel conversion, bitmap scaling, and reading or
 * deleting pictures kept in the app's private files. The helpers share no state.
 */
package fakechat.bravavik.com.whatsfakenew.Helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Screen-density and picture helpers. Pictures are files in the app's private storage, named by
 * their bare file name, as the screens write them with openFileOutput.
 */
public class Base {

    /**
     * Maps the display density to the nearest bucket at or below it. For example, 2.625 gives
     * xhdpi, and anything under 1.0 gives ldpi.
     */
    public static String getDensityName(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density >= 4.0f) return "xxxhdpi";
        if (density >= 3.0f) return "xxhdpi";
        if (density >= 2.0f) return "xhdpi";
        if (density >= 1.5f) return "hdpi";
        if (density >= 1.0f) return "mdpi";
        return "ldpi";
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Scales by densityDpi over the 160 dpi baseline. For example, 16 dp at 480 dpi gives 16 *
        // 480 / 160 = 48 px, returned as a float without rounding.
        return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    public static Bitmap resizeBitmap(Context context, Bitmap bitmap, int width, int height) {
        // Filtering is on; the context is not used.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Drawable resizeImage(Context context, int resId, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        return new BitmapDrawable(context.getResources(), resizeBitmap(context, bitmap, width, height));
    }

    /**
     * Reads a picture stored under this file name; a missing file throws FileNotFoundException.
     */
    public static Bitmap uriToBitmap(Context context, String fileName) throws IOException {
        // The stream is closed in finally whether decoding succeeds or throws. Data that cannot be
        // decoded gives a null bitmap rather than an exception.
        FileInputStream in = context.openFileInput(fileName);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    public static void uriToBitmap(Context context, String fileName, ImageView imageView) throws IOException {
        imageView.setImageBitmap(uriToBitmap(context, fileName));
    }

    /**
     * Deletes a stored picture; an empty name (no picture) deletes nothing.
     */
    public static void purgeFile(Context context, String fileName) {
        // A null name is skipped as well.
        if (fileName != null && !fileName.isEmpty())
            context.deleteFile(fileName);
    }

    /**
     * Returns the bytes of its argument as they are.
     */
    public static byte[] drawable2bitmap(String data) {
        // Uses the platform default charset; a null argument throws NullPointerException.
        return data.getBytes();
    }
}
