/*
 * Runs the two password flows of the login screens against the stub server: resetting a forgotten
 * password with an SMS code and then logging in with it, and changing a known password.
 */
package com.fenledor.mobile.login;

import static org.junit.Assert.*;

import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.stub.SdkServer;

import org.junit.Test;

public class PasswordTest extends LoginTestBase {

    private static final String PHONE = "13800000002";

    @Test
    public void forgotPasswordSetsANewOneByCodeThatLogsIn() {
        initSdk();
        // The account is registered through the API rather than the screens, and this sends the
        // first of the two sendCode requests awaited below.
        call(cb -> LoginImplAPI.getCode(PHONE, "regphone", cb));
        call(cb -> LoginImplAPI.phoneRegister(PHONE, SdkServer.lastCode(PHONE), "regphone", "secret01", cb));
        ZwSelectLoginActivity login = open();
        press(login, "zw_user_login");
        press(login, "fenledor_tv_forget_pwd");
        type(login, "fenledor_et_forget_phone", PHONE);
        press(login, "fenledor_bt_forget_code");
        // Waiting for the second sendCode request, the one the button sent, makes lastCode return
        // the new code rather than the registration one.
        await(() -> SdkServer.requests("user/sendCode").size() == 2);
        type(login, "fenledor_et_forget_code", SdkServer.lastCode(PHONE));
        type(login, "fenledor_et_forget_pwd", "newpass01");
        press(login, "fenledor_bt_result_forget_pwd");
        awaitToast("修改成功");

        type(login, "fenledor_et_login_user", PHONE);
        type(login, "fenledor_et_login_pwd", "newpass01");
        press(login, "fenledor_bt_login");
        awaitLogin();
        assertEquals(Integer.valueOf(4), results.loginCode);
    }

    @Test
    public void changePasswordChangesItOnTheServer() {
        SdkServer.addAccount("player03", "secret03", true);
        ZwSelectLoginActivity login = open();
        press(login, "zw_user_login");
        press(login, "fenledor_tv_forget_pwd");
        // The change-password page is reached from the forgot-password page, and its submit button
        // has the same id as the button that opened it.
        press(login, "fenledor_bt_change_pwd");
        type(login, "fenledor_et_changepwd_user", "player03");
        type(login, "fenledor_et_changepwd_old_pwd", "secret03");
        type(login, "fenledor_et_changepwd_new_pwd", "newpass03");
        type(login, "fenledor_et_changepwd_new_result_pwd", "newpass03");
        press(login, "fenledor_bt_change_pwd");
        awaitToast("修改密码成功");
        assertEquals("newpass03", SdkServer.account("player03").get("password"));
        // After a successful change the screen goes back to the account login page.
        assertEquals("账号登录", text(login, "fenledor_tv_login_title"));
    }
}
