/*
 * Shows the modal prompts used when a player is restricted and for payment messages, each an
 * AlertDialog carrying the server message. The exit buttons log out through ZwConnectSDK, and
 * loginDialog also offers a button that opens the real-name verification screen.
 */
package com.fenledor.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.platform.ZwConnectSDK;

public class ZwDialogUtils {

    public static void loginDialog(final Activity activity, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(msg);
        // Overridden by the setCancelable(false) call below, since the builder keeps the last
        // value, so this dialog cannot be dismissed with back.
        builder.setCancelable(true);
        builder.setPositiveButton("实名认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
                // Opens ZwSelectLoginActivity with loginType set to card; the dialog closes, but
                // this button does not log the player out.
                intent.putExtra("loginType", "card");
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ZwConnectSDK.getInstance().logout(activity);
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    public static void Dialog(final Activity activity, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setCancelable(true);
        builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ZwConnectSDK.getInstance().logout(activity);
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    public static void payDialog(final Activity activity, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setCancelable(true);
        // The empty listener still closes the dialog, because AlertDialog buttons dismiss on
        // click; unlike the other two dialogs, this one stays cancelable.
        builder.setNeutralButton("返回游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }


}
