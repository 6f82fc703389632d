/*
 * Reads, saves and deletes stored login credentials. The latest account is kept in preferences,
 * and the full history is a JSON array file written through FileUitls. The file uses the same
 * name, password and time fields that ZwLoginUtil reads back.
 */
package com.fenledor.mobile.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenledor.mobile.entity.LoginInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *   描述：获取默认账号信息
 */
public class ZwGetAccountUtil {

    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> infoList) {
        LoginInfo info = new LoginInfo();
        String account = ZwUtils.getStringKeyForValue(context, "fenledor_account");
        String password = ZwUtils.getStringKeyForValue(context, "fenledor_password");
        // Preferences win when both values are set. Otherwise the first list entry is used, which
        // getLoginInfo has sorted newest first, and a null or empty list leaves an empty
        // LoginInfo.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            if (null != infoList && infoList.size() > 0) {
                info = infoList.get(0);
            }
        } else {
            info.setU(account);
            info.setP(password);
        }

        return info;
    }

    /**
     * 保存账号和密码
     */
    public static void saveLoginInfo(Context mContext, String account, String password) {
        ZwUtils.setSharePreferences(mContext, "fenledor_account", account);
        ZwUtils.setSharePreferences(mContext, "fenledor_password", password);
        ZwUtils.setSharePreferences(mContext, "fenledor_auto_login", true);

        try {
            List<LoginInfo> loginInfos = ZwLoginUtil.getLoginInfo(mContext);
            // getLoginInfo returns null when there is no history file, so an empty list stands in
            // and the account becomes its first entry.
            if(loginInfos ==null){
                loginInfos = new ArrayList<>();
            }
            ZwLoginUtil.saveLoginInfo(mContext, account, password, loginInfos);
        } catch (Exception e) {
            Log.e("TAG", "账号和密码储存失败");
        }
    }

    public static void deleteLoginInfo(Context context, List<LoginInfo> listInfo, int selectPosition) {
        if (selectPosition < 0) {
            return;
        }
        // Removes only the entry at selectPosition; an index past the end leaves the list
        // unchanged, but the file is still rewritten.
        for (int i = 0; i < listInfo.size(); i++) {
            if (i == selectPosition) {
                listInfo.remove(selectPosition);
            }
        }

        JSONArray folderArray = new JSONArray();
        for (int i = 0; i < listInfo.size(); i++) {
            JSONObject saveObject = new JSONObject();
            try {
                saveObject.put("name", listInfo.get(i).getU());
                saveObject.put("password", listInfo.get(i).getP());
                saveObject.put("time", listInfo.get(i).getTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            folderArray.put(saveObject);
        }
        FileUitls.writeAccounts(context, folderArray.toString());
    }
}
