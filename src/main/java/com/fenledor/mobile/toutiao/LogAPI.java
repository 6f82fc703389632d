/*
 * Posts SDK log records to the server's game/pushsdklog endpoint. Both methods follow the same
 * steps. They refresh the shared ZwBaseInfo statics from manifest metadata and the ZwSDK mark ID,
 * and take the base parameter map from BaseHasMap. Then they add their own fields, sign the map
 * last, and hand it to ZwHttpUtil together with the caller's callback.
 */
package com.fenledor.mobile.toutiao;

import android.content.Context;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwSDKTools;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.base.BaseHasMap;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.utils.Md5Utils;

import java.util.SortedMap;

public class LogAPI {

    public static <T> void log(Context context, String user,String log, String type,ZwHttpCallback<T> callback) {
        // These assignments overwrite process-wide statics on every call, so they always match the
        // current manifest metadata and mark ID.
        ZwBaseInfo.gGame_id = ZwSDKTools.getMetaData(context,"zw_game_id");
        ZwBaseInfo.gGame_pkg = ZwSDKTools.getMetaData(context,"zw_game_pkg");
        ZwBaseInfo.gPartner_id = ZwSDKTools.getMetaData(context,"zw_partner_id");
        ZwBaseInfo.gAd_mark = ZwSDK.getInstance().getMarkID();
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(context);
        params.put("log_data", log);
        // The type is prefixed, so type "pay" is sent as log_type "ttsdklog_pay".
        params.put("log_type", "ttsdklog_"+type);
        params.put("user_id",user);
        // Signing must stay the last put. Any field added after this line would be sent but left
        // out of the signature.
        params.put("sign", Md5Utils.sign(params));
        ZwHttpUtil.getInstance().post("game/pushsdklog", params, callback);
    }

    /**
     * Same flow as log, but with the fixed log_type "shantui_log" and no user_id field.
     */
    public static <T> void crashLog(Context context, String crash, ZwHttpCallback<T> callback) {
        ZwBaseInfo.gGame_id = ZwSDKTools.getMetaData(context,"zw_game_id");
        ZwBaseInfo.gGame_pkg = ZwSDKTools.getMetaData(context,"zw_game_pkg");
        ZwBaseInfo.gPartner_id = ZwSDKTools.getMetaData(context,"zw_partner_id");
        ZwBaseInfo.gAd_mark = ZwSDK.getInstance().getMarkID();
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(context);
        params.put("log_data", crash);
        params.put("log_type", "shantui_log");
        params.put("sign", Md5Utils.sign(params));
        ZwHttpUtil.getInstance().post("game/pushsdklog", params, callback);
    }

}
