/*
 * A Robolectric test that runs the demo game against the local stub server. It builds the
 * activity, answers its permission request as granted, and waits for the init result. It then
 * presses login and prints the screen that opens. Stopping the server in finally also clears the
 * proxy properties.
 */
package com.fenledor.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.concurrent.Callable;

/** Start of the demo game: mvn -q test -Dtest=DemoGameExample */
@RunWith(RobolectricTestRunner.class)
public class DemoGameExample {

    @Test
    public void start() throws Exception {
        ExampleHost.startServer();
        try {
            // setup() drives create, start and resume, so the platform init runs here.
            final DemoGameActivity game = Robolectric.buildActivity(DemoGameActivity.class).setup().get();
            PermissionsRequest asked = ExampleHost.grantAsTheUser(game);
            // The test hands the permission answer to the activity itself.
            game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, ExampleHost.granted(asked));
            ExampleHost.runUntil(new Callable<Boolean>() {
                public Boolean call() { return game.initCode != null; }
            });
            System.out.println("press 登录");
            game.loginButton.performClick();
            ExampleHost.printNextScreen(game);
        } finally {
            ExampleHost.stopServer();
        }
    }
}
