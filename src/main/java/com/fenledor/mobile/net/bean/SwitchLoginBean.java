package com.fenledor.mobile.net.bean;

public class SwitchLoginBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
