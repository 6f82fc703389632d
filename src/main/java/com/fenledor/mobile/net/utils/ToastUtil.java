/*
 * Shows toast messages through one Toast object kept in a static field. A new message replaces the
 * text and duration of the toast already showing instead of queuing another one, and the two
 * string overloads also center it on screen.
 */
package com.fenledor.mobile.net.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Built from the context passed on the first call and reused afterwards, so context arguments
     * on later calls are ignored.
     */
    private static Toast mToast;

    public static void showShort(Context context, String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();

    }

    public static void showLong(Context context, String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public static void showShort(Context context, int id) {
        if (mToast == null) {
            mToast = Toast.makeText(context, id, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(id);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        // This overload sets no gravity, so the toast keeps whatever gravity was last set on it:
        // centered if a string overload ran first.
        mToast.show();
    }
}
