/*
 * Builds signed requests for SDK initialisation and for five kinds of crash or error log. Each
 * method starts from the shared base-info map, adds its own fields, computes sign from the map as
 * it stands, and only then posts it, so sign covers every field except itself. The five log
 * methods are identical apart from the log_type value they send. Because the map is a SortedMap,
 * it iterates its keys in sorted order whatever order they were put in.
 */
package com.fenledor.mobile.net.api;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwSDKTools;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.base.BaseHasMap;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.utils.Md5Utils;

import java.util.SortedMap;

/**
 * 用于给CS上传 init 、crash_log
 */

public class InitAPI {

    public static <T> void initSDK(Activity activity, int install ,ZwHttpCallback<T> callback){
        SortedMap<String,String> map = BaseHasMap.getBaseInfo(activity);
        // The int is sent as text, so an install value of 1 becomes "1".
        map.put("install", install+"");
        map.put("sign", Md5Utils.sign(map));
        // sign is computed after every other put; a field added after this line would be sent but
        // would not be covered by the signature.
        ZwHttpUtil.getInstance().post("game/init",map,callback);
    }

    public static <T> void crashLog(Context context, String log,ZwHttpCallback<T> callback){
        // These global game fields are refreshed from manifest meta-data and the SDK's mark ID
        // before getBaseInfo builds the map, so this method works without initSDK having run
        // first.
        ZwBaseInfo.gGame_id = ZwSDKTools.getMetaData(context,"zw_game_id");
        ZwBaseInfo.gGame_pkg = ZwSDKTools.getMetaData(context,"zw_game_pkg");
        ZwBaseInfo.gPartner_id = ZwSDKTools.getMetaData(context,"zw_partner_id");
        ZwBaseInfo.gAd_mark = ZwSDK.getInstance().getMarkID();
        SortedMap<String, String> map = BaseHasMap.getBaseInfo(context);
        Log.e("fenledor", "error: "+ Base64.encodeToString(log.getBytes(),Base64.DEFAULT));
        // Base64.DEFAULT wraps lines and adds a trailing newline, so the log "ab" is sent as
        // "YWI=\n". getBytes uses the platform's default charset.
        map.put("log_data", Base64.encodeToString(log.getBytes(),Base64.DEFAULT));
        // Only this log_type string separates this upload from the other log methods, which all
        // post to the same path.
        map.put("log_type", "shantui_log");
        map.put("sign", Md5Utils.sign(map));
        ZwHttpUtil.getInstance().post("game/pushsdklog",map,callback);
    }

    public static <T> void crashCacheOAIDLog(Context context, String log,ZwHttpCallback<T> callback){
        // Same sequence as crashLog, tagged as an OAID cache error.
        ZwBaseInfo.gGame_id = ZwSDKTools.getMetaData(context,"zw_game_id");
        ZwBaseInfo.gGame_pkg = ZwSDKTools.getMetaData(context,"zw_game_pkg");
        ZwBaseInfo.gPartner_id = ZwSDKTools.getMetaData(context,"zw_partner_id");
        ZwBaseInfo.gAd_mark = ZwSDK.getInstance().getMarkID();
        SortedMap<String, String> map = BaseHasMap.getBaseInfo(context);
        Log.e("fenledor", "error: "+ Base64.encodeToString(log.getBytes(),Base64.DEFAULT));
        map.put("log_data", Base64.encodeToString(log.getBytes(),Base64.DEFAULT));
        map.put("log_type", "oaidCacheErrorLog");
        map.put("sign", Md5Utils.sign(map));
        ZwHttpUtil.getInstance().post("game/pushsdklog",map,callback);
    }

    public static <T> void crashCacheUUIDLog(Context context, String log,ZwHttpCallback<T> callback){
        // Same sequence as crashLog, tagged as a UUID cache error.
        ZwBaseInfo.gGame_id = ZwSDKTools.getMetaData(context,"zw_game_id");
        ZwBaseInfo.gGame_pkg = ZwSDKTools.getMetaData(context,"zw_game_pkg");
        ZwBaseInfo.gPartner_id = ZwSDKTools.getMetaData(context,"zw_partner_id");
        ZwBaseInfo.gAd_mark = ZwSDK.getInstance().getMarkID();
        SortedMap<String, String> map = BaseHasMap.getBaseInfo(context);
        Log.e("fenledor", "error: "+ Base64.encodeToString(log.getBytes(),Base64.DEFAULT));
        map.put("log_data", Base64.encodeToString(log.getBytes(),Base64.DEFAULT));
        map.put("log_type", "uuidCacheErrorLog");
        map.put("sign", Md5Utils.sign(map));
        ZwHttpUtil.getInstance().post("game/pushsdklog",map,callback);
    }

    public static <T> void crashNotGetOAIDLog(Context context, String log,ZwHttpCallback<T> callback){
        // Same sequence as crashLog, tagged as a failure to obtain the OAID.
        ZwBaseInfo.gGame_id = ZwSDKTools.getMetaData(context,"zw_game_id");
        ZwBaseInfo.gGame_pkg = ZwSDKTools.getMetaData(context,"zw_game_pkg");
        ZwBaseInfo.gPartner_id = ZwSDKTools.getMetaData(context,"zw_partner_id");
        ZwBaseInfo.gAd_mark = ZwSDK.getInstance().getMarkID();
        SortedMap<String, String> map = BaseHasMap.getBaseInfo(context);
        Log.e("fenledor", "error: "+ Base64.encodeToString(log.getBytes(),Base64.DEFAULT));
        map.put("log_data", Base64.encodeToString(log.getBytes(),Base64.DEFAULT));
        map.put("log_type", "oaidNotGetErrorLog");
        map.put("sign", Md5Utils.sign(map));
        ZwHttpUtil.getInstance().post("game/pushsdklog",map,callback);
    }

    public static <T> void crashOAIDLog(Context context, String log,ZwHttpCallback<T> callback){
        // Same sequence as crashLog, tagged as a general OAID error.
        ZwBaseInfo.gGame_id = ZwSDKTools.getMetaData(context,"zw_game_id");
        ZwBaseInfo.gGame_pkg = ZwSDKTools.getMetaData(context,"zw_game_pkg");
        ZwBaseInfo.gPartner_id = ZwSDKTools.getMetaData(context,"zw_partner_id");
        ZwBaseInfo.gAd_mark = ZwSDK.getInstance().getMarkID();
        SortedMap<String, String> map = BaseHasMap.getBaseInfo(context);
        Log.e("fenledor", "error: "+ Base64.encodeToString(log.getBytes(),Base64.DEFAULT));
        map.put("log_data", Base64.encodeToString(log.getBytes(),Base64.DEFAULT));
        map.put("log_type", "oaidErrorLog");
        map.put("sign", Md5Utils.sign(map));
        ZwHttpUtil.getInstance().post("game/pushsdklog",map,callback);
    }


}
