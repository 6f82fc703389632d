/*
 * Adapts the multi-SDK interface to ZwPlatform. Each public call stores the listener it is given
 * and forwards to ZwPlatform, and the single zwListener, registered in init, translates
 * ZwPlatform's result codes back into those listeners. init must run first, since every later call
 * passes the activity it stores. The shared state is one instance holding the saved listeners and
 * the isSwitching flag, which ties changeAccount, onLogout and onLoginResult into one switch flow.
 */
package com.syvidex.msdk.api.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.platform.ZwInitListener;
import com.fenledor.mobile.platform.ZwPlatform;
import com.syvidex.msdk.api.DSOrderBean;
import com.syvidex.msdk.api.MultiSDKUtils;
import com.syvidex.msdk.api.YXMResultListener;

import java.util.HashMap;

/**
 * 多SDK渠道对接：把MSDK的调用转给ZwPlatform，把SDK的结果转回多SDK的监听
 */
public class Channel {

    private static Channel instance;

    private Activity activity;
    private YXMResultListener initListener;
    private YXMResultListener loginListener;
    private YXMResultListener logoutCallback;
    private YXMResultListener switchCallback;
    private YXMResultListener payListener;
    private YXMResultListener exitListener;
    /**
     * Set by changeAccount and cleared by the next login result, which it routes to
     * switchCallback.
     */
    private boolean isSwitching = false;

    public static Channel getInstance() {
        if (instance == null) {
            instance = new Channel();
        }
        return instance;
    }

    private final ZwInitListener zwListener = new ZwInitListener() {
        @Override
        public void onInitResult(int code, String msg) {
            // Only codes 1 and 2 are forwarded; any other init code is ignored.
            if (code == 1) {
                initListener.onSuccess(new Bundle());
            } else if (code == 2) {
                initListener.onFailture(2, msg);
            }
        }

        @Override
        public void onLoginResult(int code, ZwToken token) {
            // The flag is read and cleared before the null check, so a switch ends even when no
            // callback is set.
            YXMResultListener listener = isSwitching ? switchCallback : loginListener;
            isSwitching = false;
            if (listener == null) {
                return;
            }
            // Code 4 sends the token, user id and user name, plus the pid and gid read for the
            // stored activity. Code 5 sends a fixed failure text. Other codes reach no one.
            if (code == 4) {
                Bundle bundle = new Bundle();
                bundle.putString("token", token.getToken());
                bundle.putString("userid", String.valueOf(token.getUserID()));
                bundle.putString("username", token.getUsername());
                bundle.putString("pid", MultiSDKUtils.getPID(activity));
                bundle.putString("gid", MultiSDKUtils.getGID(activity));
                listener.onSuccess(bundle);
            } else if (code == 5) {
                listener.onFailture(5, "登录失败");
            }
        }

        @Override
        public void onPayResult(int code, String msg) {
            // Codes 10 and 11 map to success and failure; other pay codes are dropped.
            if (code == 10) {
                payListener.onSuccess(new Bundle());
            } else if (code == 11) {
                payListener.onFailture(11, msg);
            }
        }

        @Override
        public void onExitSDK(int code, String msg) {
            // Every exit result is reported as success, whatever its code.
            exitListener.onSuccess(new Bundle());
        }

        @Override
        public void onLogout() {
            // 切换账号时注销完成后重新拉起登录，结果交给切换回调
            if (isSwitching) {
                // During a switch, the logout is not reported to logoutCallback; a fresh login
                // starts instead, and its result goes to switchCallback.
                ZwPlatform.getInstance().login(activity);
            } else if (logoutCallback != null) {
                logoutCallback.onSuccess(new Bundle());
            }
        }
    };

    public void init(Activity activity, YXMResultListener listener) {
        this.activity = activity;
        this.initListener = listener;
        ZwPlatform.getInstance().init(activity, zwListener);
    }

    public void login(YXMResultListener listener) {
        loginListener = listener;
        ZwPlatform.getInstance().login(activity);
    }

    public void logout(YXMResultListener listener) {
        logoutCallback = listener;
        ZwPlatform.getInstance().logout(activity);
    }

    /**
     * Sets the same field as logout, so whichever of the two runs later decides which listener
     * hears logouts.
     */
    public void setLogoutCallback(YXMResultListener listener) {
        logoutCallback = listener;
    }

    public void setSwitchCallback(YXMResultListener listener) {
        switchCallback = listener;
    }

    /**
     * Starts the switch flow: log out, then onLogout logs in again, then onLoginResult reports to
     * this listener.
     */
    public void changeAccount(YXMResultListener listener) {
        switchCallback = listener;
        isSwitching = true;
        ZwPlatform.getInstance().logout(activity);
    }

    public void pay(String moid, String payData, DSOrderBean order, YXMResultListener listener) {
        payListener = listener;
        ZwPayParams params = new ZwPayParams();
        // The CP order id goes to productId and the coin name to the description, while moid
        // becomes the order id and payData the extension.
        params.setProductId(order.getCpOrderID());
        params.setProductName(order.getProductName());
        params.setProductDesc(order.getCoinName());
        params.setPrice(order.getPrice());
        params.setRoleId(order.getRoleInfo().getRoleId());
        params.setRoleName(order.getRoleInfo().getRoleName());
        params.setRoleLevel(order.getRoleInfo().getRoleLevel());
        params.setServerId(order.getRoleInfo().getServerId());
        params.setServerName(order.getRoleInfo().getServerName());
        params.setOrderID(moid);
        params.setExtension(payData);
        ZwPlatform.getInstance().pay(activity, params);
    }

    public void enterGame(HashMap<String, String> roleInfo) {
        submit("enterServer", roleInfo);
    }

    public void createRole(HashMap<String, String> roleInfo) {
        submit("createrole", roleInfo);
    }

    public void roleUpgrade(HashMap<String, String> roleInfo) {
        submit("levelup", roleInfo);
    }

    public void exitPage(YXMResultListener listener) {
        exitListener = listener;
        ZwPlatform.getInstance().exitSDK(activity);
    }

    private void submit(String dataType, HashMap<String, String> roleInfo) {
        ZwUserExtraData data = new ZwUserExtraData();
        data.setDataType(dataType);
        data.setRoleID(roleInfo.get("roleId"));
        data.setRoleName(roleInfo.get("roleName"));
        data.setRoleLevel(roleInfo.get("roleLevel"));
        // The role level stays text, but the server id is parsed; for example, "12a" or a missing
        // value becomes 0.
        data.setServerID(toInt(roleInfo.get("serverId")));
        data.setServerName(roleInfo.get("serverName"));
        ZwPlatform.getInstance().submitExtraData(data);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for malformed text, so
     * both return 0.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
