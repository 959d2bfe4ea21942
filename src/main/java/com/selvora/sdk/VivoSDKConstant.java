/*
 * Parameter names looked up in YJSDKParams for the app id and order query path.
 */
package com.selvora.sdk;

public interface VivoSDKConstant {

    /**
     * vivo应用Id的参数名
     */
    String VIVO_APPID = "VIVO_APPID";
    /**
     * 查询订单url的参数名
     */
    String VIVO_PAY_QUERY_URL = "VIVO_PAY_QUERY_URL";

}
