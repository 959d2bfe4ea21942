/*
 * Default UI that adds an exit dialog and a pay dialog on top of BaseUI. showPayDialog reads the
 * channel key from the presenter and opens one of six pay dialogs, each given the pay params and
 * the listener set from getOwnerActionListener. Five keys select a channel-specific dialog; any
 * other key falls through to the generic YJPayDialog. The channel-specific dialogs also take the
 * ratio and the hide-Alipay flag from the params, and all but the first also take the hide-WeChat
 * flag.
 */
package com.selvora.game.sdk.impl;

import android.app.Activity;
import android.view.Gravity;
import android.view.WindowManager;

import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.base.BaseUI;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IYJDefaultUI;
import com.selvora.mobile.dialog.pay.YJPayDialog;
import com.selvora.mobile.dialog.pay.YJPayVivoDialog;
import com.selvora.mobile.dialog.pay.YJPayXiaomiDialog;
import com.selvora.mobile.dialog.pay.YJPayYsdkDialog;
import com.selvora.mobile.fragment.YJExitDialogFragment;
import com.selvora.mobile.fragment.YJPayHuaweiDialogFragment;
import com.selvora.mobile.fragment.YJPayOppoDialogFragment;
import com.selvora.mobile.utils.Utils;

public class YJDefaultUI extends BaseUI implements IYJDefaultUI {

    public YJDefaultUI(IPresenter iPresenter) {
        super(iPresenter);
    }

    @Override
    public void showExitDialog(Activity activity, YJExitDialogFragment.OnExitListener exitListener) {
        showDefaultExitDialog(activity, exitListener);
    }

    private void showHuaweiDialog(Activity activity, YJPayParams params) {
        // The two fragment-based dialogs are shown with the activity directly and set no window
        // values or background alpha.
        YJPayHuaweiDialogFragment dialogFragment = new YJPayHuaweiDialogFragment(params,
                params.getRatio(), params.getHideAlipay(), params.getHideWx());
        dialogFragment.setActionListener(getOwnerActionListener());
        dialogFragment.show(activity);
    }

    private void showOppoDialog(Activity activity, YJPayParams params) {
        YJPayOppoDialogFragment payOppoDialogFragment = new YJPayOppoDialogFragment(params,
                params.getRatio(), params.getHideAlipay(), params.getHideWx());
        payOppoDialogFragment.setActionListener(getOwnerActionListener());
        payOppoDialogFragment.show(activity);
    }

    private void showYsdkDialog(Activity activity, YJPayParams params) {
        YJPayYsdkDialog ysdkDialog = new YJPayYsdkDialog(activity, params, params.getRatio(), params.getHideAlipay());
        ysdkDialog.setActionListener(getOwnerActionListener());
        // The eight getWindow arguments and the background alpha are set separately for each
        // dialog and differ between them; changing one dialog's values leaves the others
        // untouched.
        ysdkDialog.getWindow(1.5f, -2f, 0,
                10, -1, -2f, 0, 10).setGravity(Gravity.CENTER);
        ysdkDialog.setBackGroundAlpha(0.1f);
        ysdkDialog.show();
    }

    private void showVivoDialog(Activity activity, YJPayParams params) {
        YJPayVivoDialog payVivoDialog = new YJPayVivoDialog(activity, params,
                params.getRatio(), params.getHideAlipay(), params.getHideWx());
        payVivoDialog.setActionListener(getOwnerActionListener());
        payVivoDialog.getWindow(0.8f, -2f, 0,
                10, -2f, -2f, 0, 10).setGravity(Gravity.CENTER);
        payVivoDialog.setBackGroundAlpha(0.5f);
        payVivoDialog.show();
    }

    private void showXiaomiDialog(Activity activity, YJPayParams params) {
        YJPayXiaomiDialog payXiaomiDialog = new YJPayXiaomiDialog(activity, params,
                params.getRatio(), params.getHideAlipay(), params.getHideWx());
        payXiaomiDialog.setActionListener(getOwnerActionListener());
        // This dialog is anchored bottom-centre instead of centred.
        payXiaomiDialog.getWindow(0.73f, -2f, 0,
                10, -2f, -2f, 0, 5).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        payXiaomiDialog.setBackGroundAlpha(0.5f);
        payXiaomiDialog.show();

    }
    private void showYJDialog(Activity activity, YJPayParams params) {
        YJPayDialog yjPayDialog = new YJPayDialog(activity, params);
        yjPayDialog.setActionListener(getOwnerActionListener());
        // Only the generic dialog uses WRAP_CONTENT constants and converts two of its arguments
        // from dip to pixels.
        yjPayDialog.getWindow(1F, WindowManager.LayoutParams.WRAP_CONTENT, 0, Utils.dip2px(activity, 10), WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, Utils.dip2px(activity, 15)).setGravity(Gravity.CENTER);
        yjPayDialog.setBackGroundAlpha(0.5f);
        yjPayDialog.show();
    }

    @Override
    public void showPayDialog(Activity activity, YJPayParams params) {
        // Keys are matched with case-sensitive equals, so a key differing only in case gets the
        // generic dialog.
        if (iPresenter.getChannelKey().equals("YSDK")) {
            showYsdkDialog(activity, params);
        } else if (iPresenter.getChannelKey().equals("Vivosdk")) {
            showVivoDialog(activity, params);
        } else if (iPresenter.getChannelKey().equals("Opposdk")) {
            showOppoDialog(activity, params);
        } else if (iPresenter.getChannelKey().equals("Huaweisdk")) {
            showHuaweiDialog(activity, params);
        } else if (iPresenter.getChannelKey().equals("Xiaomisdk")) {
            showXiaomiDialog(activity, params);
        } else {
            showYJDialog(activity, params);
        }
    }

}
