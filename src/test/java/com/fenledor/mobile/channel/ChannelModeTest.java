/*
 * Runs the SDK with zw_partner_id 300 against SdkServer. Login either signs in through the channel
 * or opens the SDK's login page, as the user/channelfixlogin answer says. Pay either goes to
 * channel billing or to the web pay page, as the channel/order answer says. Role data,
 * anti-addiction, logout and exit go to the channel. Every test starts with channelLogin, which
 * sets the partner id before initSdk and waits for a login result. FenledorPay's paid flag is
 * static and is reset after each test.
 */
package com.fenledor.mobile.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.bytedance.applog.GameReportHelper;
import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.game.sdk.plugin.FenledorPay;
import com.fenledor.mobile.SdkTestBase;
import com.fenledor.mobile.activity.ZwWebPayActivity;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.stub.SdkServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.concurrent.Callable;

/** zw_partner_id 300: the channel's sign-in and billing SDK, chosen by the server's channelfixlogin and order answers. */
public class ChannelModeTest extends SdkTestBase {

    /** Sets zw_partner_id in the app's meta-data, as a game's manifest would (read by ZwSDKTools.getMetaData). */
    static void setPartnerId(String partnerId) {
        // Writes into Robolectric's package info for the app; every caller here does this before
        // initSdk.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("zw_partner_id", partnerId);
    }

    private void channelLogin() {
        setPartnerId("300");
        initSdk();
        ZwPlatform.getInstance().login(game);
        await(new Callable<Boolean>() {
            public Boolean call() { return results.loginCode != null; }
        });
    }

    private void pay(final int events) {
        ZwPayParams p = new ZwPayParams();
        p.setPrice(6);
        p.setProductId("gem6");
        p.setOrderID("cp-1");
        ZwPlatform.getInstance().pay(game, p);
        // events is the listener's event count before paying. The wait ends when a later event
        // arrives, or when an activity has started, which covers the web pay page that reports
        // nothing.
        await(new Callable<Boolean>() {
            public Boolean call() { return results.events.size() > events || shadowOf(game).peekNextStartedActivity() != null; }
        });
    }

    @After
    public void unpaid() {
        // Without this, a test that set paid to true would leave later payments reporting 10.
        FenledorPay.setPaid(false);
    }

    @Test
    public void loginSignsInThroughTheChannelOrOpensTheSdkScreensAsChannelfixloginSays() {
        channelLogin();
        // With SdkServer's default channelfixlogin answer, login completes with a channel_
        // username and starts no activity.
        assertEquals(Integer.valueOf(4), results.loginCode);
        assertTrue(results.token.getUsername().startsWith("channel_"));
        assertNull(shadowOf(game).getNextStartedActivity());

        // Status 1 makes the same login open the SDK's choose-login page; each login asks
        // channelfixlogin once, hence two requests.
        SdkServer.setChannelLoginStatus(1);
        ZwPlatform.getInstance().login(game);
        ZwSelectLoginActivity login = launched(game, ZwSelectLoginActivity.class);
        assertTrue(texts(find(login, "main_container_content")).contains("一键注册"));
        assertEquals(2, SdkServer.requests("user/channelfixlogin").size());
    }

    @Test
    public void payGoesToTheChannelBillingOrTheWebPayPageAsTheOrderSays() {
        channelLogin();
        pay(results.events.size());
        assertEquals(Integer.valueOf(11), results.payCode);
        Map<String, String> order = SdkServer.requests("channel/order").get(0);
        // The order carries the token's user id, and the price 6 is sent as the money string
        // "6.0".
        assertEquals(String.valueOf(results.token.getUserID()), order.get("user_id"));
        assertEquals("6.0", order.get("money"));

        // Pay type 0 sends the next payment to ZwWebPayActivity, which shows the server's order id
        // and reports no pay result; payCode is cleared first so that the null check has meaning.
        SdkServer.setChannelPayType(0);
        results.payCode = null;
        pay(results.events.size());
        ZwWebPayActivity page = launched(game, ZwWebPayActivity.class);
        TextView orderNum = find(page, "fenledor_tv_order_num");
        assertEquals(SdkServer.lastOrderId(), orderNum.getText().toString());
        assertNull(results.payCode);
    }

    @Test
    public void logoutExitRoleDataAndAntiAddictionReachTheChannelSdk() {
        channelLogin();
        ZwUserExtraData role = new ZwUserExtraData();
        role.setDataType("createrole");
        role.setRoleID("r1");
        ZwPlatform.getInstance().submitExtraData(role);
        ZwPlatform.getInstance().queryAntiAddiction(game);
        ZwPlatform.getInstance().logout(game);
        ZwPlatform.getInstance().exitSDK(game);
        await(new Callable<Boolean>() {
            public Boolean call() { return results.exitCode != null; }
        });
        assertTrue(results.loggedOut);
        assertEquals(Integer.valueOf(36), results.exitCode);
        // Role data and anti-addiction only show up in the channel SDK's fenledor log; in this
        // mode no user/gamelog is posted.
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("fenledor")) logs.append(item.msg).append('\n');
        assertTrue(logs.toString(), logs.toString().contains("channel submitExtraData: type=createrole roleID=r1"));
        assertTrue(logs.toString(), logs.toString().contains("channel queryAntiAddiction"));
        assertTrue(SdkServer.requests("user/gamelog").isEmpty());
    }

    @Test
    public void aPaidChannelOrderIsRecordedAndPostedAsAPurchase() {
        channelLogin();
        // Marked paid, the payment reports 10 instead of 11 and records a purchase of amount 6 in
        // ¥.
        FenledorPay.setPaid(true);
        GameReportHelper.events().clear();
        pay(results.events.size());
        assertEquals(Integer.valueOf(10), results.payCode);
        assertTrue(GameReportHelper.events().toString(),
                GameReportHelper.events().contains("purchase content_type=null content_name=null content_id=null"
                        + " content_num=1 payment_channel=null currency=¥ is_success=true currency_amount=6"));
        await(new Callable<Boolean>() {
            public Boolean call() { return !SdkServer.requests("game/pushsdklog").isEmpty(); }
        });
        // The purchase is posted as ttsdklog_pay with the token's user id and partner 300.
        Map<String, String> log = SdkServer.requests("game/pushsdklog").get(0);
        assertEquals("ttsdklog_pay", log.get("log_type"));
        assertEquals(String.valueOf(results.token.getUserID()), log.get("user_id"));
        assertEquals("300", log.get("partner_id"));
    }

    @Test
    public void aFailedRequestReportsThePayOrLoginFailureToTheGame() {
        channelLogin();
        // With SdkServer stopped the requests fail: pay reports 11, and a new login reports 5,
        // read only after loginCode is cleared.
        SdkServer.stop();
        pay(results.events.size());
        assertEquals(Integer.valueOf(11), results.payCode);

        results.loginCode = null;
        ZwPlatform.getInstance().login(game);
        await(new Callable<Boolean>() {
            public Boolean call() { return results.loginCode != null; }
        });
        assertEquals(Integer.valueOf(5), results.loginCode);
    }
}
