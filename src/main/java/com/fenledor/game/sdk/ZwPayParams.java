/*
 * Carries one recharge order from the game to the SDK as a plain mutable bean, with a getter and a
 * setter per field and no checks. Channel.pay fills every field from a DSOrderBean, the order id
 * it was given and its pay data, then hands the object to ZwPlatform.pay. A field left unset stays
 * null, or 0 for the numeric ones.
 */
package com.fenledor.game.sdk;

/**
 * 充值参数
 */
public class ZwPayParams {

    /**
     * When filled by Channel.pay, this holds the order's CP order id, not a product catalog id.
     */
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Copied unchanged from the order; no rounding or currency handling happens here.
     */
    private float price;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Channel.pay puts its moid argument here, while the CP order id goes into productId.
     */
    private String orderID;
    private String extension;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
