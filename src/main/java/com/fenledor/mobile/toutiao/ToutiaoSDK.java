/*
 * Forwards the host SDK's result events to the AppLog analytics library and to the server log
 * endpoint. initSDK first reads the app ID, app name and channel from manifest metadata. It then
 * starts AppLog with them and installs a ZwSDK listener. That listener turns result codes 39, 10
 * and 42 into register, purchase and role events. Register and purchase events are also posted
 * through LogAPI.log, carrying a JSON summary from encodeLogResult that reads the stored app
 * fields.
 */
package com.fenledor.mobile.toutiao;

import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwSDKListenerAdapter;
import com.fenledor.game.sdk.ZwSDKTools;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.platform.ZwControlCenter;
import com.fenledor.mobile.utils.ZwUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton. getInstance builds the instance on its first call and takes no lock.
 */
public class ToutiaoSDK {
    private static final String TAG = "fenledor";
    /**
     * These three fields are null until getParams runs. encodeLogResult reads them for every
     * logged event.
     */
    private String APPID;
    private String APPName;
    private String Channel;
    private static ToutiaoSDK instance;

    public static ToutiaoSDK getInstance() {
        if (instance == null) {
            instance = new ToutiaoSDK();
        }
        return instance;
    }

    /**
     * The order matters here. getParams must fill APPID and Channel before init passes them to
     * InitConfig.
     */
    public void initSDK(Context context) {
        getParams(context);
        init(context);
    }

    private void getParams(Context context) {
        APPID = ZwSDKTools.getMetaData(context, "TOUTIAO_APP_ID");
        APPName = ZwUtils.getStringFromMetaData(context, "TOUTIAO_APP_NAME");
        Channel = ZwUtils.getStringFromMetaData(context, "TOUTIAO_CHANNEL");
        Log.d(TAG, "APPID: " + APPID);
        Log.d(TAG, "APPName: " + APPName);
        Log.d(TAG, "Channel: " + Channel);
    }

    private void init(Context context) {
        InitConfig config = new InitConfig(APPID, Channel);
        config.setUriConfig(0);
        config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                Log.d(TAG, s, throwable);
            }
        });
        config.setEnablePlay(true);
        AppLog.init(context, config);
        Log.d(TAG, "toutiao sdk init");
        // Sets the ZwSDK listener. Codes other than 39, 10 and 42 fall through the switch and are
        // ignored.
        ZwSDK.getInstance().setSDKListener(new ZwSDKListenerAdapter() {
            @Override
            public void onResult(int code, String msg) {
                // 39: register, 10: pay, 42: extra data
                switch (code) {
                    case 39:
                        Log.d(TAG, "register success");
                        // The result message is passed as the uid, so for code 39 msg is treated
                        // as the user ID.
                        setRegister("register", msg, true);
                        break;
                    case 10:
                        Log.d(TAG, "pay success");
                        // purchase calls methods on these pay params, so ZwControlCenter must hold
                        // them by the time code 10 arrives.
                        purchase(ZwControlCenter.getInstance().getPayParams(), true);
                        break;
                    case 42:
                        Log.d(TAG, "extra data");
                        setUpdateLevel(ZwControlCenter.getInstance().getUserExtraData());
                        break;
                }
            }
        });
    }

    /**
     * Reports the registration to AppLog, then posts a JSON summary to the server with order "0"
     * and price 0, using method as the log type.
     */
    private void setRegister(String method, String uid, boolean is_success) {
        Log.d(TAG, "setRegister");
        Log.d(TAG, "method: " + method);
        Log.d(TAG, "uid: " + uid);
        GameReportHelper.onEventRegister(method, true);
        LogAPI.log(ZwSDK.getInstance().getContext(), uid, encodeLogResult(is_success, method, "0", 0), method, new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                Log.d("TAG", "code: " + data.getCode());
            }

            @Override
            public void onFailed(String e) {

            }
        });
    }

    /**
     * Reports to AppLog with a currency of "¥", then posts a "pay" summary with the order ID, for
     * the user ID held by ZwSDK. If getPrice returns a fractional value such as 6.99, each (int)
     * cast truncates it to 6.
     */
    private void purchase(ZwPayParams params, boolean is_success) {
        Log.d(TAG, "purchase: " + is_success);
        Log.d(TAG, "price: " + (int) params.getPrice());
        GameReportHelper.onEventPurchase(null, null, null, 1, null, "¥", is_success, (int) params.getPrice());
        LogAPI.log(ZwSDK.getInstance().getContext(), ZwSDK.getInstance().getSDKUserID(), encodeLogResult(is_success, "pay", params.getOrderID(), (int) params.getPrice()), "pay", new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                Log.d("TAG", "code: " + data.getCode());
            }

            @Override
            public void onFailed(String e) {

            }
        });
    }

    /**
     * A null data object is skipped. A data type other than "createrole" or "levelup" does
     * nothing.
     */
    private void setUpdateLevel(ZwUserExtraData data) {
        Log.d(TAG, "setUpdateLevel");
        if (data != null) {
            // equals is called on getDataType(), so a null data type would throw here.
            if(data.getDataType().equals("createrole")){
                Log.d(TAG, "create_gamerole");
                GameReportHelper.onEventCreateGameRole("create_gamerole");
            }else if(data.getDataType().equals("levelup")){
                Log.d(TAG, "level_gamerole");
                // Integer.parseInt throws NumberFormatException when the role level is not a
                // decimal integer, such as "" or "5a".
                GameReportHelper.onEventUpdateLevel(Integer.parseInt(data.getRoleLevel()));
            }
        }
    }

    /**
     * Builds a flat JSON summary with the keys appid, appName, channel, isSuccess, type, order and
     * price. JSONObject.put with a null value removes that key, so fields still null before
     * initSDK are left out. A JSONException is only printed, and whatever was filled so far is
     * still returned.
     */
    private String encodeLogResult(boolean is_success, String type, String order, int price) {
        JSONObject ext = new JSONObject();
        try {
            ext.put("appid", APPID);
            ext.put("appName", APPName);
            ext.put("channel", Channel);
            ext.put("isSuccess", is_success);
            ext.put("type", type);
            ext.put("order", order);
            ext.put("price", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ext.toString();
    }

}
