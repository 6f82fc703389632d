/*
 * Delivers an HTTP request's outcome: a typed result, or a failure message.
 */
package com.fenledor.mobile.net;

/**
 * 关于Http请求的回调接口
 */
public interface ZwHttpCallback<T> {

    void onSuccess(T result);

    void onFailed(String msg);

}
