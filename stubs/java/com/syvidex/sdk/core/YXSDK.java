// Stand-in for the host's own billing SDK (not available here): init succeeds, pay answers unpaid unless a test sets it paid.
package com.syvidex.sdk.core;

import android.content.Context;
import android.os.Bundle;

public class YXSDK {

    private static YXSDK instance;
    private static boolean paid;
    private YXSDKListener switchAccountListener;

    public static YXSDK getInstance() {
        if (instance == null) {
            instance = new YXSDK();
        }
        return instance;
    }

    /** For tests only: makes the next payments answer paid. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public void init(Context context, String key, YXSDKListener listener) {
        listener.onSuccess(new Bundle());
    }

    public void pay(Context context, String cpOrderID, String productName, String coinName, String serverId,
                    String serverName, String cpExt, String roleId, String roleName, int roleLevel, float price,
                    int ratio, String moid, YXSDKListener listener) {
        if (paid) {
            listener.onSuccess(new Bundle());
        } else {
            listener.onFailture(11, "支付未完成");
        }
    }

    public void setSwitchAccountListener(YXSDKListener listener) {
        switchAccountListener = listener;
    }

    public YXSDKListener getSwitchAccountListener() {
        return switchAccountListener;
    }
}
