/*
 * A sample game screen that calls the platform singleton the way a game would. Each button posts
 * one platform call, and one listener object receives the init, login, pay, exit and logout
 * results and prints them. onCreate builds the buttons, then calls init and then the platform's
 * onCreate. Each lifecycle, result and permission override calls the superclass first and then
 * forwards to the same singleton. The back key is the exception: it skips the superclass, so the
 * activity closes only when the exit result calls finish.
 */
package com.fenledor.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.platform.ZwInitListener;
import com.fenledor.mobile.platform.ZwPlatform;

/** A demo game: integrates the SDK the way a game does. */
public class DemoGameActivity extends Activity {

    /**
     * Boxed so that null means init has not answered yet; the listener's onInitResult sets it, and
     * the test polls it.
     */
    public Integer initCode;
    /**
     * Kept after onCreate so a test can press login with performClick.
     */
    public Button loginButton;

    /**
     * Registered with the platform in onCreate. Its callbacks only print, except init, which
     * records the code, and exit, which finishes the activity.
     */
    private final ZwInitListener listener = new ZwInitListener() {
        @Override public void onInitResult(int code, String msg) { initCode = code; print("init " + code + " " + msg); }
        @Override public void onLoginResult(int code, ZwToken token) {
            // When the token is null only the code is printed; otherwise the user id and username
            // are appended.
            print("login " + code + (token == null ? "" : " user " + token.getUserID() + " " + token.getUsername()));
        }
        @Override public void onPayResult(int code, String msg) { print("pay " + code + " " + msg); }
        // The only place the activity finishes itself; onBackPressed never calls finish directly.
        @Override public void onExitSDK(int code, String msg) { print("exit " + code + " " + msg); finish(); }
        @Override public void onLogout() { print("logout"); }
    };

    /**
     * The prefix tells game output apart from the lines the test host prints with its own prefix.
     */
    static void print(String line) {
        System.out.println("[demo game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        // Each button wraps one platform call and passes this activity as the host. The login
        // button is kept so the test can click it.
        loginButton = button(buttons, "登录", new Runnable() { public void run() { ZwPlatform.getInstance().login(DemoGameActivity.this); } });
        button(buttons, "充值6元", new Runnable() { public void run() { ZwPlatform.getInstance().pay(DemoGameActivity.this, sixYuan()); } });
        button(buttons, "上报角色", new Runnable() { public void run() { ZwPlatform.getInstance().submitExtraData(role()); } });
        button(buttons, "注销", new Runnable() { public void run() { ZwPlatform.getInstance().logout(DemoGameActivity.this); } });
        button(buttons, "客服", new Runnable() { public void run() { ZwPlatform.getInstance().service(DemoGameActivity.this); } });
        button(buttons, "红包", new Runnable() { public void run() { ZwPlatform.getInstance().openRed(DemoGameActivity.this); } });
        button(buttons, "退出", new Runnable() { public void run() { ZwPlatform.getInstance().exitSDK(DemoGameActivity.this); } });
        setContentView(buttons);

        // Registers the listener; its result comes back through onInitResult, which
        // DemoGameExample waits for before pressing login.
        ZwPlatform.getInstance().init(this, listener);
        // Forwarded only after init, so the platform already holds the listener when it sees the
        // create event.
        ZwPlatform.getInstance().onCreate(this);
    }

    /**
     * Adds a button to parent and returns it so callers can keep a reference. action is final
     * because the anonymous click listener captures it.
     */
    private Button button(LinearLayout parent, String text, final Runnable action) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { action.run(); }
        });
        parent.addView(b);
        return b;
    }

    /**
     * A fixed purchase of price 6 for role r1 on server 1. The order id adds the current
     * milliseconds, so each press gives a new id, e.g. demo_ followed by the millisecond count.
     */
    private static ZwPayParams sixYuan() {
        ZwPayParams p = new ZwPayParams();
        p.setProductId("gem_60");
        p.setProductName("60钻石");
        p.setProductDesc("6元60钻石");
        p.setPrice(6);
        p.setRoleId("r1");
        p.setRoleName("勇者");
        p.setRoleLevel(1);
        p.setServerId("1");
        p.setServerName("一区");
        p.setOrderID("demo_" + System.currentTimeMillis());
        p.setExtension("demo");
        return p;
    }

    /**
     * Reports the same role and server as the purchase. Here the level is passed as a string and
     * the server id as an int, as the setters take them.
     */
    private static ZwUserExtraData role() {
        ZwUserExtraData d = new ZwUserExtraData();
        d.setDataType("enterServer");
        d.setRoleID("r1");
        d.setRoleName("勇者");
        d.setRoleLevel("1");
        d.setServerID(1);
        d.setServerName("一区");
        return d;
    }

    /**
     * Each lifecycle override calls the superclass first and then hands the event to the platform.
     */
    @Override protected void onStart() { super.onStart(); ZwPlatform.getInstance().onStart(this); }
    @Override protected void onResume() { super.onResume(); ZwPlatform.getInstance().onResume(this); }
    @Override protected void onPause() { super.onPause(); ZwPlatform.getInstance().onPause(this); }
    @Override protected void onStop() { super.onStop(); ZwPlatform.getInstance().onStop(this); }
    @Override protected void onRestart() { super.onRestart(); ZwPlatform.getInstance().onRestart(this); }
    @Override protected void onDestroy() { super.onDestroy(); ZwPlatform.getInstance().onDestroy(this); }
    @Override protected void onNewIntent(Intent intent) { super.onNewIntent(intent); ZwPlatform.getInstance().onNewIntent(intent); }
    /**
     * super is not called, so the activity stays open until onExitSDK runs finish.
     */
    @Override public void onBackPressed() { ZwPlatform.getInstance().onBackPressed(); ZwPlatform.getInstance().exitSDK(this); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZwPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZwPlatform.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The platform method also takes the activity. DemoGameExample calls this override
        // directly with an all-granted result.
        ZwPlatform.getInstance().onRequestPermissionResult(this, requestCode, permissions, grantResults);
    }
}
