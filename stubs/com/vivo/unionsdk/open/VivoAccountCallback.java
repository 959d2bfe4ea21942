// Stand-in for the vivo union SDK's account callback (com.vivo.unionsdk.open): only what the SDK calls.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {

    void onVivoAccountLogin(String userName, String openId, String authToken);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
