/*
 * Response wrapper of code, message and user data; the login fragments treat code 200 as success
 * and only then read data.
 */
package com.fenledor.mobile.net.entity;

public class UserBean {

    private int code;
    private String msg;
    private UserData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserData getData() {
        return data;
    }
}
