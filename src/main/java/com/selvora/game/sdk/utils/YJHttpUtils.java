package com.selvora.game.sdk.utils;

import com.selvora.game.sdk.net.HttpCallResult;
import com.selvora.game.sdk.net.HttpUtility;

import java.net.URLEncoder;
import java.util.Map;

public class YJHttpUtils {

    /**
     * params as "k1=v1&k2=v2", each url-encoded in UTF-8; a null value is sent empty.
     */
    public static String toUrlEncodedFormParams(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                Object value = entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * The body of a GET of url with params, or null when it failed.
     */
    public static String httpGet(String url, Map<String, Object> params) {
        HttpCallResult result = new HttpUtility().callHttpRequestAndResponse(url, "utf8",
                toUrlEncodedFormParams(params), HttpUtility.HttpMethod.GET);
        if (result == null || result.state != 200) {
            return null;
        }
        return result.result;
    }
}
