/*
 * Keeps a history of logged-in accounts in a JSON array file, read and written through FileUitls.
 * saveLoginInfo drops an earlier entry with the same name and appends a fresh one stamped with the
 * current time, then writes the whole list out. getLoginInfo parses the file back and sorts it
 * newest first.
 */
package com.fenledor.mobile.utils;

import android.content.Context;

import com.fenledor.mobile.entity.LoginInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZwLoginUtil {

    /**
     * 保存登录账号和密码
     */
    public static void saveLoginInfo(Context context, String name, String password, List<LoginInfo> infoList) {
        // Only the first entry with a matching name is removed, and both branches end in
        // setLoginInfo; for example, saving A into [A t=5, B t=3] writes [B t=3, A now].
        if (infoList.size() != 0) {
            for (int i = 0; i < infoList.size(); i++) {
                if (name.equals(infoList.get(i).getU())) {
                    infoList.remove(infoList.get(i));
                    break;
                }
            }
            setLoginInfo(context, name, password, infoList);
        } else {
            setLoginInfo(context, name, password, infoList);
        }
    }

    /**
     * 获取登录账号和密码
     */
    public static List<LoginInfo> getLoginInfo(Context context) {
        List<LoginInfo> infoList = new ArrayList<>();
        String json = FileUitls.readAccounts(context);
        // A missing file yields null rather than an empty list, so callers must check before using
        // the result.
        if(json==null)
            return  null;
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                LoginInfo info = new LoginInfo();
                JSONObject json1 = (JSONObject) jsonArray.get(i);
                String name = json1.getString("name");
                String password = json1.getString("password");
                long time = json1.getLong("time");
                info.setU(name);
                info.setP(password);
                info.setTime(time);
                infoList.add(info);
            }

            sortLoginInfo(infoList);
            return infoList;
        } catch (JSONException e) {
            e.printStackTrace();
            // On a malformed entry, the entries parsed before it are still returned, sorted.
            sortLoginInfo(infoList);
            return infoList;
        }
    }

    private static void setLoginInfo(Context context, String name, String password, List<LoginInfo> infoList) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setU(name);
        loginInfo.setP(password);
        loginInfo.setTime(new Date().getTime());
        // Appends to the caller's list, so after the call that list also holds the new entry.
        infoList.add(loginInfo);
        JSONArray folderArray = new JSONArray();
        for (int i = 0; i < infoList.size(); i++) {
            JSONObject saveObject = new JSONObject();
            try {
                saveObject.put("name", infoList.get(i).getU());
                saveObject.put("password", infoList.get(i).getP());
                saveObject.put("time", infoList.get(i).getTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            folderArray.put(saveObject);
        }
        FileUitls.writeAccounts(context, folderArray.toString());
    }

    /**
     * 根据 时间 进行降序排列
     */
    private static void sortLoginInfo(List<LoginInfo> infoList) {
        Collections.sort(infoList, new Comparator<LoginInfo>() {
            public int compare(LoginInfo one, LoginInfo two) {
                long i1 = one.getTime();
                long i2 = two.getTime();
                // A larger time sorts first, so the most recent login ends up at index 0; equal
                // times keep their order because Collections.sort is stable.
                if (i1 > i2) {
                    return -1;
                } else if (i1 < i2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }
}
