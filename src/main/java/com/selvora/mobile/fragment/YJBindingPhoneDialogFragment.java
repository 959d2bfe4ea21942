/*
 * Dialog for binding a phone number in two steps. Tapping the phone button checks the number,
 * starts a 60-second countdown on that button, disables it and sends action 201 with the phone.
 * Tapping the code button sends action 202 with the entered code. Results return through
 * notifyDataChanged: a failed 201 re-enables the phone button at once, and a successful 202
 * refreshes the bind-phone view of the home dialog when that dialog is showing. A static field
 * holds the latest constructed instance for outside access.
 */
package com.selvora.mobile.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvora.common.Log;
import com.selvora.common.StringUtils;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

public class YJBindingPhoneDialogFragment extends YJBaseFragment implements View.OnClickListener {
    private static final String TAG = "YJBindingPhoneDialogFragment";
    private ImageView mBackBtn;
    private ImageView mCloseBtn;
    private EditText mphoneEdit;
    private EditText mCodeEdit;
    private Button mPhoneBtn;
    private Button mCodeBtn;
    private boolean isChanging = false;
    /**
     * Runs 60 s with 1 s ticks. Each tick writes the remaining whole seconds into the phone
     * button, for example 59400 ms / 1000 = 59; onFinish restores the button through
     * updateBindState(false). The same timer is reused, and start() restarts it from 60 s.
     */
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {//参数依次为总时长,和计时的时间间隔
        @Override
        public void onFinish() {
            updateBindState(false);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The seconds value is a long, so the format resource needs a placeholder that accepts
            // an integer.
            mPhoneBtn.setText(String.format(getString("yj_retry_interval_text"), millisUntilFinished / 1000));
        }
    };

    private ViewGroup.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Holds the most recently constructed instance; each constructor call replaces it, and its
     * destroy clears it.
     */
    private static YJBindingPhoneDialogFragment instance;

    public YJBindingPhoneDialogFragment() {
        instance = this;
    }

    public static YJBindingPhoneDialogFragment getInstance() {
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only clears the static field if it still points at this fragment, so destroying an older
        // instance does not erase a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    private void updateBindState(boolean isBind) {
        // Returns early once the dialog is gone, so a late onFinish does not touch views of a
        // closed dialog. Only the false case changes anything: it re-enables the button, resets
        // its label and stops the countdown.
        if (!isShowing())
            return;
        if (!isBind) {
            mPhoneBtn.setEnabled(true);
            mPhoneBtn.setText(loadString("yj_get_verification_code_text"));
            if (timer != null)
                timer.cancel();
        }
    }

    @Override
    public void dismiss() {
        // Cancelling here stops ticks from writing to the button after the dialog closes.
        super.dismiss();
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void notifyDataChanged(int action, Object data) {
        // data must be a LoginBaseResultBean or null; any other type throws ClassCastException
        // here.
        LoginBaseResultBean loginBaseResultBean = (LoginBaseResultBean) data;
        switch (action) {
            case 201:
                // A null result or any ret other than 1 counts as a failed send, so the button is
                // freed for another try before the 60 s run out.
                if (loginBaseResultBean == null || loginBaseResultBean.ret != 1) {
                    updateBindState(false);
                }
                break;
            case 202:
                // Only a successful result reaches the home dialog; a failed 202 is ignored here
                // and the dialog stays open.
                if (loginBaseResultBean != null && loginBaseResultBean.ret == 1) {
                    if (YJHomeDialogFragment.getInstance()!=null && YJHomeDialogFragment.getInstance().isShowing())
                        YJHomeDialogFragment.getInstance().updateBindPhoneView(true);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            if (instance != null) {//获取回退键点击事件
                close();
            }
        } else if (v == mPhoneBtn) {
            String phone = mphoneEdit.getText().toString().trim();
            // The empty check comes first so each case gets its own toast; either failure returns
            // before the countdown starts.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(getActivity(), "请输入手机号码");
                return;
            } else if (!StringUtils.isPhone(phone)) {
                ToastUtils.toastShow(getActivity(), "手机号码格式错误");
                return;
            }
            // The countdown starts and the button is disabled even when no listener is set; in
            // that case the button comes back only when the timer finishes.
            timer.start();
            mPhoneBtn.setEnabled(false);
            if (this.actionListener != null) {
                Bundle bundle = new Bundle();
                bundle.putString("ActionCode.Argument.phone", phone);
                this.actionListener.handleAction(201, this, bundle);
            }
        } else if (v == mCodeBtn) {
            String code = mCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.toastShow(getActivity(), "请输入验证码");
                return;
            }
            if (this.actionListener != null) {
                Bundle bundle = new Bundle();
                bundle.putString("ActionCode.Argument.code", code);
                this.actionListener.handleAction(202, this, bundle);
            }
        }
    }

    /** 生命周期s **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, loadStyle("yj_LoginDialog_Transparent"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(loadLayout("yj_bindingphone"), container);

        // This overload takes a resource id and resolves the text through the view's context.
        setTitleText(view,loadString("yj_title_bind_phone_text"));
        mBackBtn = (ImageView) view.findViewById(loadId("gr_dialog_title_bar_button_left"));
        mCloseBtn = (ImageView) view.findViewById(loadId("gr_dialog_title_bar_button_right"));
        mphoneEdit = (EditText) view.findViewById(loadId("gr_bindingphone_phone_edit"));
        mCodeEdit = (EditText) view.findViewById(loadId("gr_bindingphone_code_edit"));
        mPhoneBtn = (Button) view.findViewById(loadId("gr_bindingphone_phone_Btn"));
        mCodeBtn = (Button) view.findViewById(loadId("gr_bindingphone_code_btn"));

        mPhoneBtn.setOnClickListener(this);
        mCodeBtn.setOnClickListener(this);

        // Only the back button is shown in the title bar; it closes the dialog through onClick.
        mCloseBtn.setVisibility(View.GONE);//隐藏关闭按钮
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);//获取回退键点击事件
        showLogo(view,!isHideLogo());
        applyDialogCompat();
        // getDialog() is non-null here because the dialog is built before onCreateView runs for a
        // dialog fragment.
        getDialog().setCanceledOnTouchOutside(false);
        Log.i(TAG, "onCreateView");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called in onStart because the dialog window exists by then; 0 turns off dimming behind
        // the dialog.
        setBackgroundAlpha(0.0f);

    }

    public void setViewSize(ViewGroup.LayoutParams lp) {
        mLayoutParams = lp;
        Log.i(TAG, "setViewSize");
    }
}
