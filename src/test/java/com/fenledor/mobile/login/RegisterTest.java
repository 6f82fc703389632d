/*
 * Checks the registration routes of the login activity against the stub server: quick registration
 * with a generated account, that account's bind-phone shortcut, phone registration with an SMS
 * code, and account registration.
 */
package com.fenledor.mobile.login;

import static org.junit.Assert.*;

import android.widget.Button;

import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.stub.SdkServer;

import org.junit.Test;

public class RegisterTest extends LoginTestBase {

    @Test
    public void quickRegisterShowsTheServersAccountAndEntersTheGame() {
        ZwSelectLoginActivity login = open();
        press(login, "fenledor_lv_quick_login");
        // The generated account comes from the server, so the test waits for the page title to
        // change before reading it.
        await(() -> text(login, "fenledor_tv_login_title").equals("账号密码已生成"));
        // The name label carries a prefix, stripped here to get the account name the server
        // stored.
        String name = text(login, "fenledor_tv_generate_user").replace("账号：", "");
        assertEquals("密码：" + SdkServer.account(name).get("password"), text(login, "fenledor_tv_generate_pwd"));

        press(login, "fenledor_bt_enter");
        awaitLogin();
        assertEquals(Integer.valueOf(4), results.loginCode);
        assertEquals(name, results.token.getUsername());
    }

    @Test
    public void theBindPhoneButtonOfAGeneratedAccountEntersTheGameAndOpensPhoneBinding() {
        ZwSelectLoginActivity login = open();
        press(login, "fenledor_lv_quick_login");
        await(() -> text(login, "fenledor_tv_login_title").equals("账号密码已生成"));
        // Bind phone both reports a login to the game and keeps the activity open on the
        // phone-binding page.
        press(login, "fenledor_bt_bind_phone");
        awaitLogin();
        assertEquals(Integer.valueOf(4), results.loginCode);
        assertEquals("手机绑定", text(login, "fenledor_tv_login_title"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void phoneRegisterCountsDownRefusesAWrongCodeAndLogsInWithTheRightOne() {
        ZwSelectLoginActivity login = open();
        press(login, "fenledor_lv_user_register");
        type(login, "fenledor_et_register_phone", "13800000001");
        Button getCode = v(login, "fenledor_bt_phone_register_code");
        press(getCode);
        // After the code request the button is disabled and shows a countdown label.
        await(() -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().startsWith("重新获取("));

        type(login, "fenledor_et_register_pwd", "secret01");
        type(login, "fenledor_et_register_code", "12345");
        press(login, "fenledor_bt_result_register");
        awaitLogin();
        // A wrong code reports 5 to the game with an error toast, and the activity stays open for
        // another try.
        assertEquals(Integer.valueOf(5), results.loginCode);
        assertEquals("验证码错误", toast());
        assertFalse(login.isFinishing());

        // Clearing the code makes awaitLogin wait for the second attempt instead of returning at
        // once on the 5 left by the first.
        results.loginCode = null;
        type(login, "fenledor_et_register_code", SdkServer.lastCode("13800000001"));
        press(login, "fenledor_bt_result_register");
        awaitLogin();
        assertEquals(Integer.valueOf(4), results.loginCode);
        assertEquals("13800000001", results.token.getUsername());
    }

    @Test
    public void accountRegisterOpenedFromThePhonePageLogsIn() {
        ZwSelectLoginActivity login = open();
        press(login, "fenledor_lv_user_register");
        press(login, "fenledor_bt_account_register");
        type(login, "fenledor_et_register_user", "newplayer1");
        type(login, "fenledor_et_register_user_pwd", "secret01");
        press(login, "fenledor_bt_user_register");
        awaitLogin();
        assertEquals(Integer.valueOf(4), results.loginCode);
        assertEquals("newplayer1", results.token.getUsername());
        assertEquals("secret01", SdkServer.account("newplayer1").get("password"));
    }
}
