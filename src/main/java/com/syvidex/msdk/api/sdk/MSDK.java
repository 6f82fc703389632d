/*
 * Adapts the abstract Platform base to a channel singleton: every account, payment, role-report
 * and exit call is forwarded to Channel.getInstance() together with the caller's listener, which
 * is also kept in a field. Initialisation starts from Platform's constructor through initPlatform,
 * so Channel.init receives the context before any login or payment can be requested. Exceptions
 * thrown by the channel during init, login, pay and exit are caught and printed rather than passed
 * to the caller.
 */
package com.syvidex.msdk.api.sdk;

import android.app.Activity;
import android.content.Context;

import com.syvidex.msdk.api.DSOrderBean;
import com.syvidex.msdk.api.InitBean;
import com.syvidex.msdk.api.YXMResultListener;

import java.util.HashMap;

public class MSDK extends Platform {

    private Context mContext;

    private YXMResultListener pInitCallback;
    private YXMResultListener pLoginCallback;
    private YXMResultListener pLogoutCallback;
    private YXMResultListener pSwitchCallback;
    private YXMResultListener pPayCallback;
    private YXMResultListener pExitCallback;

    private boolean isSwitchAccount = false;

    public MSDK(Context context, InitBean initBean, YXMResultListener listener) {
        super(context, initBean, listener);
    }

    @Override
    protected void initPlatform(YXMResultListener initListener) {
        // Platform's constructor calls this before MSDK's own field initialisers run; mContext and
        // pInitCallback have no initialisers, so the values set here survive, whereas a field
        // given an initialiser would be overwritten afterwards.
        mContext = platformContext;
        pInitCallback = initListener;
        try {
            // The context handed to the constructor must be an Activity; any other kind fails the
            // cast, the exception is caught below and Channel.init is never reached.
            Channel.getInstance().init((Activity) mContext, initListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loginPlatform(YXMResultListener loginListener) {
        pLoginCallback = loginListener;
        try {
            Channel.getInstance().login(loginListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout(Context context) {
        // Does nothing until setLogoutListener has stored a listener; the context argument is not
        // used.
        if (pLogoutCallback != null) {
            Channel.getInstance().logout(pLogoutCallback);
        }
    }

    @Override
    public void setLogoutListener(YXMResultListener listener) {
        pLogoutCallback = listener;
        Channel.getInstance().setLogoutCallback(listener);
    }

    @Override
    public void setSwitchListener(YXMResultListener listener) {
        pSwitchCallback = listener;
        Channel.getInstance().setSwitchCallback(listener);
    }

    @Override
    public void changeAccount(Context context, YXMResultListener listener) {
        pSwitchCallback = listener;
        isSwitchAccount = true;
        Channel.getInstance().changeAccount(listener);
    }

    @Override
    protected void payPlatform(Context context, DSOrderBean order, String _moid, String _payData, YXMResultListener payListener) {
        pPayCallback = payListener;
        try {
            Channel.getInstance().pay(_moid, _payData, order, payListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes other than 10, 11 and 12 produce no channel call.
     */
    @Override
    public void reportData(int gameState, HashMap<String, String> roleInfo) {
        // 11: enter game, 10: create role, 12: level up
        if (gameState == 11) {
            Channel.getInstance().enterGame(roleInfo);
        } else if (gameState == 10) {
            Channel.getInstance().createRole(roleInfo);
        } else if (gameState == 12) {
            Channel.getInstance().roleUpgrade(roleInfo);
        }
    }

    @Override
    public void exitGame(Context context, YXMResultListener listener) {
        pExitCallback = listener;
        try {
            Channel.getInstance().exitPage(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
