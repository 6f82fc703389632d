/*
 * Empty versions of all four ZwSDKListener callbacks, so a subclass overrides only the ones it
 * handles.
 */
package com.fenledor.game.sdk;

import com.fenledor.game.sdk.verify.ZwToken;

public abstract class ZwSDKListenerAdapter implements ZwSDKListener {

    @Override
    public void onResult(int code, String msg) {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onAuthResult(ZwToken token) {
    }

    @Override
    public void onLoginResult(String result) {
    }
}
