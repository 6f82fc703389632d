/*
 * Collects game, package, partner, ad mark and SDK version from ZwBaseInfo, plus a device id and a
 * timestamp in seconds.
 */
package com.fenledor.mobile.net.base;

import android.content.Context;
import android.provider.Settings;

import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.utils.Zwsp;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 每个请求都带的公共参数
 */
public class BaseHasMap {

    public static SortedMap<String, String> getBaseInfo(Context context) {
        // TreeMap keeps keys sorted, so iteration always runs ad_mark, device_id, game_id,
        // game_pkg, partner_id, sdk_version, time.
        SortedMap<String, String> map = new TreeMap<String, String>();
        map.put("game_id", ZwBaseInfo.gGame_id);
        map.put("game_pkg", ZwBaseInfo.gGame_pkg);
        map.put("partner_id", ZwBaseInfo.gPartner_id);
        map.put("ad_mark", ZwBaseInfo.gAd_mark);
        map.put("sdk_version", ZwBaseInfo.version);
        map.put("device_id", getDeviceId(context));
        // Unix seconds, e.g. 1700000000123 ms becomes 1700000000.
        map.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return map;
    }

    private static String getDeviceId(Context context) {
        String oaid = Zwsp.GetString(context, "fenledor_device_id_cache", "oaid");
        // Any cached value other than _default_ is used; otherwise the system ANDROID_ID is sent.
        if (!"_default_".equals(oaid)) {
            return oaid;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
