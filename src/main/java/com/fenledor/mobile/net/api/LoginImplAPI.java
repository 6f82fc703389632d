/*
 * Builds signed account requests for login, quick and switch login, registration by username or
 * phone, verification codes, password reset and change, phone and ID binding, and role-data
 * reporting. Each method takes the base-info map, puts its own fields, adds sign computed over all
 * of them, and posts the map to a user or account path through the shared HTTP utility. Most
 * methods take their context from the SDK singleton; quickLogin uses the activity it is given.
 */
package com.fenledor.mobile.net.api;

import android.app.Activity;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.base.BaseHasMap;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.utils.Md5Utils;

import java.util.SortedMap;

/**
 * 用于给CS上传 登陆、注册、账号信息
 */

public class LoginImplAPI {

    public static <T> void login(String username,String password,ZwHttpCallback<T> callback){
        SortedMap<String,String> map = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        // If the base map already holds a key with the same name, this put replaces its value
        // before signing.
        map.put("username",username);
        map.put("password",password);
        map.put("sign", Md5Utils.sign(map));
        ZwHttpUtil.getInstance().post("user/login",map,callback);
    }

    public static <T> void switchLogin(ZwHttpCallback<T> callback){
        // Sends only the base fields plus sign; the user is not named in this request.
        SortedMap<String,String> map = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        map.put("sign", Md5Utils.sign(map));
        ZwHttpUtil.getInstance().post("user/channelfixlogin",map,callback);
    }

    public static <T> void quickLogin(Activity activity, ZwHttpCallback<T> callback){
        // Needs no credentials: the base fields and the signature are the whole request.
        SortedMap<String,String> map = BaseHasMap.getBaseInfo(activity);
        map.put("sign", Md5Utils.sign(map));
        ZwHttpUtil.getInstance().post("user/randUser",map,callback);
    }

    public static <T> void phoneRegister(String phone,String code,String code_type,String password,ZwHttpCallback<T> callback){
        SortedMap<String,String> map = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        map.put("phone", phone);
        map.put("code", code);
        // The caller chooses code_type here and in getCode, whereas forgetPassword and
        // bindingPhone fix their own value.
        map.put("code_type", code_type);
        map.put("password", password);
        map.put("sign", Md5Utils.sign(map));
        ZwHttpUtil.getInstance().post("user/phoneReg",map,callback);
    }

    /**
     * Requests a verification code for the phone; the code_type passed in is signed and sent along
     * with it.
     */
    public static <T> void getCode(String phone,String code_type,ZwHttpCallback<T> callback){
        SortedMap<String,String> map = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        map.put("phone", phone);
        map.put("code_type", code_type);
        map.put("sign", Md5Utils.sign(map));
        ZwHttpUtil.getInstance().post("user/sendCode",map,callback);
    }

    public static <T> void userRegister(String userName,String password,ZwHttpCallback<T> callback){
        SortedMap<String,String> map = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        map.put("username", userName);
        map.put("password", password);
        map.put("sign", Md5Utils.sign(map));
        ZwHttpUtil.getInstance().post("user/reg",map,callback);
    }

    public static <T> void forgetPassword(String phone,String code,String password,ZwHttpCallback<T> callback){
        SortedMap<String,String> map = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        map.put("phone", phone);
        map.put("code", code);
        // The code type is fixed as "findpwd", so this request always carries that type whatever
        // code the caller supplies.
        map.put("code_type", "findpwd");
        map.put("password", password);
        map.put("sign", Md5Utils.sign(map));
        ZwHttpUtil.getInstance().post("user/phonepwdReset",map,callback);
    }

    /**
     * Sends the old, new and confirmation passwords together; this code does not compare the new
     * and confirmation values before sending.
     */
    public static <T> void modifyPassword(String userName,String password,String new_password,String confirm_password,ZwHttpCallback<T> callback){
        SortedMap<String,String> map = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        map.put("username", userName);
        map.put("password", password);
        map.put("new_password", new_password);
        map.put("confirm_password", confirm_password);
        map.put("sign", Md5Utils.sign(map));
        ZwHttpUtil.getInstance().post("user/editpwd",map,callback);
    }

    public static <T> void bindingPhone(String userId,String phone,String code,ZwHttpCallback<T> callback){
        SortedMap<String,String> map = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        map.put("user_id", userId);
        map.put("phone", phone);
        map.put("code", code);
        // The code type is fixed as "bindphone".
        map.put("code_type", "bindphone");
        map.put("sign", Md5Utils.sign(map));
        ZwHttpUtil.getInstance().post("user/bindPhone",map,callback);
    }

    /**
     * Sends the real name and ID card number exactly as given, alongside the user id.
     */
    public static <T> void bindingCard(String userId,String realName,String idcard,ZwHttpCallback<T> callback){
        SortedMap<String,String> map = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        map.put("user_id", userId);
        map.put("real_name", realName);
        map.put("idcard", idcard);
        map.put("sign", Md5Utils.sign(map));
        ZwHttpUtil.getInstance().post("user/bindIdcard",map,callback);
    }

    public static <T> void submitExtraData(ZwUserExtraData zwUserExtraData,ZwHttpCallback<T> callback){
        SortedMap<String,String> map = BaseHasMap.getBaseInfo(ZwSDK.getInstance().getContext());
        // The user id and name come from the SDK's current token, so the token must exist before
        // this is called or the call throws here. The id is turned into text with +"".
        map.put("user_id", ZwSDK.getInstance().getZWToken().getUserID()+"");
        map.put("username", ZwSDK.getInstance().getZWToken().getUsername());
        // Role fields are copied from the extra-data object as is; serverid is the only one
        // converted to text.
        map.put("logtype", zwUserExtraData.getDataType());
        map.put("roleid", zwUserExtraData.getRoleID());
        map.put("rolelevel", zwUserExtraData.getRoleLevel());
        map.put("rolename", zwUserExtraData.getRoleName());
        map.put("serverid", zwUserExtraData.getServerID()+"");
        map.put("server_name", zwUserExtraData.getServerName());
        map.put("sign", Md5Utils.sign(map));
        ZwHttpUtil.getInstance().post("user/gamelog",map,callback);
    }

}
