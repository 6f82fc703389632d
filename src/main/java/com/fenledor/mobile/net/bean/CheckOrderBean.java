/*
 * A response whose data part holds a single channel string, with a getter but no setter.
 */
package com.fenledor.mobile.net.bean;

import com.fenledor.mobile.net.entity.BaseResponse;

public class CheckOrderBean extends BaseResponse<CheckOrderBean.DataBean> {

    public static class DataBean {
        private String channel;

        public String getChannel() {
            return channel;
        }
    }
}
