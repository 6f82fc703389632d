/*
 * Static helpers for the SDK: resource lookup by name, a private SharedPreferences file, app and
 * package queries, input format checks and a tap throttle.
 */
package com.fenledor.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.fenledor.game.sdk.ZwSDKTools;
import com.fenledor.mobile.base.ZwBaseInfo;

public class ZwUtils {

    private static final String SP_NAME = "fenledor_sdk";
    /**
     * Shared by all callers of isClickAllowed, so throttling is global across screens rather than
     * per button.
     */
    private static long lastClickTime;

    /**
     * 按名字查找资源 id
     */
    public static int addRInfo(String type, String name) {
        // Relies on ZwBaseInfo.gContext being set before any screen is inflated; a name with no
        // matching resource yields id 0.
        Context context = ZwBaseInfo.gContext;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getStringFromMetaData(Context context, String key) {
        return ZwSDKTools.getMetaData(context, key);
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        // apply writes to disk asynchronously, but later reads through getSp see the new value at
        // once.
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static void setSharePreferences(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static boolean getStringKeyForBoolValue(Context context, String key) {
        // A missing key reads as false here, and as an empty string in getStringKeyForValue.
        return getSp(context).getBoolean(key, false);
    }

    public static String getStringKeyForValue(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static boolean isWxInstall(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean checkAliPayInstalled(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            // Whether a package is installed is decided only by whether the package manager throws
            // NameNotFoundException for its name.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 距上次有效点击至少 1 秒才返回 true
     */
    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        // Example: a tap accepted at 10,000 ms blocks one at 10,500 ms, while one at 11,000 ms is
        // accepted and becomes the new reference.
        if (now - lastClickTime >= 1000) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    public static boolean isMobile(String phone) {
        // The whole string must be 11 digits, starting with 1 and then a 3 to 9, so "19900000000"
        // passes and "12900000000" fails.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static boolean isPassword(String password) {
        // Needs at least one character, and every character must be an ASCII letter or digit.
        return password != null && password.matches("[A-Za-z0-9]+");
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
