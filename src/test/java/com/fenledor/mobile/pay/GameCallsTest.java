/*
 * Tests the ZwPlatform calls a game makes around login: role data sent to the game log, logout,
 * exit, the service and red-envelope web pages, screen orientation, resume and pause forwarded to
 * AppLog, and the dialogs shown when the storage permission is refused. Three tests first log in
 * through GameTestBase.logIn; the others only init or call the platform directly.
 */
package com.fenledor.mobile.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.applog.AppLog;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.floatview.ZwFloatMenuView;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.mobile.utils.ZwUtils;
import com.fenledor.stub.SdkServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.concurrent.Callable;

public class GameCallsTest extends GameTestBase {

    /**
     * Searches the view tree depth first and stops at the first ZwFloatMenuView; a view that is
     * not a ViewGroup fails the loop condition at once and yields false.
     */
    private static boolean hasFloatMenu(View v) {
        if (v instanceof ZwFloatMenuView) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasFloatMenu(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    @Test
    public void submitExtraDataSendsTheRoleToTheGameLog() throws Exception {
        logIn("player03", true);
        ZwUserExtraData data = new ZwUserExtraData();
        data.setDataType("levelup");
        data.setRoleID("r9");
        data.setRoleName("勇者 一号");
        data.setRoleLevel("12");
        data.setServerID(3);
        data.setServerName("三区");
        ZwPlatform.getInstance().submitExtraData(data);
        // The test waits until the stub server has recorded a gamelog request before reading it.
        await(new Callable<Boolean>() {
            public Boolean call() { return !SdkServer.requests("user/gamelog").isEmpty(); }
        });
        Map<String, String> log = SdkServer.requests("user/gamelog").get(0);
        // Joining the eight fields into one string lets a single assertion show every mismatch;
        // the expected values are the role data above plus the account's name and server-side user
        // id.
        assertEquals("levelup r9 勇者 一号 12 3 三区 player03 " + SdkServer.account("player03").get("user_id"),
                log.get("logtype") + " " + log.get("roleid") + " " + log.get("rolename") + " " + log.get("rolelevel")
                        + " " + log.get("serverid") + " " + log.get("server_name") + " " + log.get("username")
                        + " " + log.get("user_id"));
    }

    @Test
    public void logoutReportsAndRemovesTheFloatMenuAndAutoLogin() throws Exception {
        logIn("player04", true);
        assertTrue(hasFloatMenu(game.getWindow().getDecorView()));
        // A logged-in account leaves the float menu in the game's window and the auto-login flag
        // on, and logout must clear both.
        assertTrue(ZwUtils.getStringKeyForBoolValue(game, "fenledor_auto_login"));
        ZwPlatform.getInstance().logout(game);
        await(new Callable<Boolean>() {
            public Boolean call() { return results.loggedOut; }
        });
        assertFalse(hasFloatMenu(game.getWindow().getDecorView()));
        assertFalse(ZwUtils.getStringKeyForBoolValue(game, "fenledor_auto_login"));
    }

    @Test
    public void exitReports36() {
        initSdk();
        ZwPlatform.getInstance().exitSDK(game);
        await(new Callable<Boolean>() {
            public Boolean call() { return results.exitCode != null; }
        });
        // Exit reports 36 to the game's listener.
        assertEquals(Integer.valueOf(36), results.exitCode);
    }

    @Test
    public void serviceAndRedEnvelopeOpenTheirPagesForThePlayer() throws Exception {
        logIn("player05", true);
        // Both pages get the same query: the player's server user id plus the game id, package and
        // partner id that RulesTest reads from meta-data.
        String query = "?user_id=" + SdkServer.account("player05").get("user_id")
                + "&game_id=1001&game_pkg=fenledor_demo&partner_id=162";
        ZwPlatform.getInstance().service(game);
        assertEquals("http://sdk.gameservice.example/v1/game/gamekefu" + query,
                url(launched(game, ZwCommonWebActivity.class)));
        ZwPlatform.getInstance().openRed(game);
        assertEquals("http://sdk.gamesdk.example/v1/game/red" + query, url(launched(game, ZwCommonWebActivity.class)));
    }

    @Test
    public void screenOrientationIsKept() {
        initSdk();
        // Orientation is applied as each activity is launched: landscape set before login reaches
        // the login page, and portrait set afterwards reaches the service page.
        ZwPlatform.getInstance().zwSetScreenOrientation(ZwPlatform.SCREEN_ORIENTATION_LANDSCAPE);
        ZwPlatform.getInstance().login(game);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                launched(game, ZwSelectLoginActivity.class).getRequestedOrientation());
        ZwPlatform.getInstance().zwSetScreenOrientation(ZwPlatform.SCREEN_ORIENTATION_PORTRAIT);
        ZwPlatform.getInstance().service(game);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                launched(game, ZwCommonWebActivity.class).getRequestedOrientation());
    }

    @Test
    public void resumeAndPauseReachAppLog() {
        ZwPlatform.getInstance().onResume(game);
        assertTrue(AppLog.isResumed());
        ZwPlatform.getInstance().onPause(game);
        assertFalse(AppLog.isResumed());
    }

    @Test
    public void aRefusedPermissionOffersTheSettingsElseInitFails() throws Exception {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        ZwPlatform.getInstance().init(game, results);
        // Init asks for the storage permission; clearing the started-activity queue makes the next
        // started activity the one the dialog launches.
        assertEquals(storage[0], shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(game).clearNextStartedActivities();

        // A first refusal shows a dialog whose positive button opens the app's details page in
        // system settings.
        ZwPlatform.getInstance().onRequestPermissionResult(game, 100, storage, denied);
        press(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());

        // A second refusal shows a dialog mentioning settings, and its negative button makes init
        // report failure with code 2 to the game.
        ZwPlatform.getInstance().onRequestPermissionResult(game, 100, storage, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("前往设置"));
        press(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("init 2 Permissions Request Fail", results.events.get(0));
    }
}
