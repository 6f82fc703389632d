/*
 * Obtains device identifiers from MdidSdkHelper, records a device id locally and then tells the
 * AppIdsUpdater passed to init that ids are ready. OnSupport, the SDK's callback, falls back to
 * the Android ID when no supplier, no support or an empty OAID is reported, and otherwise stores
 * the OAID and VAID. Each case runs the same steps directly on a thread that has a Looper, or
 * after preparing one on a thread without.
 */
package com.syvidex.msdk.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.syvidex.sdk.utils.DeviceUtils;
import com.syvidex.sdk.utils.Util;

public class IdentityHelper implements IIdentifierListener {

    public interface AppIdsUpdater {
        void OnIdsAvalid();
    }

    private Context context;
    private AppIdsUpdater listener;
    private long startTime;

    public IdentityHelper(Context context) {
        this.context = context;
    }

    public int init(AppIdsUpdater listener) {
        this.listener = listener;
        startTime = System.nanoTime();
        // The MdidSdkHelper result code is returned unchanged; the listener must be set first
        // because OnSupport calls it.
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        boolean hasLooper = Looper.myLooper() != null;
        if (idSupplier == null) {
            String androidID = DeviceUtils.getAndroidID(context);
            if (hasLooper) {
                if (TextUtils.isEmpty(Util.getLocalImei(context))) Util.setLocalIMEI(context, androidID);
                listener.OnIdsAvalid();
                return;
            }
            // prepare runs only on a thread with no Looper, since preparing twice throws;
            // quitSafely before loop lets loop deliver messages already due, such as ones the
            // listener just posted, and then return.
            Looper.prepare();
            if (TextUtils.isEmpty(Util.getLocalImei(context))) Util.setLocalIMEI(context, androidID);
            listener.OnIdsAvalid();
            Looper.myLooper().quitSafely();
            Looper.loop();
            return;
        }

        if (!idSupplier.isSupported()) {
            String androidID = DeviceUtils.getAndroidID(context);
            if (hasLooper) {
                if (TextUtils.isEmpty(Util.getLocalImei(context))) Util.setLocalIMEI(context, androidID);
                listener.OnIdsAvalid();
                return;
            }
            Looper.prepare();
            if (TextUtils.isEmpty(Util.getLocalImei(context))) Util.setLocalIMEI(context, androidID);
            listener.OnIdsAvalid();
            Looper.myLooper().quitSafely();
            Looper.loop();
            return;
        }

        String oaid = idSupplier.getOAID();
        String vaid = idSupplier.getVAID();
        idSupplier.getAAID();
        // Here any stored IMEI is kept and written back, and the Android ID is used only when none
        // is stored.
        if (TextUtils.isEmpty(oaid)) {
            if (hasLooper) {
                String imei = Util.getLocalImei(context);
                if (imei.isEmpty()) imei = DeviceUtils.getAndroidID(context);
                Util.setLocalIMEI(context, imei);
                listener.OnIdsAvalid();
                return;
            }
            Looper.prepare();
            String imei = Util.getLocalImei(context);
            if (imei.isEmpty()) imei = DeviceUtils.getAndroidID(context);
            Util.setLocalIMEI(context, imei);
            listener.OnIdsAvalid();
            Looper.myLooper().quitSafely();
            Looper.loop();
            return;
        }

        if (hasLooper) {
            // The OAID becomes the IMEI value only if none is stored, while OAID and VAID are
            // always overwritten.
            if (TextUtils.isEmpty(Util.getLocalImei(context))) Util.setLocalIMEI(context, oaid);
            Util.setLocalOAID(context, oaid);
            Util.setLocalVAID(context, vaid);
            listener.OnIdsAvalid();
            return;
        }
        Looper.prepare();
        if (TextUtils.isEmpty(Util.getLocalImei(context))) Util.setLocalIMEI(context, oaid);
        Util.setLocalOAID(context, oaid);
        Util.setLocalVAID(context, vaid);
        listener.OnIdsAvalid();
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
