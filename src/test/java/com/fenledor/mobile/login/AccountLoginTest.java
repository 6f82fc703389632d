/*
 * Tests the account-login form of the SDK's choose-login page against SdkServer. It covers a right
 * password, the rule box and local field checks, the agreement link, the float menu shown after a
 * login, and a login result lacking its tokens. LoginTestBase's helpers open the page, type,
 * press, and read the latest toast.
 */
package com.fenledor.mobile.login;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.stub.SdkServer;

import org.junit.Test;

import java.util.Arrays;

public class AccountLoginTest extends LoginTestBase {

    @Test
    public void rightPasswordLogsInWelcomesShowsTheFloatMenuAndSavesTheAccount() {
        SdkServer.addAccount("player01", "secret01", true);
        ZwSelectLoginActivity login = loginAs("player01", "secret01");
        assertEquals(Integer.valueOf(4), results.loginCode);
        // The token's id is the server account's user_id, parsed as a long.
        assertEquals(Long.parseLong(SdkServer.account("player01").get("user_id")), results.token.getUserID());
        assertEquals("player01", results.token.getUsername());
        assertEquals("player01,欢迎进入游戏", toast());
        assertTrue(login.isFinishing());
        assertEquals(3, ((ViewGroup) game.getWindow().getDecorView()).getChildCount()); // content, float menu, logo
        // saved: the next login is the auto-login page with this account
        ZwPlatform.getInstance().login(game);
        assertEquals("player01", text(launched(game, ZwSelectLoginActivity.class), "fenledor_tv_auto_login_account"));
    }

    @Test
    public void ruleBoxFieldChecksAndAWrongPasswordAreRefused() {
        SdkServer.addAccount("player01", "secret01", true);
        ZwSelectLoginActivity login = open();
        CheckBox rule = v(login, "fenledor_cb_rule");
        // With the agreement box cleared, the account-login row is refused; once the box is
        // checked, the same press opens the form.
        rule.setChecked(false);
        press(login, "zw_user_login");
        assertEquals("请先阅读并同意游戏用户注册协议", toast());
        rule.setChecked(true);
        press(login, "zw_user_login");

        // Each case is refused before any request is sent. "play1" is 5 characters against a
        // minimum of 6. The 22-character name and the 22-character password exceed 20. "sec01" is
        // 5 characters. A password equal to the name is also refused.
        String[][] refused = {
                {"", "secret01", "账号/手机号或者密码不能为空"},
                {"play1", "secret01", "账号或者绑定的手机号不能少于6位"},
                {"player01player01player", "secret01", "账号或者绑定的手机号不能大于20位"},
                {"player01", "sec01", "密码不能少于6位"},
                {"player01", "secret01secret01secret", "密码不能大于20位"},
                {"player01", "player01", "密码和用户名不能一致"}};
        for (String[] c : refused) {
            type(login, "fenledor_et_login_user", c[0]);
            type(login, "fenledor_et_login_pwd", c[1]);
            press(login, "fenledor_bt_login");
            assertEquals(c[0] + "/" + c[1], c[2], toast());
        }
        // None of the six refused cases sent a user/login request.
        assertEquals(0, SdkServer.requests("user/login").size());

        // The name field still holds player01 from the last case, so only the password changes;
        // the server rejects it with code 5 and the page stays open.
        type(login, "fenledor_et_login_pwd", "wrong001");
        press(login, "fenledor_bt_login");
        awaitLogin();
        assertEquals(Integer.valueOf(5), results.loginCode);
        assertEquals("账号或密码错误", toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theUserAgreementLinkOpensTheAgreementPage() {
        ZwSelectLoginActivity login = open();
        press(login, "fenledor_tv_login_user_rule");
        assertEquals("http://sdk.example/v1/game/agreement?subject=fenledor", url(launched(login, ZwCommonWebActivity.class)));
    }

    @Test
    public void floatMenuServiceOpensTheServicePageAndCloseClosesTheMenu() {
        SdkServer.addAccount("player01", "secret01", true);
        loginAs("player01", "secret01");
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // Decor child 1 is the menu and child 2 is the logo; the menu starts hidden, and pressing
        // the logo shows its 客服 and 关闭 items.
        ViewGroup menu = (ViewGroup) decor.getChildAt(1);
        assertEquals(View.GONE, menu.getVisibility());
        decor.getChildAt(2).performClick(); // the logo
        assertEquals(Arrays.asList("客服", "关闭"), texts(menu));

        menu.getChildAt(0).performClick();
        // The service page URL carries the logged-in account's user_id and the game's ids.
        assertEquals("http://sdk.gameservice.example/v1/game/gamekefu?user_id=" + SdkServer.account("player01").get("user_id")
                + "&game_id=1001&game_pkg=fenledor_demo&partner_id=162", url(launched(game, ZwCommonWebActivity.class)));
        menu.getChildAt(1).performClick();
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void aLoginResultWithoutItsTokensIsReportedAsAFailure() {
        initSdk();
        // Feeds ZwSDK a login result with only uid and user_name; lacking its token fields, it is
        // reported as code 5 with no token.
        ZwSDK.getInstance().onLoginResult("{\"uid\":\"100001\",\"user_name\":\"player01\"}");
        awaitLogin();
        assertEquals(Integer.valueOf(5), results.loginCode);
        assertNull(results.token);
    }
}
