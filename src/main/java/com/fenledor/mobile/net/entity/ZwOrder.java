/*
 * Order payload holding an order id, an extra string, an integer pay type and a list of ListPay
 * channel entries.
 */
package com.fenledor.mobile.net.entity;

import java.util.List;

public class ZwOrder {

    private String orderid;
    private String ext;
    private int payType;
    private List<ListPay> pay_channel;

    public String getOrderid() {
        return orderid;
    }

    public String getExt() {
        return ext;
    }

    public int getPayType() {
        return payType;
    }

    /**
     * Returns the stored list itself, which is null if never assigned.
     */
    public List<ListPay> getPay_channel() {
        return pay_channel;
    }
}
