package com.selvora.sdk.entity;

/**
 * The server's answer to the vivo order query: ret 1 and the vivo order in info.
 */
public class VivoPayResult {
    public int ret;
    public String msg;
    public Info info;

    public static class Info {
        public String orderAmount;
        public String accessKey;
        public String orderNumber;
    }
}
