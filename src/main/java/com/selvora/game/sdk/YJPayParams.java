/*
 * Mutable holder that carries one order from the game to the pay plug-in and the SDK. Each party
 * writes into the same object through its setters. No setter checks its input, so null strings,
 * empty strings and any int value are stored as given.
 */
package com.selvora.game.sdk;

/**
 * The game's order: price in whole yuan, product, server and role. The SDK fills in the order's
 * id, amounts and pay methods.
 */
public class YJPayParams {
    /**
     * 1: the SDK's own pay, 0: the pay plug-in's.
     */
    public int type;
    /**
     * An int, so a price cannot hold fractions of a yuan; discount and paidAmount are strings
     * instead.
     */
    private int price;
    private String productId;
    private String productName;
    private String productDesc;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Null until the SDK sets it; the game does not supply it.
     */
    private String orderID;
    private String extension;
    private String discount;
    private String paidAmount;
    private String payNotifyUrl;
    /**
     * Stored as given; nothing in this class applies it to the price.
     */
    private int ratio;
    /**
     * The three hide flags are ints, not booleans, and nothing here limits them to 0 or 1.
     */
    private int hideAlipay;
    private int hideWx;
    private int hideUpmp;

    public int getPrice() {
        return price;
    }

    /**
     * No range check: a zero or negative price is stored as it is.
     */
    public void setPrice(int price) {
        this.price = price;
    }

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

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getHideAlipay() {
        return hideAlipay;
    }

    public void setHideAlipay(int hideAlipay) {
        this.hideAlipay = hideAlipay;
    }

    public int getHideWx() {
        return hideWx;
    }

    public void setHideWx(int hideWx) {
        this.hideWx = hideWx;
    }

    public void setHideUpmp(int hideUpmp) {
        this.hideUpmp = hideUpmp;
    }
}
