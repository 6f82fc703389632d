/*
 * A bean for one saved account; UserListAdapter uses getU as each row's text, and the fields stay
 * null or 0 until set.
 */
package com.fenledor.mobile.entity;

/**
 * 保存的账号：u 账号，p 密码，time 登录时间
 */
public class LoginInfo {

    private String u;
    private String p;
    private long time;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
