/*
 * Default UI operations for the SDK: toasts, a tip dialog, an exit dialog, one progress dialog at
 * a time, and the floating view. Every floating-view call goes through getFloatView, which returns
 * a shared instance, so a subclass can redirect all of them by overriding that one method.
 * Listeners added through addActionListener are stored via ActionListenerSet.get(), and
 * getOwnerActionListener hands out the same accessor to the floating view and to dialogs.
 * showProgress creates the progress dialog and dismissProgress releases it.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.mobile.dialog.progress.CustProgressDialog;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.YJFloatView;
import com.selvora.mobile.fragment.YJExitDialogFragment;
import com.selvora.mobile.fragment.YJTipDialogFragment;

public class BaseUI implements IUI {
    /**
     * Kept for subclasses; the base class never reads it, while YJDefaultUI uses it to pick a pay
     * dialog by channel key.
     */
    protected IPresenter iPresenter;

    public BaseUI(IPresenter iPresenter) {
        this.iPresenter = iPresenter;
    }

    private CustProgressDialog mProgressDialog;

    @Override
    public final void addActionListener(String key, IActionListener actionListener) {
        ActionListenerSet.get().addActionListener(key, actionListener);
    }

    /**
     * 动态改变浮标状态，10017恢复浮标，10002暂停浮标
     *
     * @param state 浮标状态
     */
    @Override
    public final void changeFloatViewState(boolean fullScreen, int state) {

        // After a resume or pause the state is still forwarded below; any other state value is
        // only forwarded, with no resume or pause.
        if (state == 10017) {
            getFloatView().resume();
        } else if (state == 10002) {
            getFloatView().pause();
        }
        getFloatView().changeFloatViewState(fullScreen, state);
    }

    /**
     * 开启浮标
     */
    @Override
    public void createFloatView(final Activity activity) {
        // Posted to the UI thread so callers may be on any thread; the float view is started with
        // the shared listener set.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getFloatView().startFloatView(activity, getOwnerActionListener());
            }
        });
    }

    @Override
    public void dismissProgress() {
        try {
            if (null == mProgressDialog) {
                return;
            }
            Activity activity = mProgressDialog.getOwnerActivity();
            // When the owner activity is missing, destroyed or finishing, dismiss is called
            // without an isShowing check. In every branch, including when dismiss throws, the
            // field ends up null, so the next showProgress builds a new dialog.
            if (null == activity || activity.isDestroyed() || activity.isFinishing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            } else {
                if (null != mProgressDialog && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog = null;
            }
        } catch (Exception e){
            mProgressDialog = null;
        }
    }

    protected IFloatView getFloatView() {
        return YJFloatView.getInstance();
    }

    protected final IActionListener getOwnerActionListener() {
        return ActionListenerSet.get();
    }

    @Override
    public void hideFloatView() {
        getFloatView().onDestroyFloatView();
    }

    @Override
    public void showToast(Context context, String text) {
        // Null or empty text shows nothing; the resource-id overload below has no such check.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ToastUtils.toastShow(context, text);
    }

    @Override
    public void showToast(Context context, int resId) {
        ToastUtils.toastShow(context, resId);
    }

    @Override
    public void showDialog(Activity activity, String title, String content, String confirmBtnStr, DialogInterface.OnClickListener confirmClick,
                           String cancelBtnStr, DialogInterface.OnClickListener cancelClick, DialogInterface.OnDismissListener closeClick) {
        YJTipDialogFragment fragment = new YJTipDialogFragment();
        fragment.setDialogArguments(title, content, confirmBtnStr, cancelBtnStr);
        // A null or empty cancel text hides the negative button rather than showing a blank one.
        if (TextUtils.isEmpty(cancelBtnStr)) {
            fragment.hideNegativeButton(true);
        }
        fragment.setPositiveClickListener(confirmClick);
        fragment.setCancelClickListener(cancelClick);
        fragment.setCloseClickListener(closeClick);
        fragment.show(activity.getFragmentManager(), "YJTipDialog");
    }

    @Override
    public void showProgress(Activity activity, String text) {
        try {
            // An existing dialog is reused, so repeated calls only update its text; exceptions
            // here are caught and dropped.
            if (mProgressDialog == null) {
                mProgressDialog = new CustProgressDialog(activity, ResLoader.get(activity).style("yj_LoginDialog"), text);
                mProgressDialog.show();
            }
            mProgressDialog.updateView(text);
        } catch (Exception e){

        }
    }

    public void showDefaultExitDialog(Activity activity, YJExitDialogFragment.OnExitListener exitListener) {
        YJExitDialogFragment fragment = new YJExitDialogFragment();
        fragment.setOnExitListener(exitListener);
        fragment.show(activity.getFragmentManager(), "exitFragment");
    }
}
