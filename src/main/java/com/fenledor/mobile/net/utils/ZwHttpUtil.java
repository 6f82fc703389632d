/*
 * Sends POST requests to a fixed HTTP base URL through one shared OkHttpClient and turns each
 * reply into the type the callback declares. One overload sends a raw JSON string, the other a
 * form built from a sorted map. Both enqueue the call, read the body on an OkHttp worker thread,
 * strip byte order marks with formatString, and find the target class by reflection on the
 * callback's generic interface. They then parse with Gson and post onSuccess or onFailed to the
 * main thread through ZwSDK. Callers reach the single instance through getInstance.
 */
package com.fenledor.mobile.net.utils;

import android.text.TextUtils;
import android.util.Log;

import com.fenledor.game.sdk.ZwSDK;
import com.google.gson.Gson;
import com.fenledor.mobile.net.ParameterizedTypeImpl;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.entity.BaseResponse;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.SortedMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class ZwHttpUtil {
    /**
     * volatile, so a thread that passes the unsynchronized null check in getInstance sees a fully
     * built object, not a partly constructed one.
     */
    private static volatile ZwHttpUtil instance;
    private OkHttpClient mOkHttpClient;

    //创建MediaType  用于在请求头中标注请求数据格式
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * Private, so the client with its 20, 6 and 60 second read, connect and write timeouts is
     * built only through getInstance.
     */
    private ZwHttpUtil() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(20, TimeUnit.SECONDS);//读取超时
        builder.connectTimeout(6, TimeUnit.SECONDS);//连接超时
        builder.writeTimeout(60, TimeUnit.SECONDS);//写入超时

        mOkHttpClient = builder.build();
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * inner check stops two racing threads from each building a client.
     */
    public static ZwHttpUtil getInstance() {
        if (instance == null) {
            synchronized (ZwHttpUtil.class) {
                if (instance == null) {
                    instance = new ZwHttpUtil();
                }
            }
        }
        return instance;
    }

    /**
     * post请求
     */
    public <T> void post(String url, String jsonStr, final ZwHttpCallback<? super T> callback) {
        Log.d("fenledor", "json: " + jsonStr);
        final RequestBody requestBody = RequestBody.create(JSON, jsonStr);
        Request request = new Request.Builder().url("http://sdk.gamesdk.example/v1/" + url).post(requestBody).build();

        // enqueue returns at once, and both onFailure and onResponse run on an OkHttp background
        // thread, which is why every callback call is posted to the main thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e("ZwSDK", "EX： " + e.getMessage());
                // With no callback the failure is only logged.
                if (callback == null) return;
                ZwSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body into memory and closes it. The HTTP status is
                    // not checked, so any body goes on to parsing.
                    String responseData = formatString(response.body().string());
                    //获取接口返回类型
                    ParameterizedType superClass = (ParameterizedType) callback.getClass().getGenericInterfaces()[0];
                    final Class<T> clazz = (Class<T>) superClass.getActualTypeArguments()[0];
                    Log.e("ZwSDK", "clazz： " + clazz);
                    // Gson returns null for empty input, so in this overload an empty reply
                    // reaches onSuccess as null; the form overload checks for that case before
                    // parsing.
                    final T t = new Gson().fromJson(responseData, clazz);
                    Log.e("ZwSDK", "t： " + (t));


                    //将解析的数据回调到请求结果的回调中
                    ZwSDK.getInstance().runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            callback.onSuccess(t);
                        }
                    });
                } catch (final Exception e) {
                    ZwSDK.getInstance().runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            callback.onFailed(e.toString());
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 带Map参数的post请求
     */
    public <T> void post(String url, SortedMap<String, String> params, final ZwHttpCallback<? super T> callback) {
        Log.e("fenledor", "url：: http://sdk.gamesdk.example/v1/" + url);
        Log.d("fenledor", "json: " + params);
        FormBody.Builder builder = new FormBody.Builder();
        // A null map sends an empty form. SortedMap iteration adds fields in key order, and
        // entries whose value is null are left out of the form.
        if (null != params) {
            for (String key : params.keySet()) {
                if (params.get(key) != null) {
                    builder.add(key, params.get(key));
                }
            }
        }
        final FormBody body = builder.build();
        Request request = new Request.Builder().url("http://sdk.gamesdk.example/v1/" + url).post(body).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e("ZwSDK", "EX： " + e.getMessage());
                if (callback == null) return;
                ZwSDK.getInstance().runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        callback.onFailed(e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseData = formatString(response.body().string());

                // TextUtils.isEmpty is true for null as well as "", so a missing or empty body
                // shows a toast and fails with the same message instead of being parsed.
                if (!TextUtils.isEmpty(responseData)) {
                    try {
                        Log.e("fenledor", "responseData： " + responseData);
                        //获取接口返回类型
                        ParameterizedType superClass = (ParameterizedType) callback.getClass().getGenericInterfaces()[0];
                        final Class<T> clazz = (Class<T>) superClass.getActualTypeArguments()[0];
                        Log.e("fenledor", "clazz： " + clazz);
                        final T t = new Gson().fromJson(responseData, clazz);
                        Log.e("fenledor", "t： " + (t));
                        //将解析的数据回调到请求结果的回调中
                        ZwSDK.getInstance().runOnMainThread(new Runnable() {

                            @Override
                            public void run() {
                                callback.onSuccess(t);
                            }
                        });
                    } catch (final Exception e) {
                        ZwSDK.getInstance().runOnMainThread(new Runnable() {

                            @Override
                            public void run() {
                                callback.onFailed(e.toString());
                            }
                        });
                        e.printStackTrace();
                    }
                } else {
                    ZwSDK.getInstance().runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            // Runs on the main thread, where the toast is shown; the context comes
                            // from ZwSDK, not from the caller.
                            ToastUtil.showShort(ZwSDK.getInstance().getContext(), "网络连接失败");
                            callback.onFailed("网络连接失败");
                        }
                    });
                }
            }

        });

    }

    /****************************** 清理Json中多余的不可见字符 ******************************/
    private static final String UTF8_BOM = "\uFEFF";

    /**
     * replaceAll removes every U+FEFF in the string, not only a leading one. A null input is
     * returned unchanged.
     */
    public static String formatString(String s) {
        if (null != s) {
            return s.replaceAll(UTF8_BOM, "");
        } else {
            return s;
        }
    }

    private static <T> BaseResponse<T> fromJsonObject(Reader reader, Class<T> clazz) {
        ParameterizedTypeImpl typeImpl = new ParameterizedTypeImpl(BaseResponse.class, new Class[]{clazz});
        return new Gson().fromJson(reader, typeImpl);
    }

    /**
     * 忽略https证书信任
     */
    public SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new TrustAllCerts()}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }

    class TrustAllCerts implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
