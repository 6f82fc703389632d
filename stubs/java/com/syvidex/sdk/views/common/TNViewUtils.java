// Stand-in for the host's view utilities (not available here): a plain AlertDialog with confirm and cancel.
package com.syvidex.sdk.views.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class TNViewUtils {

    public static void showConfirmDialog(Context context, String msg, boolean cancelable,
                                         final TNConfirmDialog.ConfirmCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
