/*
 * Countdown timer that drives a code-request button. Each tick disables the button and shows the
 * remaining seconds; when the countdown finishes, the button is restored and re-enabled. With the
 * two-argument constructor, mView must be assigned before start().
 */
package com.fenledor.mobile.utils;

import android.os.CountDownTimer;
import android.widget.Button;

public class CodeCountDownUtils extends CountDownTimer {
    public Button mView;

    public CodeCountDownUtils(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }


    public CodeCountDownUtils(long millisInFuture, long countDownInterval, Button textView) {
        super(millisInFuture, countDownInterval);
        mView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mView.setBackgroundResource(ZwUtils.addRInfo("drawable","fenledor_bt_bg_false"));
        mView.setEnabled(false);
        // Seconds are truncated, so 59500 ms remaining shows (59).
        mView.setText("重新获取" + "(" + millisUntilFinished / 1000 + ")");
    }

    @Override
    public void onFinish() {
        mView.setBackgroundResource(ZwUtils.addRInfo("drawable","fenledor_bt_bg"));
        mView.setText("获取验证码");
        mView.setEnabled(true);
    }

}
