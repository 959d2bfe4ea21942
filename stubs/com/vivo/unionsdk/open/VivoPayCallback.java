// Stand-in for the vivo union SDK's pay callback (com.vivo.unionsdk.open): only what the SDK calls.
package com.vivo.unionsdk.open;

public interface VivoPayCallback {

    void onVivoPayResult(String transNo, boolean status, String errorCode);
}
