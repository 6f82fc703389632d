/*
 * Tests MSDK as a multi-SDK host uses it: init, login, pay, role reports, logout, account change
 * and exit, each answered through a YXMResultListener, plus IdentityHelper's stored device ids and
 * Platform.mapToJson. Before each test the Channel and YXSDK singletons are cleared by reflection,
 * the stubs are reset, and a fresh MSDK is built and its init awaited, so no test sees an earlier
 * one's state. Login goes through the SDK's own account page opened for the game activity, and pay
 * either reaches the SDK's web pay page or is settled by the host's order answer set on
 * MRequestManager.
 */
package com.syvidex.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.SdkTestBase;
import com.fenledor.mobile.activity.ZwWebPayActivity;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.stub.SdkServer;
import com.syvidex.msdk.api.DSOrderBean;
import com.syvidex.msdk.api.InitBean;
import com.syvidex.msdk.api.MRequestManager;
import com.syvidex.msdk.api.YXMResultListener;
import com.syvidex.msdk.api.sdk.Channel;
import com.syvidex.msdk.api.sdk.MSDK;
import com.syvidex.msdk.api.sdk.Platform;
import com.syvidex.msdk.utils.IdentityHelper;
import com.syvidex.sdk.core.YXSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** MSDK's jobs as the multi-SDK host calls them, joined to the SDK by Channel. */
public class MsdkTest extends SdkTestBase {

    /** What MSDK hands back to the host. */
    static class Rec implements YXMResultListener {
        Bundle ok;
        Integer code;
        String msg;
        @Override public void onSuccess(Bundle b) { ok = b; }
        /**
         * A failure keeps the code and message for the assertions.
         */
        @Override public void onFailture(int c, String m) { code = c; msg = m; }
        /**
         * done is true once either callback has run.
         */
        boolean done() { return ok != null || code != null; }
    }

    /**
     * Receives the answer to the init that resetHost starts.
     */
    private final Rec init = new Rec();
    private MSDK msdk;

