/*
 * Drives pay through ZwPlatform after a login: the web pay page with its order, channels,
 * clipboard copy and chosen channel URL; the result reported when the page is closed unpaid or
 * paid; and the failures for a zero price, an account without real name, and an order request with
 * an empty answer or none.
 */
package com.fenledor.mobile.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.mobile.activity.ZwWebPayActivity;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.stub.SdkServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

public class PayTest extends GameTestBase {

    private ZwPayParams params(float price) {
        ZwPayParams p = new ZwPayParams();
        p.setPrice(price);
        p.setProductId("gem60");
        p.setProductName("60钻石");
        p.setOrderID("cp-1");
        p.setRoleId("r1");
        p.setServerId("1");
        return p;
    }

    private void awaitPay() {
        await(new Callable<Boolean>() {
            public Boolean call() { return results.payCode != null; }
        });
    }

    private ZwWebPayActivity payPage(float price) {
        // Clearing payCode first makes a later awaitPay wait for this order's result rather than a
        // previous one.
        results.payCode = null;
        ZwPlatform.getInstance().pay(game, params(price));
        return launched(game, ZwWebPayActivity.class);
    }

    @Test
    public void payShowsTheOrderAndItsChannelsThenReportsUnpaidOrPaidOnClose() throws Exception {
        logIn("player01", true);
        ZwWebPayActivity page = payPage(6);
        View root = page.getWindow().getDecorView();
        String order = SdkServer.lastOrderId();
        ListView channels = (ListView) find(root, "fenledor_lv_select_pay");
        // Populating the rows creates the channel views, so their texts can be read and
        // getChildAt(1) returns a row.
        shadowOf(channels).populateItems();
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("微信", "支付宝", order, "6.0")));

        press(find(root, "fenledor_bt_copy_order"));
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(order, clip.getPrimaryClip().getItemAt(0).getText().toString());

        press(find(channels.getChildAt(1), "fenledor_ll_pay_item_main"));
        // The chosen channel's page loads in a WebView added as the first child of this container;
        // the second row is expected to pick alipay.
        WebView web = (WebView) ((ViewGroup) find(root, "fenledor_ll_add_web")).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("payment_type=alipay") && url.contains("order_id=" + order));

        press(find(root, "fenledor_iv_web_pay_close"));
        awaitPay();
        assertEquals("pay 11 订单未支付", results.events.get(results.events.size() - 1));
        assertTrue(page.isFinishing());

        root = payPage(6).getWindow().getDecorView();
        // The order is marked paid on the server before closing, so the close reports 10 instead
        // of the unpaid 11.
        SdkServer.markPaid(SdkServer.lastOrderId());
        press(find(root, "fenledor_iv_web_pay_close"));
        awaitPay();
        assertEquals(Integer.valueOf(10), results.payCode);
    }

    @Test
    public void noOrderForAZeroPriceAndTheRealNamePageForAnAccountWithoutRealName() throws Exception {
        logIn("player02", false);
        // Clearing started activities lets launched below find the real-name page this pay opens,
        // not one left from login.
        shadowOf(game).clearNextStartedActivities();
        ZwPlatform.getInstance().pay(game, params(0));
        await(new Callable<Boolean>() {
            public Boolean call() { return ShadowToast.getTextOfLatestToast().equals("参数有误，请检查参数！"); }
        });
        // A zero price is refused with a toast before any order request is sent.
        assertTrue(SdkServer.requests("order/create").isEmpty());

        ZwPlatform.getInstance().pay(game, params(6));
        awaitPay();
        assertEquals(Integer.valueOf(11), results.payCode);
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
        ZwSelectLoginActivity card = launched(game, ZwSelectLoginActivity.class);
        // The real-name page is the login activity opened with loginType card.
        assertEquals("card", card.getIntent().getStringExtra("loginType"));
    }

    @Test
    public void anOrderRequestThatGetsNoAnswerReportsAPayFailure() throws Exception {
        logIn("player03", true);
        SdkServer.setEmptyAnswers(true);
        ZwPlatform.getInstance().pay(game, params(6));
        awaitPay();
        assertEquals(Integer.valueOf(11), results.payCode);

        // Stopping the server after the empty-answer case checks that no answer at all also ends
        // in payCode 11.
        SdkServer.stop();
        results.payCode = null;
        ZwPlatform.getInstance().pay(game, params(6));
        awaitPay();
        assertEquals(Integer.valueOf(11), results.payCode);
    }
}
