package com.fenledor.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.fenledor.mobile.SdkTestBase;
import com.fenledor.stub.SdkServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** The Android host's part that Robolectric leaves to the examples: server, proxy, user, looper, screens. */
final class ExampleHost {

    static void startServer() {
        int port = SdkServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    static void stopServer() {
        SdkServer.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The user answers the permission request the activity made with "allow"; returns what is to be delivered. */
    static PermissionsRequest grantAsTheUser(Activity activity) {
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        System.out.println("permission asked: " + Arrays.toString(asked.requestedPermissions) + ", user allows");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return asked;
    }

    static int[] granted(PermissionsRequest asked) {
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        return results;
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads), at most 6 s. */
    static void runUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Builds the screen the activity started last and prints its visible texts. */
    static void printNextScreen(Activity from) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            System.out.println("no screen opened");
            return;
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen " + type.getSimpleName() + ": " + SdkTestBase.texts(screen.getWindow().getDecorView()));
    }
}
