/*
 * Helpers that turn maps or login fields into JSON text; toJson also wraps the text as an OkHttp
 * request body typed application/json in UTF-8.
 */
package com.fenledor.mobile.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonUtil {
    public final static MediaType JSON = MediaType
            .parse("application/json; charset=utf-8");

    public static RequestBody toJson(HashMap hashMap) {
        // enableComplexMapKeySerialization lets Gson write a map whose keys are not strings or
        // primitives as an array of key/value pairs, instead of calling toString on each key.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
                .create();
        return RequestBody.create(JSON, gson.toJson(hashMap));
    }

    public static <T> String mapToJson(Map<String, T> map) {
        return new Gson().toJson(map);
    }

    public static String getThirdLoginParam(String uid, String user_name, String access_token, String sdk_token) {
        JSONObject param = new JSONObject();
        try {
            param.put("uid", uid);
            param.put("user_name", user_name);
            param.put("access_token", access_token);
            param.put("sdk_token", sdk_token);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return param.toString();
    }
}
