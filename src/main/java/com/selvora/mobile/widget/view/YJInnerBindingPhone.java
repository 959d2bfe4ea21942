/*
 * Binds a phone number in two steps. The first button checks the number, starts a 60-second
 * countdown on itself, disables itself and sends action 201. The second button sends the entered
 * code as action 202. notifyDataChanged restores the first button and stops the countdown when
 * action 201 fails, and tells the home fragment that the phone is bound when action 202 succeeds.
 * The drawer is locked while the page is built and unlocked by close or the back key.
 */
package com.selvora.mobile.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvora.common.StringUtils;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.mobile.fragment.personalcenter.YJChildHomeFragment;
import com.selvora.mobile.widget.YJInnerViewOperator;

public class YJInnerBindingPhone extends YJBaseInnerView implements View.OnClickListener {
    private Button mCodeBtn;
    private Button mPhoneBtn;
    private TextView mTitleLeftButton;
    private TextView mTitleTextView;
    private View mFrameView;
    private ScrollView mScrollView;
    private EditText mphoneEdit;
    private EditText mCodeEdit;
    /**
     * The constructor casts the context, so this view must be created with an Activity or it
     * throws ClassCastException.
     */
    private Activity mActivity;

    public YJInnerBindingPhone(Context context, View parent) {
        super(context, parent);
        mActivity = (Activity) context;
    }

    /**
     * Acts only when isBind is false: it re-enables the code-request button, restores its label
     * and cancels the countdown. A true argument does nothing.
     */
    private void updateBindState(boolean isBind) {
        // 未绑定时恢复获取验证码按钮并停止倒计时
        if (!isBind) {
            mPhoneBtn.setEnabled(true);
            mPhoneBtn.setText(getString("yj_get_verification_code_text"));
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * 倒计时
     * 
     */
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            mPhoneBtn.setText(String.format(getString("yj_retry_interval_text"), millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            updateBindState(false);
        }
    };

    @Override
    protected View getBaseView(LayoutInflater inflater) {
        mFrameView = inflater.inflate(loadLayout("yj_pay_frame"), null);
        View baseContent = inflater.inflate(loadLayout("yj_bindingphone_layout"), null);
        mScrollView = (ScrollView) mFrameView.findViewById(loadId("gr_frame_scroll"));
        mScrollView.removeAllViews();
        mScrollView.addView(baseContent);
        return mFrameView;
    }

    @Override
    protected void initChildView(View container) {
        View titleView = container.findViewById(loadId("yj_main_title_layout"));
        titleView.setBackgroundColor(Color.WHITE);
        // Makes the page fill its parent in both directions.
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // 隐藏标题栏右侧按钮
        container.findViewById(loadId("gr_title_bar_button_right")).setVisibility(android.view.View.GONE);
        // Locked here and unlocked in close and on the back key, so each way of leaving the page
        // must keep the unlock.
        lockDrawer();
        mTitleLeftButton = (TextView) container.findViewById(loadId("gr_title_bar_button_left"));
        mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        mTitleTextView = (TextView) container.findViewById(loadId("gr_title_bar_title"));
        mTitleTextView.setText(loadString("yj_personal_center_bindphone"));

        mphoneEdit = (EditText) container.findViewById(loadId("gr_bindingphone_phone_edit"));
        mCodeEdit = (EditText) container.findViewById(loadId("gr_bindingphone_code_edit"));
        mPhoneBtn = (Button) container.findViewById(loadId("gr_bindingphone_phone_Btn"));
        mCodeBtn = (Button) container.findViewById(loadId("gr_bindingphone_code_btn"));
        mPhoneBtn.setOnClickListener(this);
        mCodeBtn.setOnClickListener(this);
    }

    @Override
    public void close() {
        // Navigates back, unlocks the drawer and cancels the countdown, so no tick updates the
        // button after the page is gone.
        YJInnerViewOperator.getInstance().back(getContext());
        unlockDrawer();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void initVariable() {
        isTitleVisible = false;
        isScrollView = false;
    }

    @Override
    public void notifyDataChanged(int stateCode, Object object) {
        // The object may be null. Each case checks for null before reading ret.
        LoginBaseResultBean resultBean = (LoginBaseResultBean) object;
        switch (stateCode) {
        case 201:
            //获取验证码失败
            if (resultBean == null || resultBean.ret != 1) {
                updateBindState(false);
            }
            break;
        case 202:
            //绑定成功
            if (resultBean != null && resultBean.ret == 1) {
                // Only ret == 1 counts as a successful bind. A failed bind leaves the page
                // unchanged.
                YJChildHomeFragment.getInstance().updateBindPhoneView(true);
            }
            break;

        default:
            break;
        }

    }

    @Override
    public void onClick(View v) {
        if ( v == mPhoneBtn) {
            String phone = mphoneEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.toastShow(getContext(), "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                return;
            }
            // Format is checked only after the empty check, so each case gives its own toast.
            if (!StringUtils.isPhone(phone)) {
                ToastUtils.toastShow(getContext(), "\u624b\u673a\u53f7\u7801\u683c\u5f0f\u9519\u8bef");
                return;
            }
            // The countdown starts and the button is disabled before the request is sent. A
            // failure response then re-enables it through updateBindState.
            timer.start();
            mPhoneBtn.setEnabled(false);
            Bundle bundle = new Bundle();
            bundle.putString("ActionCode.Argument.phone", phone);
            sendAction(201, bundle);
        } else if ( v == mCodeBtn) {

            // An empty code gives only a toast and sends nothing.
            String code = mCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.toastShow(getContext(), "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("ActionCode.Argument.code", code);
                sendAction(202, bundle);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The drawer is unlocked before default key handling when the back key leaves the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unlocks the drawer before default key handling when the back key leaves the page.
            unlockDrawer();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void pause() {
        super.pause();
    }

    /**
     * Does nothing on resume, so the fields and countdown state are kept as they were.
     */
    @Override
    protected void resume(boolean isShow, int code) {

    }

}
