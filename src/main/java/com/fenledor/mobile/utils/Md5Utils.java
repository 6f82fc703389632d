/*
 * Builds request signatures. urlParamsFormat joins the map into a URL-encoded query string in the
 * map's own iteration order. sign appends ZwBaseInfo.MD5Key to that string and hashes the result
 * with EncryptUtils.md5.
 */
package com.fenledor.mobile.utils;

import android.text.TextUtils;

import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.utils.EncryptUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class Md5Utils {
    private static final String PARAMETER_SEPARATOR = "&";
    private static final String NAME_VALUE_SEPARATOR = "=";

    public static String sign(Map<String, String> params) {
        String linkString = null;
        try {
            linkString = urlParamsFormat(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return EncryptUtils.md5(linkString + ZwBaseInfo.MD5Key);
    }

    public static String urlParamsFormat(Map<String, String> params, String charset) throws UnsupportedEncodingException {
        StringBuilder stringBuilder = new StringBuilder();
        // Order comes from the map, so a SortedMap yields keys in ascending order and the same
        // parameters always produce the same string.
        Iterator<String> iterator = params.keySet().iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = params.get(key);
            // Entries whose key or value is null or empty are skipped, so {a=1, b=, c=x y} yields
            // a=1&c=x+y, because URLEncoder turns a space into a plus sign.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                String _key = URLEncoder.encode(key, charset);
                value = URLEncoder.encode(value, charset);
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(PARAMETER_SEPARATOR);
                }

                stringBuilder.append(_key).append(NAME_VALUE_SEPARATOR).append(value);
            }
        }

        return stringBuilder.toString();
    }
}
