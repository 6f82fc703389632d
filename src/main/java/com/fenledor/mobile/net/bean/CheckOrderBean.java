package com.fenledor.mobile.net.bean;

public class CheckOrderBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String channel;

        public String getChannel() {
            return channel;
        }
    }
}
