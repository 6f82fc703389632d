/*
 * Wraps one shared OkHttp client with fixed timeouts and sends asynchronous JSON POST requests to
 * paths under the test host. Each response body has its U+FEFF characters stripped, then goes to
 * the caller's callback either as raw text or as an object parsed by Gson, depending on the type
 * the callback reports. Network failures and exceptions thrown while delivering a result both
 * reach the callback as a failure with code 500.
 */
package com.fenledor.mobile.net;

import android.util.Log;

import com.google.gson.Gson;
import com.fenledor.mobile.net.callback.HttpCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

/**
 * HTTP工具类
 */
public class HttpManager {

    /**
     * Volatile so that a thread taking the unlocked read in getInstance sees a fully constructed
     * instance, not a partly initialised one.
     */
    private static volatile HttpManager mInstance;
    private OkHttpClient mOkHttpClient;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");


    /**
     * Private so that getInstance is the only way in, which keeps a single client whose connection
     * pool and threads every request shares.
     */
    private HttpManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(20, TimeUnit.SECONDS);//设置读取超时时间
        builder.connectTimeout(6, TimeUnit.SECONDS);//设置连接超时时间
        builder.writeTimeout(60, TimeUnit.SECONDS);//设置写入超时时间
        mOkHttpClient = builder.build();
    }


    /**
     * 获取HTTP实例
     *
     * @return HttpManager
     */
    public static HttpManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each building a client.
        if (mInstance == null) {
            synchronized (HttpManager.class) {
                if (mInstance == null) {
                    mInstance = new HttpManager();
                }
            }
        }
        return mInstance;
    }


    public void get() {

    }

    /**
     * 发起一个异步POST请求
     */
    public void post(String url, String param, final HttpCallback callback) {
        // The param string becomes the body unchanged, so the caller must pass text that is
        // already serialised JSON.
        RequestBody body = RequestBody.create(JSON, param);
        // The address is plain concatenation: passing "game/init" gives TEST_HOST followed by
        // "game/init". TEST_HOST already ends in a slash, so a path starting with one would
        // produce a double slash.
        Request request = new Request.Builder()
                .url(BuildConfig.TEST_HOST + url)
                .post(body)
                .build();
        // enqueue returns at once; both callback methods run later on an OkHttp worker thread
        // rather than the Android main thread, so a callback that updates views must switch
        // threads itself.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("fenledor", "EX： " + e.getMessage());
                if (callback != null) {
                    // Every network failure is reported with the same code, 500, whatever its
                    // cause.
                    callback.onFailed(500, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not checked, so an error response's body also travels this
                // path to onResolve.
                String resultStr = formatString(response.body().string());
                Log.e("ZwSDK", "response： " + resultStr);
                if (callback != null) {
                    Type type = callback.getGenericityType();
                    String typeName = "";
                    // Only a plain Class yields a name. A parameterised type such as List<Foo>
                    // leaves typeName empty and is parsed by Gson below.
                    if (type instanceof Class) {
                        typeName=((Class) type).getSimpleName();
                    }
                    boolean isStr = false;
                    switch (typeName) {
                        case "Object":
                        case "String":
                            isStr = true;
                            break;
                    }
                    // A callback typed as String or Object receives the body text as is, for
                    // example "{\"code\":0}".
                    if (isStr) {
                        try {
                            callback.onResolve(resultStr);
                        } catch (Exception e) {
                            // This also catches exceptions thrown inside the callback's own
                            // onResolve, so the same callback can enter onResolve and then receive
                            // onFailed.
                            callback.onFailed(500, e.getMessage());
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Malformed JSON or a body that does not fit the type makes Gson
                            // throw, and that surfaces as onFailed with code 500.
                            callback.onResolve(new Gson().fromJson(resultStr, type));
                        } catch (Exception e) {
                            callback.onFailed(500, e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }


    /**
     * 去除BOM格式的数据
     *
     * @param str 待处理的字符串
     * @return 返回处理结果，无BOM格式的字符串
     */
    public static String formatString(String str) {
        // A null input comes back as null instead of throwing.
        if (str == null)
            return str;
        return str.replaceAll("\uFEFF", "");//去除ZERO WIDTH NO-BREAK SPACE - U+FEFF
    }

}
