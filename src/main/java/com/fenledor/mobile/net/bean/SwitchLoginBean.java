/*
 * Response envelope whose data payload holds a single integer status, read through getStatus.
 */
package com.fenledor.mobile.net.bean;

import com.fenledor.mobile.net.entity.BaseResponse;

public class SwitchLoginBean extends BaseResponse<SwitchLoginBean.DataBean> {

    public static class DataBean {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
