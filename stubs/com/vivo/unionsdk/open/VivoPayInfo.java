// Stand-in for the vivo union SDK's pay order (com.vivo.unionsdk.open): the SDK's constructor, and
// the values as public fields so that a test can read the last payment.
package com.vivo.unionsdk.open;

public class VivoPayInfo {
    public final String productName;
    public final String productDesc;
    public final String orderAmount;
    public final String accessKey;
    public final String appId;
    public final String orderNumber;
    public final String openId;

    public VivoPayInfo(String productName, String productDesc, String orderAmount, String accessKey,
                       String appId, String orderNumber, String openId) {
        this.productName = productName;
        this.productDesc = productDesc;
        this.orderAmount = orderAmount;
        this.accessKey = accessKey;
        this.appId = appId;
        this.orderNumber = orderNumber;
        this.openId = openId;
    }
}
