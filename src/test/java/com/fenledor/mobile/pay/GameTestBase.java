package com.fenledor.mobile.pay;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenledor.mobile.SdkTestBase;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.mobile.utils.ZwUtils;
import com.fenledor.stub.SdkServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Init, then a login through the SDK's account-login page, as a player does it. */
abstract class GameTestBase extends SdkTestBase {

    static View find(View root, String id) {
        return root.findViewById(ZwUtils.addRInfo("id", id));
    }

    /** A press, past the 1 s guard of ZwUtils.isFastClick. */
    static void click(View v) throws Exception {
        Field last = ZwUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.set(null, 0L);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void logIn(String name, boolean realNamed) throws Exception {
        SdkServer.addAccount(name, "pass1234", realNamed);
        initSdk();
        ZwPlatform.getInstance().login(game);
        View page = launched(game, ZwSelectLoginActivity.class).getWindow().getDecorView();
        click(find(page, "zw_user_login"));
        ((TextView) find(page, "fenledor_et_login_user")).setText(name);
        ((TextView) find(page, "fenledor_et_login_pwd")).setText("pass1234");
        click(find(page, "fenledor_bt_login"));
        await(new Callable<Boolean>() {
            public Boolean call() { return results.loginCode != null; }
        });
    }
}
