/*
 * Callbacks that ZwSDK uses to broadcast results, login responses and auth tokens to each
 * registered listener.
 */
package com.fenledor.game.sdk;

import com.fenledor.game.sdk.verify.ZwToken;

public interface ZwSDKListener {

    void onResult(int code, String msg);

    void onLogout();

    void onAuthResult(ZwToken token);

    void onLoginResult(String result);
}
