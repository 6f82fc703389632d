/*
 * Callbacks the game hands to ZwPlatform.init; a refused storage permission arrives as
 * onInitResult(2, ...).
 */
package com.fenledor.mobile.platform;

import com.fenledor.game.sdk.verify.ZwToken;

public interface ZwInitListener {

    void onInitResult(int code, String msg);

    void onLoginResult(int code, ZwToken token);
    void onPayResult(int code, String msg);
    void onExitSDK(int code, String msg);

    void onLogout();
}
