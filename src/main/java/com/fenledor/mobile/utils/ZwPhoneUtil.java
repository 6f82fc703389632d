/*
 * Requests a verification code of type regphone for a phone number and shows a loading dialog
 * while waiting. When the server answers with code 200, it starts a countdown on the send button;
 * otherwise it only shows the server's message.
 */
package com.fenledor.mobile.utils;

import android.app.Activity;
import android.widget.Button;

import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.utils.ToastUtil;

public class ZwPhoneUtil {

    protected CodeCountDownUtils mCodeCountDown;

    private static ZwPhoneUtil instance;

    public static ZwPhoneUtil getInstance() {
        if (instance == null)
            instance = new ZwPhoneUtil();
        return instance;
    }

    public void getCode(final Activity activity, String phone, final Button btn) {
        ZwLoadingDialog.showDialogForLoading(activity);
        LoginImplAPI.getCode(phone, "regphone", new ZwHttpCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (response.getCode() == 200) {
                    // Runs for 60000 ms, ticking every 1000 ms, so 60 one-second steps on btn;
                    // each success replaces the countdown held in the field.
                    mCodeCountDown = new CodeCountDownUtils(60000, 1000, btn);
                    mCodeCountDown.start();
                    ToastUtil.showShort(activity, response.getMessage());
                } else {
                    ToastUtil.showShort(activity, response.getMessage());
                }

            }

            @Override
            public void onFailed(String msg) {
                // A failure only closes the loading dialog; no message is shown and the button is
                // left as it was.
                ZwLoadingDialog.cancelDialogForLoading();
            }
        });
    }
}
