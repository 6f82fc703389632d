// Stand-in for the host's own SDK utilities (not available here): local ids and the pay URL in preferences.
package com.syvidex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Util {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("yx_sdk_util", Context.MODE_PRIVATE);
    }

    private static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setNewpayurl(Context context, String url) {
        save(context, "new_pay_url", url);
    }

    public static String getLocalImei(Context context) {
        return prefs(context).getString("local_imei", "");
    }

    public static void setLocalIMEI(Context context, String imei) {
        save(context, "local_imei", imei);
    }

    public static void setLocalOAID(Context context, String oaid) {
        save(context, "local_oaid", oaid);
    }

    public static void setLocalVAID(Context context, String vaid) {
        save(context, "local_vaid", vaid);
    }
}
