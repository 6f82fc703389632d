/*
 * Shared login step for the pay-package tests.
 */
package com.fenledor.mobile.pay;

import com.fenledor.mobile.SdkTestBase;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.stub.SdkServer;

import java.util.concurrent.Callable;

/** Init, then a login through the SDK's account-login page, as a player does it. */
abstract class GameTestBase extends SdkTestBase {

    /**
     * Every account gets the same password; the wait ends on any login result, success or failure,
     * and the code is left for the caller to check.
     */
    void logIn(String name, boolean realNamed) throws Exception {
        SdkServer.addAccount(name, "pass1234", realNamed);
        initSdk();
        ZwPlatform.getInstance().login(game);
        logInOnPage(launched(game, ZwSelectLoginActivity.class), name, "pass1234");
        await(new Callable<Boolean>() {
            public Boolean call() { return results.loginCode != null; }
        });
    }
}
