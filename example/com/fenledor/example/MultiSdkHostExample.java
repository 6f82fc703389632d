/*
 * A Robolectric test that drives the SDK from a bare Activity through an MSDK object. It grants
 * the permission request, polls until the init listener has reported, then calls login and prints
 * the screen that opens. Each listener made by printing records its label on success and on
 * failure alike, so the wait ends on either outcome.
 */
package com.fenledor.example;

import android.app.Activity;
import android.os.Bundle;

import com.fenledor.mobile.platform.ZwPlatform;
import com.syvidex.msdk.api.InitBean;
import com.syvidex.msdk.api.YXMResultListener;
import com.syvidex.msdk.api.sdk.MSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Start of the multi-SDK host: mvn -q test -Dtest=MultiSdkHostExample */
@RunWith(RobolectricTestRunner.class)
public class MultiSdkHostExample {

    /**
     * Labels of every listener callback so far, success or failure; the runUntil condition checks
     * it.
     */
    private final List<String> reported = new ArrayList<>();

    /**
     * Makes a listener tagged with what. The tag is recorded before printing, so the polling
     * condition sees it as soon as the callback runs.
     */
    private YXMResultListener printing(final String what) {
        return new YXMResultListener() {
            @Override public void onSuccess(Bundle bundle) { reported.add(what); System.out.println("[host] " + what + " success " + bundle); }
            @Override public void onFailture(int code, String msg) { reported.add(what); System.out.println("[host] " + what + " failure " + code + " " + msg); }
        };
    }

    @Test
    public void start() throws Exception {
        ExampleHost.startServer();
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            MSDK msdk = new MSDK(host, new InitBean(), printing("init"));
            // MSDK has no permission callback: the host's activity hands the answer to the SDK itself.
            PermissionsRequest asked = ExampleHost.grantAsTheUser(host);
            // The same platform singleton the demo game uses receives the answer, with the bare
            // host activity as the caller.
            ZwPlatform.getInstance().onRequestPermissionResult(host, asked.requestCode, asked.requestedPermissions, ExampleHost.granted(asked));
            ExampleHost.runUntil(new Callable<Boolean>() {
                public Boolean call() { return reported.contains("init"); }
            });
            System.out.println("[host] login");
            msdk.login(host, printing("login"));
            // printNextScreen idles the main looper first, so a screen that login starts through a
            // posted task is still found.
            ExampleHost.printNextScreen(host);
        } finally {
            ExampleHost.stopServer();
        }
    }
}
