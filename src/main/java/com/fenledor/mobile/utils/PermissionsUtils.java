/*
 * Runs the runtime permission flow for an Activity through one shared instance. requestPermission
 * stores the caller's callback and either reports success at once or asks the system. The Activity
 * must forward its onRequestPermissionsResult here, which then reports success, reports failure or
 * shows a settings dialog, depending on showSystemSetting. Both buttons of that dialog finish the
 * Activity.
 */
package com.fenledor.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtils {
    /**
     * Checked in onRequestPermissionsResult, so results for other request codes from the same
     * Activity are ignored.
     */
    private final int mRequestCode = 100;//权限请求码
    private static PermissionsUtils permissionsUtils;
    AlertDialog mPermissionDialog;          //缺失权限提示框
    /**
     * Overwritten by each requestPermission call; the result handler and the deny button report to
     * whichever callback was stored last.
     */
    private IPermissionsResult mPermissionsResult;

    public static PermissionsUtils getInstance() {
        if (permissionsUtils == null)
            permissionsUtils = new PermissionsUtils();
        return permissionsUtils;
    }

    public boolean lacksPermissions(Context context, String[] permissions) {

        // Returns true at the first missing permission; an empty array returns false.
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When true, a denial opens the settings dialog instead of calling forbitPermissons directly;
     * being static, it applies to every caller.
     */
    public static boolean showSystemSetting = true;

    //判断是否缺少权限
    private static boolean lacksPermission(Context mContexts, String permission) {
        Log.d("fenledor", "permission: " + permission);
        return ContextCompat.checkSelfPermission(mContexts, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    public void requestPermission(Activity mContexts, final String[] mPermission, IPermissionsResult mPermissionsResult) {
        this.mPermissionsResult = mPermissionsResult;
        // Below Android 6.0 there is no runtime check here, so success is reported without
        // checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0才用动态权限
            mPermissionsResult.passPermissons();
            return;
        }
        List<String> needRequestPermissonList = new ArrayList<>();
        for (int i = 0; i < mPermission.length; i++) {
            if (ContextCompat.checkSelfPermission(mContexts, mPermission[i]) !=
                    PackageManager.PERMISSION_GRANTED) {
                needRequestPermissonList.add(mPermission[i]);
            }
        }
        // The missing list only decides whether to ask; the system request itself is sent with the
        // full input array.
        if (needRequestPermissonList.size() > 0) {//申请权限
            ActivityCompat.requestPermissions(mContexts, mPermission, mRequestCode);
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            mPermissionsResult.passPermissons();
        }
    }

    public void onRequestPermissionsResult(Activity mContext, int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (mRequestCode == requestCode) {
            // An empty result array, as from an interrupted request, counts as denied, and so does
            // any single DENIED entry.
            boolean isPermissionOk = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isPermissionOk = false;
                }
            }
            if (!isPermissionOk) {//有权限没有通过
                if (showSystemSetting) {
                    showSystemPermissionsSettingDialog(mContext);
                } else {
                    mPermissionsResult.forbitPermissons();
                }
            } else {
                //全部权限通过，可以进行下一步操作
                mPermissionsResult.passPermissons();
            }
        }
    }

    public interface IPermissionsResult {

        void passPermissons();

        void forbitPermissons();
    }

    public void showSystemPermissionsSettingDialog(final Activity context) {
        final String mPackName = context.getPackageName();
        // The dialog is built once and reused while it exists; cancelPermissionDialog nulls it, so
        // the next call builds a new one bound to the given Activity.
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(context)
                    .setMessage("点击【允许】前往设置，手动授予权限。\n\n若不开启，游戏将无法正常运行。")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();

                            Uri packageURI = Uri.parse("package:" + mPackName);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            context.startActivity(intent);

                            // Unlike the deny button, this path does not call forbitPermissons; it
                            // only opens the app's details settings page and closes the Activity.
                            context.finish();
                        }
                    }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                            context.finish();
                            mPermissionsResult.forbitPermissons();
                        }
                    }).create();
        }
        mPermissionDialog.show();
        // Applied after show so that back presses and outside taps do not dismiss it, and the user
        // has to choose a button.
        mPermissionDialog.setCancelable(false);
    }

    //关闭对话框
    private void cancelPermissionDialog() {
        if (mPermissionDialog != null) {
            mPermissionDialog.cancel();
            mPermissionDialog = null;
        }
    }

}
