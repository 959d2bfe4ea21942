package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.game.sdk.YJPayParams;
import com.selvora.mobile.fragment.YJExitDialogFragment;

/**
 * The default UI: the pay dialog of the channel and the exit dialog.
 */
public interface IYJDefaultUI extends IUI {

    void showPayDialog(Activity activity, YJPayParams params);

    void showExitDialog(Activity activity, YJExitDialogFragment.OnExitListener exitListener);
}
