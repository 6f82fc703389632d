/*
 * One payment option with its display name, icon and type, exposed through getters only.
 */
package com.fenledor.mobile.net.entity;

public class ListPay {

    private String pay_name;
    private String ico;
    private String paytype;

    public String getPay_name() {
        return pay_name;
    }

    public String getIco() {
        return ico;
    }

    public String getPaytype() {
        return paytype;
    }
}
