package com.fenledor.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwControlCenter;
import com.fenledor.mobile.platform.ZwInitListener;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.mobile.toutiao.ToutiaoSDK;
import com.fenledor.mobile.utils.HandlerThreadUtils;
import com.fenledor.mobile.utils.PermissionsUtils;
import com.fenledor.mobile.utils.ZwUtils;
import com.fenledor.stub.SdkServer;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the server stand-in, points the SDK at it and gives each test a clean SDK. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /** Records what the SDK reports to the game. */
    public static class Results implements ZwInitListener {
        /**
         * Entries are appended in the order the SDK calls back, so a test can wait for the list to
         * grow past a size it noted earlier.
         */
        public final List<String> events = new ArrayList<>();
        /**
         * Null until the matching callback runs; tests clear them by hand before waiting for a
         * second result of the same kind.
         */
        public Integer initCode, loginCode, payCode, exitCode;
        public ZwToken token;
        public boolean loggedOut;

        @Override public void onInitResult(int code, String msg) { initCode = code; events.add("init " + code + " " + msg); }
        @Override public void onLoginResult(int code, ZwToken t) { loginCode = code; token = t; events.add("login " + code); }
        @Override public void onPayResult(int code, String msg) { payCode = code; events.add("pay " + code + " " + msg); }
        @Override public void onExitSDK(int code, String msg) { exitCode = code; events.add("exit " + code); }
        @Override public void onLogout() { loggedOut = true; events.add("logout"); }
    }

    protected Activity game;
    protected Results results = new Results();

    @Before
    public void startServer() throws Exception {
        // Robolectric keeps static fields between tests, so each listed class's fields of its own
        // type are nulled and getInstance builds a fresh object. A static field declared with any
        // other type is left as it is.
        for (Class<?> c : new Class<?>[]{ZwSDK.class, ZwPlatform.class, ZwConnectSDK.class, ZwControlCenter.class,
                ZwLoginControl.class, ToutiaoSDK.class, HandlerThreadUtils.class, PermissionsUtils.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // The cached toast is dropped too, so a toast from a previous test's context is not
        // reused.
        Field toast = ToastUtil.class.getDeclaredField("mToast");
        toast.setAccessible(true);
        toast.set(null, null);
        ZwBaseInfo.gUser = null;
        ZwBaseInfo.gPartner_id = null;
        ZwBaseInfo.restricted_login = false;
        ZwBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Requests and settings recorded by SdkServer are cleared before it starts, so
        // requests(...) counts only this test's calls.
        SdkServer.reset();
        int port = SdkServer.start(0);
        // OkHttp's default ProxySelector reads these properties, so plain-http requests to any
        // host go to SdkServer on whatever port start returned.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void finishCalls() throws Exception {
        // the calls a test left in flight answer into it, not into the next one
        Field client = ZwHttpUtil.class.getDeclaredField("mOkHttpClient");
        client.setAccessible(true);
        // Waits at most 250 × 20 ms = 5 s for running calls, then idles the main looper so the
        // callbacks they posted run now.
        Dispatcher calls = ((OkHttpClient) client.get(ZwHttpUtil.getInstance())).dispatcher();
        for (int i = 0; i < 250 && calls.runningCallsCount() > 0; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared only after the calls have ended, so no request made by this test looks for a
        // proxy after the properties are gone.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** ZwPlatform.init with the storage permission granted, waiting for its result. */
    protected void initSdk() {
        // Granted before init so init finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ZwPlatform.getInstance().init(game, results);
        await(new Callable<Boolean>() {
            public Boolean call() { return results.initCode != null; }
        });
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
    protected static void await(Callable<Boolean> condition) {
        // Only an exception thrown on the last attempt is kept as the cause; a later false result
        // clears it.
        Exception notYet = null;
        // 300 rounds of idle plus a 20 ms sleep give about 6 s. A condition that throws, for
        // example because a field is still null, counts as not met yet.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) return;
                notYet = null;
            } catch (Exception e) {
                notYet = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time", notYet);
    }

    /** Builds the activity of that type that the given one started; pages the SDK opens meanwhile are passed over. */
    protected static <T extends Activity> T launched(final Activity from, final Class<T> type) {
        final Intent[] found = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity consumes each intent, so started intents of other types
                // are dropped and later calls cannot find them.
                for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                        found[0] = next;
                        return true;
                    }
                }
                return false;
            }
        });
        Intent next = found[0];
        // Built from the found intent so the activity sees its extras; the idle runs work that its
        // setup posted.
        T started = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    /** The view with the given id name (as ZwUtils.addRInfo finds it) under a view or in an activity. */
    protected static <T extends View> T find(View root, String id) {
        // The id is looked up by name through ZwUtils.addRInfo; the result is cast to whatever T
        // the caller assigns it to.
        return root.findViewById(ZwUtils.addRInfo("id", id));
    }

    protected static <T extends View> T find(Activity page, String id) {
        return page.findViewById(ZwUtils.addRInfo("id", id));
    }

    /** Forgets the last press, which ZwUtils.isClickAllowed (real clock) compares a press with. */
    protected static void forgetLastClick() {
        try {
            Field last = ZwUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // With 0, any current clock time is more than a second later, so the next press is
            // accepted.
            last.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A press not within a second of the last one, which ZwUtils.isClickAllowed would refuse; then the main looper runs. */
    protected static void press(View view) {
        forgetLastClick();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On the SDK's login page: the account-login row, name, password, 登录 (the caller waits for what follows). */
    protected static void logInOnPage(ZwSelectLoginActivity page, String name, String pwd) {
        press(find(page, "zw_user_login"));
        ((TextView) find(page, "fenledor_et_login_user")).setText(name);
        ((TextView) find(page, "fenledor_et_login_pwd")).setText(pwd);
        press(find(page, "fenledor_bt_login"));
    }

    /** The url a ZwCommonWebActivity loaded. */
    protected static String url(Activity web) {
        // Expects the WebView to be the first child of the activity's content view.
        return shadowOf((WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    /** The texts of the visible TextViews (buttons too) under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A GONE or INVISIBLE view hides its whole subtree. Texts are collected depth-first in
        // child order, and empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
