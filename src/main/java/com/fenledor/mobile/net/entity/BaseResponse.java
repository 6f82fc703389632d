/*
 * Shared response envelope holding a numeric code, a message and a payload whose type subclasses
 * fix.
 */
package com.fenledor.mobile.net.entity;

public class BaseResponse<T> {

    private int code;
    private String message;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
