/*
 * A blocking HTTP GET helper. It appends the parameters as a URL-encoded query and reads the whole
 * body as UTF-8. Any failure becomes an empty string, so callers see an error and an empty body
 * the same way. The calling thread waits until the body is read or a timeout fires.
 */
package com.fenledor.game.sdk.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    /**
     * GET 请求 url?k=v&...，返回响应内容，失败返回 ""
     */
    public static String httpGet(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder sb = new StringBuilder(url);
            // With null or empty params no '?' is added and the url is used as given.
            if (params != null && !params.isEmpty()) {
                sb.append("?");
                boolean first = true;
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!first) {
                        sb.append("&");
                    }
                    first = false;
                    // Null values become empty. For example, a=null and b="x y" give ?a=&b=x+y,
                    // with keys in the map's own iteration order.
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                            .append(URLEncoder.encode(value, "UTF-8"));
                }
            }
            conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
            conn.setRequestMethod("GET");
            // 6 s to connect and 20 s per read; a timeout lands in the catch and yields "".
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(20000);
            // HttpURLConnection throws here for status codes of 400 and above, so error responses
            // also return "".
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("fenledor", "httpGet: " + e.getMessage());
            return "";
        } finally {
            // conn is still null only if building the URL or opening the connection failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
