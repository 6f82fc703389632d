/*
 * Holds the session state for payment and role data, and carries out logout, exit, app-info setup,
 * screen orientation and payment on behalf of the public platform entry point. A lazily created
 * singleton keeps the last submitted role data, the last fetched order and the last payment
 * parameters, and callers read them back through the getters. Payment first requests an order from
 * the server behind a loading dialog. On code 200 it stores the order and order ID before opening
 * the payment screen, while code 400 opens the login-selection screen in "card" mode. Logout
 * clears the token fields, the floating menu and the auto-login flag before it reports its result.
 */
package com.fenledor.mobile.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.game.sdk.plugin.FenledorPay;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.activity.ZwWebPayActivity;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwAppInfo;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.api.PayImplApi;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.entity.ZwOrder;
import com.fenledor.mobile.net.entity.ZwOrderBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.utils.HandlerThreadUtils;
import com.fenledor.mobile.utils.ZwUtils;

public class ZwControlCenter {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static ZwControlCenter instance;
    /**
     * Role data from the latest submitExtraData call; null until one is made.
     */
    private ZwUserExtraData extraData;
    /**
     * Order from the last order request that answered 200 in sdkPay or sdkAuthPay; a later failed
     * request leaves the earlier order in place.
     */
    private ZwOrder order;
    /**
     * Set before the server answers, so it holds the latest request's parameters even when that
     * order request then fails.
     */
    private ZwPayParams payParams;


    public static ZwControlCenter getInstance() {
        if (instance == null) {
            instance = new ZwControlCenter();
        }
        return instance;
    }

    public ZwOrder getOrder() {
        return order;
    }

    public ZwPayParams getPayParams() {
        return payParams;
    }

    public ZwUserExtraData getUserExtraData() {
        return extraData;
    }


    /**
     * 登出
     *
     * @param activity
     */
    public void sdkLogout(Activity activity) {
        // Token fields are cleared first, so the session is already empty when the logout result
        // is reported below.
        setUserInfoNull();
        // Destroys the floating menu if one exists and resets the field, so the next login builds
        // a new one.
        ZwLoginControl.getInstance().stopFloatView();

        // ZwLoginControl.isAutoLogin reads this same key, so with it false the next login opens
        // the selection screen in "command" mode rather than "auto".
        ZwUtils.setSharePreferences(activity, "fenledor_auto_login", false);

        ZwSDK.getInstance().onResult(8, "logout success");
        // Pairs with the HandlerThreadUtils.startThread call that ZwLoginControl makes after login
        // for accounts under 18.
        HandlerThreadUtils.getInstance().removeCallbacks();
    }

    /**
     * 退出
     *
     * @param activity
     */
    public void sdkExit(Activity activity) {
        // Only reports the exit result; unlike sdkLogout, it clears no state.
        ZwSDK.getInstance().onResult(36, "exit success");
    }

    public void queryAntiAddiction(Activity activity) {

    }

    /**
     * 初始化
     */
    public void initAppInfo(ZwAppInfo appInfo) {
        // Copies the app identity into static ZwBaseInfo fields, which the query strings in
        // openRed and in the service pages read, so this has to run before those features.
        ZwBaseInfo.gContext = appInfo.getCtx();
        ZwBaseInfo.gGame_id = appInfo.getGame_id();
        ZwBaseInfo.gGame_pkg = appInfo.getGame_pkg();
        ZwBaseInfo.gPartner_id = appInfo.getPartner_id();
        ZwBaseInfo.gAd_mark = appInfo.getAd_mark();
    }

    /**
     * 设置屏幕方向
     *
     * @param dir
     */
    public void setScreenOrientation(int dir) {
        // Codes that no case matches keep this default; e.g. dir 5 stores
        // SCREEN_ORIENTATION_SENSOR, the same as SCREEN_ORIENTATION_AUTO (2).
        int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        switch (dir) {
            case ZwPlatform.SCREEN_ORIENTATION_AUTO:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
            case ZwPlatform.SCREEN_ORIENTATION_LANDSCAPE:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case ZwPlatform.SCREEN_ORIENTATION_PORTRAIT:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case ZwPlatform.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
        }
        // Only stores the value; nothing here applies it to an activity.
        ZwBaseInfo.screenOrientation = orientation;
    }

