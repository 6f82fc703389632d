/*
 * Shows one non-cancelable loading dialog at a time, built in code from a spinner and a text line.
 * The dialog sits in a static field so any caller can dismiss it.
 */
package com.fenledor.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class ZwLoadingDialog {

    private static Dialog mLoadingDialog;

    public static void showDialogForLoading(Activity activity) {
        // Dismisses any earlier dialog first, so repeated calls leave a single one on screen.
        cancelDialogForLoading();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 20 dp in pixels, e.g. 40 px at density 2.0.
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        TextView textView = new TextView(activity);
        textView.setText("加载中...");
        layout.addView(textView);

        mLoadingDialog = new Dialog(activity);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setContentView(layout);
        mLoadingDialog.show();
    }

    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next cancel does nothing.
        mLoadingDialog = null;
    }
}
