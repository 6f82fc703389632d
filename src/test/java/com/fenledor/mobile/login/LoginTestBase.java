/*
 * Gives login tests a player's-eye driver for the SDK's login activity under Robolectric: open it,
 * find views on whichever fragment is showing, type, press, and wait for toasts or the game's
 * login result. Every view helper goes through v, which first runs queued main-looper work, so the
 * fragment a previous press switched to is the one searched.
 */
package com.fenledor.mobile.login;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.fenledor.mobile.SdkTestBase;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.mobile.utils.ZwUtils;

import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

/** Drives the login screens as a player does. */
public abstract class LoginTestBase extends SdkTestBase {

    /** ZwPlatform.login (after init, once): the login activity it opens. */
    protected ZwSelectLoginActivity open() {
        // Init runs only while no init result is recorded, so a test that already called initSdk
        // does not init a second time.
        if (results.initCode == null) initSdk();
        ZwPlatform.getInstance().login(game);
        return launched(game, ZwSelectLoginActivity.class);
    }

    /** A view of the page (fragment) shown now. */
    protected static <T extends View> T v(FragmentActivity a, String id) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only the first visible fragment is searched, and the id is looked up by its resource
            // name through ZwUtils.addRInfo rather than an R constant.
            if (f.isVisible()) return f.getView().findViewById(ZwUtils.addRInfo("id", id));
        }
        throw new AssertionError("no page shown");
    }

    protected static String text(FragmentActivity a, String id) {
        return ((TextView) v(a, id)).getText().toString();
    }

    protected static void type(FragmentActivity a, String id, String text) {
        ((TextView) v(a, id)).setText(text);
    }

    protected static void press(FragmentActivity a, String id) {
        press(v(a, id));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(toast()));
    }

    protected void awaitLogin() {
        await(() -> results.loginCode != null);
    }

    /** Account login page: name, password, 登录, and the game's login result. */
    protected ZwSelectLoginActivity loginAs(String name, String pwd) {
        ZwSelectLoginActivity login = open();
        logInOnPage(login, name, pwd);
        awaitLogin();
        return login;
    }

    /** The answer to a call of the SDK's API, for a test's own setup. */
    protected static BaseResponse call(Consumer<ZwHttpCallback<BaseResponse>> api) {
        // A one-element array lets the anonymous callback store the answer where this method can
        // read it after waiting.
        BaseResponse[] answer = new BaseResponse[1];
        api.accept(new ZwHttpCallback<BaseResponse>() {
            public void onSuccess(BaseResponse r) { answer[0] = r; }
            // A failed call fails the test with the SDK's message.
            public void onFailed(String msg) { throw new AssertionError(msg); }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }
}