    @Before
    public void resetHost() throws Exception {
        // Clearing the static instance fields makes each test build new Channel and YXSDK objects
        // instead of reusing a logged-in one.
        for (Class<?> c : new Class<?>[]{Channel.class, YXSDK.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        YXSDK.setPaid(false);
        MRequestManager.setNextAnswer(null);
        MdidSdkHelper.setOAID("oaid-1");
        MdidSdkHelper.setVAID("vaid-1");
        // Storage permission is granted up front so init is not held by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        msdk = new MSDK(game, new InitBean(), init);
        // Each test starts only after init has answered.
        await(init::done);
    }

    private static void await(Rec r) {
        await(r::done);
    }

    /** Logs in on the SDK's account page that `game` opened, waits for rec; drops what the login opens after. */
    private void logInAndWait(String name, String pwd, Rec rec) {
        logInOnPage(launched(game, ZwSelectLoginActivity.class), name, pwd);
        await(rec);
        // Running 200 ms of main-looper work lets whatever the login starts afterwards be
        // launched, and the loop then drops every queued started activity so later checks see only
        // what the test causes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        while (shadowOf(game).getNextStartedActivity() != null) { }
    }

    private Rec login() {
        // Logs player01 in through msdk and returns its listener holding the user bundle.
        SdkServer.addAccount("player01", "secret01", true);
        Rec rec = new Rec();
        msdk.login(game, rec);
        logInAndWait("player01", "secret01", rec);
        return rec;
    }

    private static DSOrderBean order(float price) {
        DSOrderBean.RoleInfo role = new DSOrderBean.RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setRoleLevel(9);
        role.setServerId("7");
        role.setServerName("s7");
        DSOrderBean order = new DSOrderBean();
        order.setCpOrderID("cp1");
        order.setProductName("gems");
        order.setCoinName("60 gems");
        order.setPrice(price);
        order.setRoleInfo(role);
        return order;
    }

    /**
     * Builds a server answer in the state, msg and data shape that MRequestManager is told to
     * return next.
     */
    private static String answer(int state, String msg, Object data) throws Exception {
        return new JSONObject().put("state", state).put("msg", msg).put("data", data).toString();
    }

    @Test
    public void initSucceedsAndLoginGivesTheSdkUser() throws Exception {
        assertNotNull(init.ok);
        // The ids are written into the app's meta-data after init, and the user bundle still
        // carries them, so they are read at login time or later.
        Bundle meta = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData;
        meta.putString("YX_PID", "p5");
        meta.putString("YX_GID", "g6");

        Bundle user = login().ok;
        Map<String, String> acc = SdkServer.account("player01");
        assertEquals(acc.get("user_id"), user.getString("userid"));
        assertEquals("player01", user.getString("username"));
        assertFalse(user.getString("token").isEmpty());
        assertEquals("p5", user.getString("pid"));
        assertEquals("g6", user.getString("gid"));
    }

    @Test
    public void payGoesToTheSdkWebPayWithTheMultiSdkOrderId() {
        login();
        Rec pay = new Rec();
        msdk.pay(game, order(6f), pay);
        // Waiting for a started activity makes sure the order request has been sent before its
        // fields are read.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        String cpOrder = SdkServer.requests("order/create").get(0).get("cp_order_id");
        // The order sent to the SDK server uses the CP order id followed by an underscore and
        // more, not cp1 alone.
        assertTrue(cpOrder, cpOrder.startsWith("cp1_"));

        press(find(launched(game, ZwWebPayActivity.class), "fenledor_iv_web_pay_close"));
        await(pay);
        assertEquals(Integer.valueOf(11), pay.code);
        assertEquals("订单未支付", pay.msg);
    }

    @Test
    public void payAnswerWithTimeAndAidGoesToTheHostsOwnBilling() throws Exception {
        // An answer whose data holds time and aid keeps pay away from the SDK: the host reports 11
        // with its own message and no activity is started.
        MRequestManager.setNextAnswer(answer(1, "", new JSONObject()
                .put("moid", "m1").put("time", "1700000000").put("aid", "http://pay.example/n").toString()));
        Rec pay = new Rec();
        msdk.pay(game, order(6f), pay);
        await(pay);
        assertEquals(Integer.valueOf(11), pay.code);
        assertEquals("支付未完成", pay.msg);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void payRefusedWithUpdateCodeOffersTheUpdatePage() throws Exception {
        MRequestManager.setNextAnswer(answer(0, "请更新游戏", new JSONObject()
                .put("code", 1).put("burl", "http://update.example/app").put("info", "有新版本")));
        Rec pay = new Rec();
        msdk.pay(game, order(6f), pay);
        // Code 1 in a refused answer reports 407 with the server's message at once and leaves a
        // dialog whose positive button opens burl in a viewer.
        assertEquals(Integer.valueOf(407), pay.code);
        assertEquals("请更新游戏", pay.msg);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://update.example/app", view.getDataString());
    }

    @Test
    public void payAndLoginErrorPaths() throws Exception {
        Rec pay = new Rec();
        // A null order and a zero price are refused by toast alone, and the listener gets no
        // answer for either.
        msdk.pay(game, null, pay);
        assertEquals("订单信息不能为空", ShadowToast.getTextOfLatestToast());
        msdk.pay(game, order(0f), pay);
        assertEquals("金额必须大于0", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.done());

        // An accepted answer whose data is a string rather than an order object ends as a 407 pay
        // error.
        MRequestManager.setNextAnswer(answer(1, "", "{}"));
        msdk.pay(game, order(6f), pay);
        assertEquals(Integer.valueOf(407), pay.code);
        assertEquals("支付错误", pay.msg);

        SdkServer.addAccount("player01", "secret01", true);
        Rec login = new Rec();
        msdk.login(game, login);
        // A wrong password reaches the login listener as a failure with code 5.
        logInAndWait("player01", "wrong999", login);
        assertEquals(Integer.valueOf(5), login.code);
    }

    @Test
    public void reportDataSendsEnterCreateAndLevelUp() {
        login();
        HashMap<String, String> role = new HashMap<>();
        role.put("roleId", "r1");
        role.put("roleLevel", "9");
        role.put("serverId", "7");
        String[] types = {"enterServer", "createrole", "levelup"};
        // Each state code is paired by index with the logtype the server should record.
        int[] states = {11, 10, 12};
        for (int i = 0; i < 3; i++) {
            // n is a final copy for the lambda, so the wait ends when the (i+1)-th report has been
            // recorded.
            final int n = i + 1;
            msdk.reportData(states[i], role);
            await(() -> SdkServer.requests("user/gamelog").size() == n);
            Map<String, String> log = SdkServer.requests("user/gamelog").get(i);
            assertEquals(types[i], log.get("logtype"));
            assertEquals("r1", log.get("roleid"));
            assertEquals("9", log.get("rolelevel"));
            assertEquals("7", log.get("serverid"));
        }
    }

    @Test
    public void logoutReachesTheLogoutListener() {
        login();
        Rec out = new Rec();
        msdk.setLogoutListener(out);
        msdk.logout(game);
        await(out);
        assertNotNull(out.ok);
        // Logout also clears the SDK's token.
        assertNull(ZwSDK.getInstance().getZWToken());
    }

    @Test
    public void changeAccountGivesTheNextLoginToTheSwitchListener() {
        Rec first = login();
        SdkServer.addAccount("player02", "secret02", true);
        Rec next = new Rec();
        // The next login answers the listener passed to changeAccount.
        msdk.changeAccount(game, next);
        logInAndWait("player02", "secret02", next);
        assertEquals("player02", next.ok.getString("username"));
        assertEquals("player01", first.ok.getString("username")); // the login listener kept its own
    }

    @Test
    public void exitGameReportsSuccess() {
        Rec exit = new Rec();
        msdk.exitGame(game, exit);
        await(exit);
        assertNotNull(exit.ok);
    }

    @Test
    public void identityHelperStoresTheDeviceIds() {
        Context app = RuntimeEnvironment.getApplication();
        boolean[] told = {false};
        new IdentityHelper(app).init(() -> told[0] = true);
        SharedPreferences ids = app.getSharedPreferences("yx_sdk_util", Context.MODE_PRIVATE);
        // told is read right after init returns, so the callback has already run on this thread by
        // then.
        assertTrue(told[0]);
        // With an OAID present it is stored as local_imei as well as local_oaid.
        assertEquals("oaid-1", ids.getString("local_imei", ""));
        assertEquals("oaid-1", ids.getString("local_oaid", ""));
        assertEquals("vaid-1", ids.getString("local_vaid", ""));
    }

    @Test
    public void identityHelperReturnsOnABackgroundThreadEachTimeItIsCalled() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int[] told = {0};
        // Both helpers are called from a background thread, a daemon so a stuck call cannot keep
        // the JVM alive, and the join waits at most five seconds.
        Thread callbacks = new Thread(() -> {
            new IdentityHelper(app).init(() -> told[0]++);
            new IdentityHelper(app).init(() -> told[0]++);
        });
        callbacks.setDaemon(true);
        callbacks.start();
        callbacks.join(5000);
        assertFalse(callbacks.isAlive());
        // Each init call must answer once, giving two.
        assertEquals(2, told[0]);
    }

    @Test
    public void identityHelperFallsBackToAndroidIdWithoutOaid() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-9");
        // An empty OAID makes the helper store the Android id as local_imei and leave local_oaid
        // empty.
        MdidSdkHelper.setOAID("");
        boolean[] told = {false};
        new IdentityHelper(app).init(() -> told[0] = true);
        SharedPreferences ids = app.getSharedPreferences("yx_sdk_util", Context.MODE_PRIVATE);
        assertTrue(told[0]);
        assertEquals("android-9", ids.getString("local_imei", ""));
        assertEquals("", ids.getString("local_oaid", ""));
    }

    @Test
    public void mapToJsonKeepsEveryPair() throws Exception {
        HashMap<String, String> data = new HashMap<>();
        data.put("roleId", "r1");
        data.put("serverId", "7");
        JSONObject json = new JSONObject(Platform.mapToJson(data));
        assertEquals(2, json.length());
        assertEquals("r1", json.getString("roleId"));
        assertEquals("7", json.getString("serverId"));
        // An empty map and null both give an empty string, not an empty JSON object.
        assertEquals("", Platform.mapToJson(new HashMap<String, String>()));
        assertEquals("", Platform.mapToJson(null));
    }
}
