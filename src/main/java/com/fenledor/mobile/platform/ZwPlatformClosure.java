/*
 * Carries the storage-permission outcome of ZwPlatform.init to SDK start-up. When the permission
 * passes, it initialises ZwConnectSDK with the activity and listener captured at construction.
 * When it is refused, it reports code 2 to that listener and does not initialise.
 */
package com.fenledor.mobile.platform;

import android.app.Activity;
import android.util.Log;

import com.fenledor.mobile.utils.PermissionsUtils;

class ZwPlatformClosure implements PermissionsUtils.IPermissionsResult {
    final ZwPlatform platform;
    final Activity activity;
    final ZwInitListener listener;

    ZwPlatformClosure(ZwPlatform platform, Activity activity, ZwInitListener listener) {
        this.platform = platform;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void passPermissons() {
        Log.d("fenledor", "fenledor sdk passPermissons success");
        ZwConnectSDK.getInstance().initSDK(this.activity, this.listener);
    }

    @Override
    public void forbitPermissons() {
        Log.d("fenledor", "fenledor sdk forbitPermissons fail");
        this.listener.onInitResult(2, "Permissions Request Fail");
    }
}
