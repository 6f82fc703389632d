/*
 * A process-wide core that keeps the current host activity, a main-thread Handler, the logged-in
 * token and the init response. It sends each result to every registered listener in registration
 * order. init sets the activity and handler. runOnMainThread creates a missing handler itself, and
 * the meta-data readers fall back to the connect SDK's activity when none is set.
 */
package com.fenledor.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.net.entity.InitBean;
import com.fenledor.mobile.platform.ZwConnectSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK核心：保存上下文、登录信息，并把结果分发给所有监听
 */
public class ZwSDK {

    /**
     * Created lazily on the first getInstance call and never replaced afterwards.
     */
    private static ZwSDK instance;
    /**
     * Registration order is dispatch order; setSDKListener refuses null and duplicates.
     */
    private final List<ZwSDKListener> listeners = new ArrayList<ZwSDKListener>();
    private Activity context;
    private Handler mainHandler;
    private ZwToken token;
    private InitBean initData;

    public static ZwSDK getInstance() {
        if (instance == null) {
            instance = new ZwSDK();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.context = activity;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void setSDKListener(ZwSDKListener listener) {
        // contains compares with equals, so registering the same listener twice keeps only one
        // entry.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void onResult(int code, String msg) {
        // size is read on every pass, so a listener added during dispatch is also called in the
        // same pass.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onResult(code, msg);
        }
    }

    public void onLoginResult(String result) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onLoginResult(result);
        }
    }

    public void onAuthResult(ZwToken token) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onAuthResult(token);
        }
    }

    /**
     * Always posts, even from the main thread, so the runnable runs later on the looper and never
     * inline.
     */
    public void runOnMainThread(Runnable runnable) {
        // Covers calls made before init has created the handler.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    public void setContext(Activity activity) {
        this.context = activity;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns an empty string when no context is known or the key is absent.
     */
    public String getSubChannel() {
        return getMetaData("zw_sub_channel");
    }

    public String getMarkID() {
        return getMetaData("zw_ad_mark");
    }

    // ZwConnectSDK.setAppInfo asks for these before init(activity) has run
    private String getMetaData(String key) {
        // The activity set by init or setContext takes precedence over the fallback.
        Context ctx = context != null ? context : ZwConnectSDK.getInstance().getActivity();
        return ctx == null ? "" : ZwSDKTools.getMetaData(ctx, key);
    }

    public String getSDKUserID() {
        // An empty string when no token is held; otherwise the numeric id as text, e.g. 1024
        // becomes "1024".
        return token == null ? "" : String.valueOf(token.getUserID());
    }

    public ZwToken getZWToken() {
        return token;
    }

    public void setZWToken(ZwToken token) {
        this.token = token;
    }

    /**
     * Clears login state; getSDKUserID then returns an empty string.
     */
    public void setUserNull() {
        this.token = null;
    }

    public InitBean getInitData() {
        return initData;
    }

    public void setInitData(InitBean data) {
        this.initData = data;
    }

    // 生命周期：渠道插件在此接管游戏生命周期，本项目的插件不需要
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
