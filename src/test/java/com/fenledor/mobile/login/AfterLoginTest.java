/*
 * Tests what follows a successful account login. For an account without an ID card, it covers the
 * real-name dialog and form. It also covers the phone-binding page, and the online check that
 * shows a dialog, logs out and refuses the next login. Each flow goes through SdkServer, whose
 * stored account fields are read back to show that the server received the binding.
 */
package com.fenledor.mobile.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.stub.SdkServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class AfterLoginTest extends LoginTestBase {

    @Test
    public void withoutRealNameTheDialogOpensTheRealNamePageWhichChecksTheIdNumber() {
        SdkServer.addAccount("player04", "secret04", false);
        loginAs("player04", "secret04");
        // player04 was added with false and gets this dialog; its positive button opens the SDK
        // page again as the real-name form, with the close icon hidden.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("根据国家防沉迷规定，请先完成实名认证后再进入游戏", shadowOf(dialog).getMessage().toString());
        press(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        ZwSelectLoginActivity card = launched(game, ZwSelectLoginActivity.class);
        assertEquals(View.GONE, v(card, "fenledor_iv_close").getVisibility());

        // These are checked locally: an empty name, an empty number, and a 17-character number; no
        // user/bindIdcard request is sent.
        String[][] refused = {
                {"", "110101200001011234", "真实姓名不能为空"},
                {"张三", "", "身份证号不能为空"},
                {"张三", "11010120000101123", "请输入正确的身份证号"}};
        for (String[] c : refused) {
            type(card, "fenledor_et_card_name", c[0]);
            type(card, "fenledor_et_card_number", c[1]);
            press(card, "fenledor_bt_bind_card");
            assertEquals(c[1], c[2], toast());
        }
        assertEquals(0, SdkServer.requests("user/bindIdcard").size());

        // The name field still holds 张三 from the last case; the 18-character number ending in X is
        // accepted and stored as the account's id_card.
        type(card, "fenledor_et_card_number", "11010120000101123X");
        press(card, "fenledor_bt_bind_card");
        awaitToast("实名认证成功");
        assertTrue(card.isFinishing());
        assertEquals("11010120000101123X", SdkServer.account("player04").get("id_card"));
    }

    @Test
    public void bindPhoneBindsItOnTheServer() {
        SdkServer.addAccount("player05", "secret05", true);
        loginAs("player05", "secret05");
        // Advances the main looper's clock by 100 ms so posts delayed up to then run before the
        // bind page is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ZwSelectLoginActivity bind = launched(game, ZwSelectLoginActivity.class);
        type(bind, "fenledor_et_bind_phone", "13800000005");
        press(bind, "fenledor_bt_bind_phone_gcode");
        // The code is read back from SdkServer once it holds one for this phone, and is then typed
        // in.
        await(() -> SdkServer.lastCode("13800000005") != null);
        type(bind, "fenledor_et_bind_phone_code", SdkServer.lastCode("13800000005"));
        press(bind, "fenledor_bt_result_bind_phone");
        awaitToast("绑定手机成功");
        assertEquals("13800000005", SdkServer.account("player05").get("phone"));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void onlineCheckShowsItsDialogLogsOutAndRefusesTheNextLogin() {
        initSdk();
        SdkServer.addAccount("minor01", "secret01", false);
        String id = SdkServer.account("minor01").get("user_id");
        call(cb -> LoginImplAPI.bindingCard(id, "小明", "110101201501011234", cb));
        String[] dialogs = {"根据国家防沉迷规定，您今日的游戏时间已用完", "根据国家防沉迷规定，请先完成实名认证"};
        for (int state = 1; state <= 2; state++) {
            // Each round clears the restricted flag and the recorded results, so it is not judged
            // on the previous round's state.
            ZwBaseInfo.restricted_login = false;
            results.loginCode = null;
            results.loggedOut = false;
            SdkServer.setOnlineState(state);
            loginAs("minor01", "secret01");
            await(() -> results.loggedOut);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(dialogs[state - 1], shadowOf(dialog).getMessage().toString());
            // Only the state 2 dialog shows its positive button.
            assertEquals(state == 2, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
            shadowOf(game).clearNextStartedActivities();
            ZwPlatform.getInstance().login(game);
            // After the logout, the next login starts no activity.
            assertNull(shadowOf(game).getNextStartedActivity());
        }
    }
}
