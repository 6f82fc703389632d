/*
 * Checks that init reports code 1 to the game's listener, and that a login then starts the
 * choose-login page with the 账号登录 and 一键注册 rows in its content.
 */
package com.fenledor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.platform.ZwPlatform;

import org.junit.Test;

import java.util.List;

public class InitTest extends SdkTestBase {

    @Test
    public void initReportsSuccessAndLoginOpensTheChooseLoginPage() {
        initSdk();
        assertEquals(Integer.valueOf(1), results.initCode);

        ZwPlatform.getInstance().login(game);
        ZwSelectLoginActivity login = launched(game, ZwSelectLoginActivity.class);
        // texts collects only visible, non-empty texts, so a hidden row fails these checks.
        List<String> shown = texts(find(login, "main_container_content"));
        assertTrue(shown.toString(), shown.contains("账号登录"));
        assertTrue(shown.toString(), shown.contains("一键注册"));
    }
}
