package com.fenledor.mobile.net.entity;

/**
 * game/init 的返回
 */
public class InitBean {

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
        private String subject;
        private int save_msg_state;
        private String jietu_msg;

        public String getSubject() {
            return subject;
        }

        public int getSave_msg_state() {
            return save_msg_state;
        }

        public String getJietu_msg() {
            return jietu_msg;
        }
    }
}