    /**
     * 角色信息

     * @param userExtraData
     */
    public void submitExtraData(ZwUserExtraData userExtraData) {
        // Stored before the upload, so getUserExtraData returns it even when the request fails.
        extraData = userExtraData;
        ZwSDK.getInstance().onResult(42, "sdk submitExtraData");
        // The server reply is only logged and a failure is ignored, so the game learns nothing of
        // the upload beyond the result reported just above.
        LoginImplAPI.submitExtraData(extraData, new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                Log.d("TAG", "code: " + response.getCode());
            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

    /**
     * 支付
     *
     * @param params
     */
    public void sdkPay(Activity activity, ZwPayParams params) {
        // Only a price of exactly zero is rejected, and it is rejected before any state changes,
        // so a refused call leaves payParams and order as they were.
        if (params.getPrice() == 0) {
            ToastUtil.showShort(activity, "参数有误，请检查参数！");
            return;
        }

        payParams = params;
        // Both the success and the failure callback cancel this dialog before doing anything else.
        ZwLoadingDialog.showDialogForLoading(activity);
        PayImplApi.getOrder(activity, params, new ZwHttpCallback<ZwOrderBean>() {
            @Override
            public void onSuccess(ZwOrderBean info) {
                ZwLoadingDialog.cancelDialogForLoading();
                // Code 200 writes the returned order ID into the caller's own params object, which
                // is also the object getPayParams returns, and then opens the payment screen.
                if (info.getCode() == 200) {
                    order = info.data;
                    params.setOrderID(info.data.getOrderid());
                    ZwSDK.getInstance().onResult(41, "get order success");
                    doPay(activity);
                } else if (info.getCode() == 400) {
                    ToastUtil.showLong(activity, info.getMessage());
                    Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
                    intent.putExtra("loginType", "card");
                    activity.startActivity(intent);
                    ZwSDK.getInstance().onResult(11, "get oder fail");
                } else {
                    ZwSDK.getInstance().onResult(11, "get oder fail");
                    ToastUtil.showLong(activity, info.getMessage());
                }
            }

            @Override
            public void onFailed(String msg) {
                ZwLoadingDialog.cancelDialogForLoading();
                ToastUtil.showShort(activity, msg);
                ZwSDK.getInstance().onResult(11, "get oder fail");
            }
        });
    }

    /**
     * Follows sdkPay without the zero-price check and also copies the order's ext into params; the
     * order's payType then picks the payment route.
     */
    public void sdkAuthPay(Activity activity, ZwPayParams params) {
        payParams = params;
        ZwLoadingDialog.showDialogForLoading(activity);
        PayImplApi.getAuthOrder(activity, params, new ZwHttpCallback<ZwOrderBean>() {
            @Override
            public void onSuccess(ZwOrderBean info) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (info.getCode() == 200) {
                    order = info.data;
                    params.setOrderID(info.data.getOrderid());
                    params.setExtension(info.data.getExt());
                    ZwSDK.getInstance().onResult(41, "get auth order success");
                    // payType 1 hands params, which now carry the order ID and ext, to
                    // FenledorPay; any other value, e.g. 0 or 2, opens ZwWebPayActivity.
                    if (info.data.getPayType() == 1){
                        FenledorPay.getInstance().pay(params);
                    }else {
                        doPay(activity);
                    }
                } else if (info.getCode() == 400) {
                    ToastUtil.showLong(activity, info.getMessage());
                    Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
                    intent.putExtra("loginType", "card");
                    activity.startActivity(intent);
                    ZwSDK.getInstance().onResult(11, "get oder fail");
                } else {
                    ToastUtil.showLong(activity, info.getMessage());
                    ZwSDK.getInstance().onResult(11, "get oder fail");
                }
            }

            @Override
            public void onFailed(String msg) {
                ZwLoadingDialog.cancelDialogForLoading();
                ToastUtil.showShort(activity, msg);
                ZwSDK.getInstance().onResult(11, "get oder fail");
            }
        });
    }

    /**
     * The intent carries no extras, so the order and params stored just before are reachable only
     * through getOrder and getPayParams.
     */
    public void doPay(Activity activity) {
        Intent intent = new Intent(activity, ZwWebPayActivity.class);
        activity.startActivity(intent);
    }

    public void openRed(Activity activity) {
        // The user ID comes from ZwSDK and the game fields come from the statics set in
        // initAppInfo; the values are joined as given.
        String query = "user_id=" + ZwSDK.getInstance().getSDKUserID() + "&game_id=" + ZwBaseInfo.gGame_id
                + "&game_pkg=" + ZwBaseInfo.gGame_pkg + "&partner_id=" + ZwBaseInfo.gPartner_id;
        Intent intent = new Intent(activity, ZwCommonWebActivity.class);
        intent.putExtra("url", "http://sdk.gamesdk.example/v1/game/red?" + query);
        activity.startActivity(intent);
    }

    public boolean isActive(Context ctx) {
        return ZwUtils.getStringKeyForBoolValue(ctx, "fenledor_activate");
    }


    /**
     * Blanks every field of the current token and then the SDK user; when there is no token,
     * nothing runs, including setUserNull.
     */
    private void setUserInfoNull() {
        if (ZwSDK.getInstance().getZWToken() != null) {
            ZwSDK.getInstance().getZWToken().setExtension(null);
            ZwSDK.getInstance().getZWToken().setSdkUserID(null);
            ZwSDK.getInstance().getZWToken().setSdkUsername(null);
            ZwSDK.getInstance().getZWToken().setToken(null);
            ZwSDK.getInstance().getZWToken().setSuc(false);
            ZwSDK.getInstance().getZWToken().setUserID(0L);
            ZwSDK.getInstance().getZWToken().setUsername(null);
            ZwSDK.getInstance().setUserNull();
        }
    }
}
