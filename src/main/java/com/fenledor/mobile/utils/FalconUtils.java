/*
 * Renders an activity's window into a PNG file, logging failures instead of throwing them.
 */
package com.fenledor.mobile.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class FalconUtils {

    /**
     * 把 Activity 的 decorView 画成图片，写成 PNG
     */
    public static void takeScreenshot(Activity activity, File toFile) {
        View view = activity.getWindow().getDecorView();
        // Width and height are raised to at least 1 because Bitmap.createBitmap rejects zero
        // sizes, as happens for a view that has not been laid out yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(toFile)) {
            // The quality value is ignored for lossless PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.e("fenledor", "takeScreenshot: " + e.getMessage());
        } finally {
            // Recycled in finally, so the bitmap's pixels are released even when writing fails.
            bitmap.recycle();
        }
    }
}
