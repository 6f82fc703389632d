/*
 * Response envelope whose payload holds a subject string, an integer save_msg_state and a text
 * field jietu_msg, each exposed only through a getter.
 */
package com.fenledor.mobile.net.entity;

/**
 * game/init 的返回
 */
public class InitBean extends BaseResponse<InitBean.DataBean> {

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
