// Stand-in for the MSA device-id SDK (not available here): answers at once with ids made once per process.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    /**
     * Random UUIDs here, unlike the real SDK, which obtains identifiers from the device vendor's
     * service.
     */
    private static String oaid = UUID.randomUUID().toString();
    private static String vaid = UUID.randomUUID().toString();
    private static String aaid = UUID.randomUUID().toString();

    private static final IdSupplier SUPPLIER = new IdSupplier() {
        @Override
        public boolean isSupported() {
            return true;
        }

        @Override
        public String getOAID() {
            return oaid;
        }

        @Override
        public String getVAID() {
            return vaid;
        }

        @Override
        public String getAAID() {
            return aaid;
        }
    };

    public static int InitSdk(Context context, boolean isSDKLogOn, IIdentifierListener listener) {
        listener.OnSupport(true, SUPPLIER);
        return 0;
    }

    public static void setOAID(String value) {
        oaid = value;
    }

    public static void setVAID(String value) {
        vaid = value;
    }

    public static void setAAID(String value) {
        aaid = value;
    }
}
