// Stand-in for the multi-SDK host's core (not available here): its log and its two state flags.
package com.syvidex.msdk;

import android.util.Log;

public class BaseYXMCore {

    public static boolean isInitSuccess;
    public static boolean isLoginSuccess;

    public static void sendLog(String msg) {
        Log.d("yxm", msg);
    }
}
