/*
 * Base for channel adapters: the constructor stores the context, builds an MRequestManager and
 * then runs the subclass's initPlatform, while login checks the context before delegating to
 * loginPlatform. pay validates the order, creates it on the server through requestManager and,
 * depending on the reply, either initialises YXSDK and pays through it or passes the reply data to
 * the subclass's payPlatform; server rejections, transport errors and parse errors end at the pay
 * listener. setLogoutListener registers a YXSDK switch-account listener that saves the new
 * account's credentials. The remaining interface methods are empty defaults for subclasses to
 * override.
 */
package com.syvidex.msdk.api.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.syvidex.msdk.BaseYXMCore;
import com.syvidex.msdk.api.DSOrderBean;
import com.syvidex.msdk.api.InitBean;
import com.syvidex.msdk.api.MRequestCallBack;
import com.syvidex.msdk.api.MRequestManager;
import com.syvidex.msdk.api.MultiSDKUtils;
import com.syvidex.msdk.api.YXMResultListener;
import com.syvidex.msdk.api.YXMSdkInterface;
import com.syvidex.msdk.utils.ZipString;
import com.syvidex.sdk.core.YXSDK;
import com.syvidex.sdk.core.YXSDKListener;
import com.syvidex.sdk.utils.Util;
import com.syvidex.sdk.views.common.TNConfirmDialog;
import com.syvidex.sdk.views.common.TNViewUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Platform implements YXMSdkInterface{

    protected Context platformContext;

    protected MRequestManager requestManager = null;

    protected YXMResultListener logoutListn;

    protected boolean isNeedInputMoney = true;

    /**
     * Runs initPlatform from the constructor, so a subclass's init executes before that subclass's
     * constructor body and field initialisers; platformContext and requestManager are assigned
     * first so the subclass can already use them.
     */
    public Platform(Context context, InitBean initBean, YXMResultListener listener){
        BaseYXMCore.sendLog("yx --> platform --> Platform()");
        this.platformContext = context;
        requestManager = new MRequestManager(platformContext);
        initPlatform(listener);
    }

    /**
     * 初始化平台参数
     * @param listener
     */
    protected abstract void initPlatform(YXMResultListener listener);

    /**
     * 平台授权登录
     * @param listener
     */
    protected abstract void loginPlatform(final YXMResultListener listener);

    /**
     * 调用支付接口
     * @param context
     * @param order
     * @param moid
     * @param payInfo
     * @param listener
     */
    protected abstract void payPlatform(Context context, DSOrderBean order, String moid, String payInfo, final YXMResultListener listener);

    /**
     * Copies each entry into a JSONObject and returns its text, or an empty string for a null or
     * empty map; keys come out in HashMap iteration order, e.g. {level=5} gives {"level":"5"} with
     * the value kept as a string. A JSONException on one entry is printed and the remaining
     * entries are still added.
     */
    public static String mapToJson(HashMap<String, String> data) {
        String dataJson = "";
        if (data != null && !data.isEmpty()) {
            Iterator<String> iterator = data.keySet().iterator();
            JSONObject jsonObject = new JSONObject();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next();
                    String value = data.get(key);
                    jsonObject.put(key,value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            dataJson = jsonObject.toString();
        }
        return dataJson;
    }

    /**
     * 用户登录成功后处理
     *
     * @param json
     */
    protected void loginSuccessCallBack(final String json, final YXMResultListener listener) {
        BaseYXMCore.sendLog("yx --> platform --> loginSuccessCallBack");
        try {
            JSONObject loginResultJson = new JSONObject(json);
            String state = loginResultJson.getString("state");
            if (!state.equals("1")) {
                listener.onFailture(407, loginResultJson.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            BaseYXMCore.sendLog("yx --> loginSuccessCallBack --> content --> " + json);
            BaseYXMCore.sendLog("yx --> loginSuccessCallBack --> e --> " + e);
        }
    }

    @Override
    public void login(Context context, YXMResultListener listener) {
        BaseYXMCore.sendLog("yx --> platform --> login");
        // A null context ends the call with only a log line; the listener is never notified.
        if (context == null) {
            BaseYXMCore.sendLog("yx --> platform --> login --> context --> null");
            return;
        }
        loginPlatform(listener);
    }

    @Override
    public void pay(Context context, final DSOrderBean order, final YXMResultListener payListener) {
        // A null order, or a price of zero or below, is rejected with a toast and the listener is
        // not called.
        if (order == null) {
            Toast.makeText(context,"订单信息不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        Float price = order.getPrice();
        if (price <= 0) {
            Toast.makeText(context,"金额必须大于0",Toast.LENGTH_SHORT).show();
            return;
        }
        requestManager.payRequest(order, new MRequestCallBack() {
            @Override
            public void onRequestSuccess(String data) {
                // Any exception while reading the reply, and a state of 1 whose data lacks moid,
                // falls through to the generic 407 failure at the end.
                try {
                    JSONObject resultJson = new JSONObject(data);
                    int state = resultJson.getInt("state");
                    if (state == 1) {
                        // getString also returns a nested object as text, so data may arrive
                        // either as a JSON object or as a string holding one.
                        JSONObject dataJson = new JSONObject(resultJson.getString("data"));
                        if (dataJson.has("moid")) {
                            final String moid = dataJson.getString("moid");
                            String _payData = "";
                            if (dataJson.has("mdata")) {
                                _payData = dataJson.optString("mdata");
                            }
                            // Both time and aid must be present and non-empty to take the YXSDK
                            // route; only aid is read further, as the new pay URL, while time only
                            // decides the route.
                            if (dataJson.has("time") && !TextUtils.isEmpty(dataJson.optString("time")) && dataJson.has("aid") && !TextUtils.isEmpty(dataJson.optString("aid"))) {
                                final String newPayUrl = dataJson.optString("aid");
                                String encodeKey = MultiSDKUtils.getKey(context);

                                String initKey = ZipString.zipString2Json(encodeKey);
                                // YXSDK is initialised on every payment that takes this route;
                                // payment starts only after init succeeds, and an init failure is
                                // only logged, so payListener receives no result in that case.
                                YXSDK.getInstance().init(context, initKey, new YXSDKListener() {
                                    @Override
                                    public void onSuccess(Bundle arg0) {
                                        BaseYXMCore.isInitSuccess = true;
                                        Util.setNewpayurl(context,newPayUrl);

                                        // Order fields and the order's role info, which must be
                                        // non-null, fill the YXSDK payment, with the server's moid
                                        // as the last value.
                                        YXSDK.getInstance().pay(context, order.getCpOrderID(), order.getProductName(), order.getCoinName(), order.getRoleInfo().getServerId(), order.getRoleInfo().getServerName(), order.getCpExt(),
                                                order.getRoleInfo().getRoleId(), order.getRoleInfo().getRoleName(), order.getRoleInfo().getRoleLevel(), order.getPrice(), order.getRatio(), moid, new YXSDKListener() {

                                                    @Override
                                                    public void onSuccess(Bundle data) {
                                                        BaseYXMCore.sendLog("ds-CXPlatform --> paySuccess");
                                                        payListener.onSuccess(new Bundle());
                                                    }

                                                    @Override
                                                    public void onFailture(int code, String msg) {
                                                        BaseYXMCore.sendLog("ds-CXPlatform --> payFailure --> code --> " + code + " --> msg --> " + msg);
                                                        payListener.onFailture(code, msg);
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onFailture(int code, String msg) {
                                        BaseYXMCore.sendLog("npay, init faild:"+msg);
                                    }
                                });

                                // The result comes later through the YXSDK listeners, so this
                                // return keeps the generic failure below from firing now.
                                return;
                            }

                            // Otherwise the subclass pays with the moid and the whole data object
                            // serialised as text.
                            payPlatform(context, order, moid, dataJson.toString(), payListener);
                            return;
                        }
                    }
                    else {
                        // A rejection with state 0 and data.code 1 also offers a dialog showing
                        // info, whose confirm button opens burl with ACTION_VIEW; the listener's
                        // failure is sent straight away without waiting for the dialog.
                        if (state == 0) {
                            JSONObject dataJson = resultJson.optJSONObject("data");
                            // code stays 0 when data is missing, so the code == 1 branch always
                            // has a non-null dataJson.
                            int code = 0;
                            if(dataJson != null) {
                                code = dataJson.optInt("code");
                            }
                            if(code == 1) {
                                final String url = dataJson.optString("burl");
                                String info = dataJson.optString("info");

                                TNViewUtils.showConfirmDialog(platformContext, info, true, new TNConfirmDialog.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri = Uri.parse(url);
                                        intent.setData(uri);
                                        platformContext.startActivity(intent);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        }
                        // If msg is missing, getString throws, this call is skipped and the catch
                        // leads to the generic failure instead, so the listener still gets one
                        // failure.
                        payListener.onFailture(407, resultJson.getString("msg"));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                payListener.onFailture(407, "支付错误");
            }

            @Override
            public void onRequestError(String error) {
                // Transport errors are reported as code 404 with the request manager's error text.
                payListener.onFailture(404, error);
            }
        }, true);
    }

    @Override
    public void setSwitchListener(YXMResultListener listener) {

    }

    @Override
    public void setLogoutListener(final YXMResultListener listener) {
        // Despite its name, registers a YXSDK switch-account listener: on success the new userid,
        // username and token are saved through MultiSDKUtils and the listener gets a Bundle with
        // the token plus the stored pid and gid. MSDK overrides this method without calling it.
        BaseYXMCore.sendLog("yx --> platform --> setLogoutListener");

        logoutListn = listener;

        YXSDK.getInstance().setSwitchAccountListener(new YXSDKListener() {
            @Override
            public void onSuccess(Bundle data) {

                MultiSDKUtils.setYXUserid(platformContext, data.getString("userid"));
                MultiSDKUtils.setYXUsername(platformContext, data.getString("username"));
                MultiSDKUtils.setYXToken(platformContext, data.getString("token"));

                Bundle b = new Bundle();
                b.putString("token", data.getString("token"));
                b.putString("pid", MultiSDKUtils.getPID(platformContext));
                b.putString("gid", MultiSDKUtils.getGID(platformContext));

                BaseYXMCore.sendLog("yx-CXPlatform --> setLogoutListener --> data --> " + data.toString());
                // isLoginSuccess follows the switch result: true here, false on failure.
                BaseYXMCore.isLoginSuccess = true;
                listener.onSuccess(b);
            }
            @Override
            public void onFailture(int code, String msg) {
                BaseYXMCore.sendLog("yx-Platform --> loginFailure --> msg --> " + msg);
                BaseYXMCore.isLoginSuccess = false;
                listener.onFailture(code, msg);
            }
        });
    }

    @Override
    public void exitGame(Context context, YXMResultListener listener) {

    }

    @Override
    public void setContext(Context context) {
        // Only platformContext changes; requestManager is not rebuilt, and subclass copies such as
        // MSDK's mContext are not updated.
        this.platformContext = context;
    }

    @Override
    public void changeAccount(Context context, YXMResultListener listener) {

    }

    @Override
    public void reportData(int gameState, HashMap<String, String> roleInfoTemp) {

    }

    @Override
    public  void logout(Context context){

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
