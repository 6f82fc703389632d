// Stand-in for the multi-SDK host's utilities (not available here): ids from meta-data, the YX user in preferences.
package com.syvidex.msdk.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MultiSDKUtils {

    private static final String PREFS = "yxm_multi_sdk";

    public static String getKey(Context context) {
        return getMetaData(context, "YX_KEY");
    }

    public static String getPID(Context context) {
        return getMetaData(context, "YX_PID");
    }

    public static String getGID(Context context) {
        return getMetaData(context, "YX_GID");
    }

    public static void setYXUserid(Context context, String userid) {
        save(context, "yx_userid", userid);
    }

    public static void setYXUsername(Context context, String username) {
        save(context, "yx_username", username);
    }

    public static void setYXToken(Context context, String token) {
        save(context, "yx_token", token);
    }

    private static void save(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
