// Stand-in for the channel's own billing SDK (not available here): answers unpaid unless a test sets it paid.
package com.fenledor.game.sdk.plugin;

import android.util.Log;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;

public class FenledorPay {

    private static FenledorPay instance;
    private static boolean paid;

    public static FenledorPay getInstance() {
        if (instance == null) {
            instance = new FenledorPay();
        }
        return instance;
    }

    /** For tests only: makes the next payments answer paid (10). */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public void pay(ZwPayParams params) {
        Log.e("fenledor", "channel pay: order=" + params.getOrderID() + " price=" + params.getPrice());
        if (paid) {
            ZwSDK.getInstance().onResult(10, "channel pay success");
        } else {
            ZwSDK.getInstance().onResult(11, "channel pay not paid");
        }
    }
}
