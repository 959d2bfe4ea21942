// Stand-in for the vivo union SDK's exit callback (com.vivo.unionsdk.open): only what the SDK calls.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {

    void onExitConfirm();

    void onExitCancel();
}
