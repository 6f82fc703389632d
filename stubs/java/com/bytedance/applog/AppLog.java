// Stand-in for ByteDance AppLog (not available here): keeps the config and the resumed state, sends nothing.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {

    private static InitConfig config;
    private static boolean resumed;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }

    public static void onResume(Context context) {
        resumed = true;
    }

    public static void onPause(Context context) {
        resumed = false;
    }

    public static InitConfig getInitConfig() {
        return config;
    }

    public static boolean isResumed() {
        return resumed;
    }
}
