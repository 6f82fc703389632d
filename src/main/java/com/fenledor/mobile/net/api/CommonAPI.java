/*
 * Sends two requests, one for customer service and one for strategy, each carrying only the
 * current user's name as a JSON body. Unlike the signed requests elsewhere, these bodies carry no
 * sign field.
 */
package com.fenledor.mobile.net.api;

import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.utils.JsonUtil;

import java.util.HashMap;

/**
 * 用于一些公共的接口定义
 */
public class CommonAPI {

    private static CommonAPI instance = null;
    /**
     * Creates the instance on first call and returns that same object on every later call.
     */
    public static CommonAPI getInstance(){
        if (instance == null){
            instance = new CommonAPI();
        }
        return instance;
    }

    /**
     * 客服接口
     * @param callback 回调
     * @param <T>
     */
    public <T>void service(ZwHttpCallback<T> callback){
        HashMap<String,String> map = new HashMap<>();
        // Reads the username from the global user object, so a user must be set before this call;
        // a null gUser throws here.
        map.put("user_name", ZwBaseInfo.gUser.getUsername());
        ZwHttpUtil.getInstance().post("customQQ/gto/", JsonUtil.mapToJson(map),callback);
    }

    /**
     * 攻略接口
     * @param callback 回调
     * @param <T>
     */
    public <T>void strategy(ZwHttpCallback<T> callback){
        HashMap<String,String> map = new HashMap<>();
        map.put("user_name", ZwBaseInfo.gUser.getUsername());
        ZwHttpUtil.getInstance().post("walkThrough",JsonUtil.mapToJson(map), callback);
    }

}
