package com.fenledor.mobile.net.entity;

public class ZwOrderBean {

    private int code;
    private String message;
    public ZwOrder data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
