/*
 * Plain holder of account, token and limit fields. It has no constructor, so its values must be
 * assigned from outside it, and every getter returns its field unchanged. force_bind is the only
 * field with a setter.
 */
package com.fenledor.mobile.net.entity;

/**
 * 登录/注册返回的用户信息
 */
public class UserData {

    private String user_id;
    private String username;
    private String password;
    private String access_token;
    private String sdk_token;
    private String msg;
    /**
     * No field has an initialiser, so an int field stays 0 and a String field stays null unless
     * something assigns it.
     */
    private int age;
    private int count_open;
    private int night_open_sign_out;
    private int remained_ts;
    private int check_ts;
    private int open_bind;
    private int is_bind_phone;
    private int is_idcard_check;
    private int force_bind;

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getSdk_token() {
        return sdk_token;
    }

    public String getMsg() {
        return msg;
    }

    public int getAge() {
        return age;
    }

    public int getCount_open() {
        return count_open;
    }

    public int getNight_open_sign_out() {
        return night_open_sign_out;
    }

    public int getRemained_ts() {
        return remained_ts;
    }

    public int getCheck_ts() {
        return check_ts;
    }

    public int getOpen_bind() {
        return open_bind;
    }

    public int getIs_bind_phone() {
        return is_bind_phone;
    }

    public int getIs_idcard_check() {
        return is_idcard_check;
    }

    public int getForce_bind() {
        return force_bind;
    }

    /**
     * This is the only mutator, so force_bind is the one field the code can change after the
     * object is filled.
     */
    public void setForce_bind(int force_bind) {
        this.force_bind = force_bind;
    }
}
