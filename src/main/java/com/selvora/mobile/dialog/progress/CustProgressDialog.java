/*
 * Shows a borderless, dimmed, slightly translucent dialog whose content is a ProgressDialogView
 * with a spinning icon and a text message. The constructors prepare the window and keep the
 * message. onCreate builds the view through updateView, and later updateView calls only replace
 * the text.
 */
package com.selvora.mobile.dialog.progress;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;

public class CustProgressDialog extends Dialog {
    private static final String TAG = CustProgressDialog.class.getSimpleName();
    private String message;
    private ProgressDialogView progressDialogView;


    public CustProgressDialog(Context context) {
        // A theme of 0 leaves the choice of theme to the Dialog superclass, and an empty message
        // leaves the view's text untouched.
        this(context,0,"");
    }

    public CustProgressDialog(Context context, int theme) {
        this(context,theme,"");
    }

    public CustProgressDialog(Context context, int theme,String message) {
        // The title feature has to be requested here, before onCreate sets any content view,
        // because Android rejects it afterwards. The transparent window background leaves only the
        // inflated view's own background visible.
        super(context, theme);
        final Window window = getWindow();
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = window.getAttributes();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = 0.95f;// 透明度
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        this.message = message;
    }

    public CustProgressDialog(Context context,String message) {
        this(context,0,message);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateView(message);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Focus losses are forwarded to the Dialog superclass; focus gains are only logged.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i(TAG,"onWindowFocusChanged");
        if(hasFocus){
        }else{
            super.onWindowFocusChanged(hasFocus);
        }

    }

    /**
     * The first call, made from onCreate with the stored message, builds the view and sets it as
     * content. Later calls keep the same view and change only its text.
     */
    public void updateView(String message){
        this.message = message;
        if(progressDialogView == null){
            progressDialogView = new ProgressDialogView(getContext(), ResLoader.get(getContext()).drawable("yj_head_bg"),  ResLoader.get(getContext()).drawable("yj_progressdialog_icon"),message);
            setContentView(progressDialogView);
        }else {
            progressDialogView.setMessage(message);
        }
    }

}
