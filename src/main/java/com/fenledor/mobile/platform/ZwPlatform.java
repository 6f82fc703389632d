/*
 * The entry point the game calls. It forwards login, logout, payment, role data, exit and openRed
 * to ZwConnectSDK, opens the customer-service web page itself, and relays activity lifecycle and
 * permission callbacks to ZwSDK. init must come first: it asks for write access to external
 * storage and, through ZwPlatformClosure, starts ZwConnectSDK only once that permission passes,
 * while a refusal is reported to the listener. ZwControlCenter turns the orientation constants
 * into ActivityInfo values, and onResume and onPause also notify AppLog.
 */
package com.fenledor.mobile.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.toutiao.ToutiaoSDK;
import com.fenledor.mobile.utils.PermissionsUtils;

public class ZwPlatform {

	private static ZwPlatform instance;

    public static ZwPlatform getInstance() {
        if (instance == null) {
            instance = new ZwPlatform();
        }
        return instance;
    }

	/**
	 * These are the values zwSetScreenOrientation accepts; ZwControlCenter maps each to an
	 * ActivityInfo constant, e.g. 3 becomes SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
	 */
	public static final int SCREEN_ORIENTATION_PORTRAIT = 0; //竖屏
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 1; //横屏

    public static final int SCREEN_ORIENTATION_AUTO = 2; //横竖屏自适应
    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 3;//横屏自动旋转

	/**
	 * 初始化
	 */
	public void init(final Activity activity, ZwInitListener listener) {
		// Starting ZwConnectSDK waits for the permission callback in ZwPlatformClosure, but the
		// ToutiaoSDK call below runs in this call on API 23 and above, whatever the permission
		// outcome.
		PermissionsUtils.getInstance().requestPermission(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new ZwPlatformClosure(this, activity, listener));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ToutiaoSDK.getInstance().initSDK(activity);
		}
	}

	/**
	 * 登录
	 */
	public void login(Activity activity) {
		ZwConnectSDK.getInstance().loginSDK(activity);
	}

	/**
	 * 注销
	 */
	public void logout(Activity activity) {
		ZwConnectSDK.getInstance().logout(activity);
	}

	/**
	 * 防沉迷查询
	 */
	public void queryAntiAddiction(final Activity activity) {
		ZwConnectSDK.getInstance().queryAntiAddiction(activity);
	}

	/**
	 * 上报角色信息
	 */
	public void submitExtraData(ZwUserExtraData sdkData) {
		ZwConnectSDK.getInstance().submitExtraData(sdkData);
	}

	/**
	 * 退出
	 */
	public void exitSDK(Activity activity) {
		ZwConnectSDK.getInstance().exitSDK(activity);
	}


	/**
	 * 充值
	 */
	public void pay(Activity activity, ZwPayParams payParams) {
		ZwConnectSDK.getInstance().pay(activity, payParams);
	}


	/**
	 * 打开客服页面
	 */
	public void service(Activity activity) {
		// Builds the same query as the floating menu's service item, but takes the user ID from
		// ZwSDK.getSDKUserID instead of gUser.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("user_id").
				append("=").append(ZwSDK.getInstance().getSDKUserID()).append("&").
				append("game_id").append("=").append(ZwBaseInfo.gGame_id).append("&").
				append("game_pkg").append("=").append(ZwBaseInfo.gGame_pkg).append("&").
				append("partner_id").append("=").append(ZwBaseInfo.gPartner_id);


		Intent intent = new Intent(activity, ZwCommonWebActivity.class);
		intent.putExtra("url", "http://sdk.gameservice.example/v1/game/gamekefu?" + stringBuffer);
		activity.startActivity(intent);
	}

	/**
	 * 设置屏幕朝向
	 */
	public void zwSetScreenOrientation(int direction) {
		// Only records the orientation in ZwBaseInfo; no activity is changed here.
		ZwControlCenter.getInstance().setScreenOrientation(direction);
	}

	public String getZwSdkVersion() {
		return "1.6.0";
	}


	/**
	 * 闪屏启动入口
	 */
	public void onLauncherCreate(Activity activity) {
	}

	public void onLauncherNewIntent(Intent intent) {
	}

	public void onLauncherResume(Activity activity) {
	}

	public void openRed(Activity activity) {
		ZwConnectSDK.getInstance().openRed(activity);
	}


	private boolean mIsMoreAct = false;

	public void onCreate(Activity activity) {
		Log.e("fenledor", "onCreate");
		ZwSDK.getInstance().onCreate();
	}

	public void onStart(final Activity activity) {
		Log.e("fenledor", "onStart");
		ZwSDK.getInstance().onStart();
	}


	public void onResume(Activity activity) {
		Log.e("fenledor", "onResume");
		// AppLog is notified before ZwSDK, both here and in onPause.
		AppLog.onResume(activity);
		ZwSDK.getInstance().onResume();
	}

	public void onPause(Activity activity) {
		Log.e("fenledor", "onPause");
		AppLog.onPause(activity);
		ZwSDK.getInstance().onPause();
	}

	public void onStop(Activity activity) {
		Log.e("fenledor", "onStop");
		ZwSDK.getInstance().onStop();
	}

	public void onDestroy(final Activity activity) {
		Log.e("fenledor", "onDestroy");
		ZwSDK.getInstance().onDestroy();

	}

	public void onRestart(Activity activity) {
		Log.e("fenledor", "onRestart");
		ZwSDK.getInstance().onRestart();
	}

	public void onBackPressed() {
		Log.e("fenledor", "onBackPressed");
		ZwSDK.getInstance().onBackPressed();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		Log.e("fenledor", "onConfigurationChanged");
		ZwSDK.getInstance().onConfigurationChanged(newConfig);
	}

	public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		Log.e("fenledor", "onRequestPermissionResult");
		// The game's activity has to forward its permission results here so that PermissionsUtils,
		// which made the request in init, can receive them before ZwSDK does.
		PermissionsUtils.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);

		ZwSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
	}

	public void onNewIntent(Intent intent) {
		Log.e("fenledor", "onNewIntent");
		ZwSDK.getInstance().onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("fenledor", "onActivityResult");
		ZwSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		Log.e("fenledor", "onWindowFocusChanged");
		ZwSDK.getInstance().onWindowFocusChanged(hasFocus);
	}

}
