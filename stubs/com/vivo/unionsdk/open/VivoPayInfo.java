// Stand-in for the vivo union SDK's pay order (com.vivo.unionsdk.open): only what the SDK calls.
package com.vivo.unionsdk.open;

public class VivoPayInfo {
    final String productName;
    final String productDesc;
    final String orderAmount;
    final String accessKey;
    final String appId;
    final String orderNumber;
    final String openId;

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
