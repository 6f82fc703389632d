/*
 * Reads one value from the application's manifest meta-data as text.
 */
package com.fenledor.game.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ZwSDKTools {

    /**
     * 读取 application 的 meta-data，不存在时返回 ""
     */
    public static String getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is required; without it the metaData bundle is not filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Non-string values are turned into text, e.g. an integer 5 becomes "5". A missing
            // key, a missing bundle or an unknown package all fall through to "".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("fenledor", "getMetaData: " + e.getMessage());
        }
        return "";
    }
}
