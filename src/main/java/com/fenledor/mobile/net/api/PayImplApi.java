/*
 * Builds signed order requests: creating an order through either of two paths, and checking an
 * existing order by its id. Creation combines the base-info map with the current user from the SDK
 * token and every product, role and server field of the pay parameters. It then computes sign over
 * the complete map and posts it. checkOrder sends only the base fields and the order id.
 */
package com.fenledor.mobile.net.api;

import android.app.Activity;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.base.BaseHasMap;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.utils.Md5Utils;

import java.util.SortedMap;

/**
 * 用于给CS上传 下单、查单
 */

public class PayImplApi {

    public static <T> void getOrder(Activity activity, ZwPayParams zwPayParams,ZwHttpCallback<T> callback){
        SortedMap<String,String> map = BaseHasMap.getBaseInfo(activity);
        // Requires a current token from the SDK; without one this line throws before anything is
        // sent.
        map.put("user_id", ZwSDK.getInstance().getZWToken().getUserID()+"");
        map.put("username", ZwSDK.getInstance().getZWToken().getUsername());
        map.put("product_id", zwPayParams.getProductId());
        map.put("product_name", zwPayParams.getProductName());
        map.put("productdesc", zwPayParams.getProductDesc());
        // The price is sent as its string form, produced with +"", as is the role level below.
        map.put("money", zwPayParams.getPrice()+"");
        map.put("roleid", zwPayParams.getRoleId());
        map.put("rolename", zwPayParams.getRoleName());
        map.put("rolelevel", zwPayParams.getRoleLevel()+"");
        // The caller's own order id is sent as cp_order_id, separate from the id that order/check
        // later expects.
        map.put("cp_order_id", zwPayParams.getOrderID());
        map.put("server_id", zwPayParams.getServerId());
        map.put("server_name", zwPayParams.getServerName());
        map.put("extension", zwPayParams.getExtension());
        map.put("sign", Md5Utils.sign(map));
        ZwHttpUtil.getInstance().post("order/create",map,callback);
    }

    /**
     * Builds the same fields as getOrder and differs only in posting to channel/order.
     */
    public static <T> void getAuthOrder(Activity activity, ZwPayParams zwPayParams,ZwHttpCallback<T> callback){
        SortedMap<String,String> map = BaseHasMap.getBaseInfo(activity);
        map.put("user_id", ZwSDK.getInstance().getZWToken().getUserID()+"");
        map.put("username", ZwSDK.getInstance().getZWToken().getUsername());
        map.put("product_id", zwPayParams.getProductId());
        map.put("product_name", zwPayParams.getProductName());
        map.put("productdesc", zwPayParams.getProductDesc());
        map.put("money", zwPayParams.getPrice()+"");
        map.put("roleid", zwPayParams.getRoleId());
        map.put("rolename", zwPayParams.getRoleName());
        map.put("rolelevel", zwPayParams.getRoleLevel()+"");
        map.put("cp_order_id", zwPayParams.getOrderID());
        map.put("server_id", zwPayParams.getServerId());
        map.put("server_name", zwPayParams.getServerName());
        map.put("extension", zwPayParams.getExtension());
        map.put("sign", Md5Utils.sign(map));
        ZwHttpUtil.getInstance().post("channel/order",map,callback);
    }

    public static <T> void checkOrder(String orderId,ZwHttpCallback<T> callback){

        // Takes its context from the SDK singleton rather than an activity, so it can run when no
        // activity is at hand.
        SortedMap<String,String> map = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        map.put("orderid", orderId);
        map.put("sign", Md5Utils.sign(map));
        ZwHttpUtil.getInstance().post("order/check",map,callback);

    }

}
