/*
 * Shows the account and whether real-name verification and phone binding are done. Its rows open
 * the change-password, real-name and bind-phone views through YJInnerViewOperator, and logout
 * sends 103. initHomeView reads the two flags from YJState, where "1" means done.
 * updateRealNameVerifyView and updateBindPhoneView can refresh the rows later and do nothing
 * before the views exist. onResume uses up the yj_jump_fcm preference, and close exits the
 * platform once logout has finished.
 */
package com.selvora.mobile.fragment.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvora.game.sdk.YJState;
import com.selvora.mobile.fragment.YJBaseFragment;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.widget.YJInnerViewManager;
import com.selvora.mobile.widget.YJInnerViewOperator;

/**
 * Home tab of the account centre: the account, change password, real-name and bind-phone rows
 * and logout. A row already done (verified, bound) is disabled.
 */
public class YJChildHomeFragment extends YJBaseFragment implements View.OnClickListener {

    /**
     * Created on the first getInstance call and shared, so the update methods act on the last view
     * it built.
     */
    private static YJChildHomeFragment instance;

    private View mChangePwdLayout;
    private View mFcmLayout;
    private View mBindPhoneLayout;
    private View mLogout;
    private TextView mFcmStatus;
    private TextView mBindPhoneStatus;

    public static YJChildHomeFragment getInstance() {
        if (instance == null) {
            instance = new YJChildHomeFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(loadLayout("yj_homepage_part"), container, false);
        initHomeView(view);
        return view;
    }

    /**
     * Finds the rows in view (yj_homepage_part) and shows the current state.
     */
    protected void initHomeView(View view) {
        ((TextView) view.findViewById(loadId("gr_current_account"))).setText(YJState.get().getUname());
        mChangePwdLayout = view.findViewById(loadId("gr_personal_center_changepwd_layout"));
        mFcmLayout = view.findViewById(loadId("gr_personal_center_fcm_layout"));
        mBindPhoneLayout = view.findViewById(loadId("gr_personal_center_changebindphone_layout"));
        mFcmStatus = (TextView) view.findViewById(loadId("gr_personal_center_fcm_status"));
        mBindPhoneStatus = (TextView) view.findViewById(loadId("gr_personal_center_changebindphone_status"));
        mLogout = view.findViewById(loadId("gr_logout_account"));
        mChangePwdLayout.setOnClickListener(this);
        mFcmLayout.setOnClickListener(this);
        mBindPhoneLayout.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        // Only "1" counts as done; any other value, null included, shows the row as open and
        // tappable.
        updateRealNameVerifyView("1".equals(YJState.get().getFcm()));
        updateBindPhoneView("1".equals(YJState.get().getBindPhone()));
    }

    /**
     * The real-name prompt after login leaves yj_jump_fcm set: the real-name view opens once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (YJSharePreferences.getBoolean(getActivity(), "yj_jump_fcm")) {
            // The flag is reset before opening, so a later resume does not open the view a second
            // time.
            YJSharePreferences.save(getActivity(), "yj_jump_fcm", false);
            // For an already verified account this only clears the flag.
            if (!"1".equals(YJState.get().getFcm())) {
                openRealName();
            }
        }
    }

    public void updateBindPhoneView(boolean bound) {
        // mBindPhoneLayout is null until initHomeView runs; the status view is found in the same
        // pass, so it is set whenever the layout is.
        if (mBindPhoneLayout != null) {
            // A disabled row does not deliver clicks, so onClick never opens the view for a step
            // that is already done.
            mBindPhoneLayout.setEnabled(!bound);
            mBindPhoneStatus.setText(bound ? "已绑定" : "未绑定");
        }
    }

    public void updateRealNameVerifyView(boolean verified) {
        if (mFcmLayout != null) {
            mFcmLayout.setEnabled(!verified);
            mFcmStatus.setText(verified ? "已认证" : "未认证");
        }
    }

    protected void openChangePassword() {
        YJInnerViewOperator.getInstance().toShowNextView(YJInnerViewManager.VIEW_CHANGE_PWD, null);
    }

    protected void openRealName() {
        YJInnerViewOperator.getInstance().toShowNextView(YJInnerViewManager.VIEW_FCM, null);
    }

    protected void openBindPhone() {
        YJInnerViewOperator.getInstance().toShowNextView(YJInnerViewManager.VIEW_BINDING_PHONE, null);
    }

    /**
     * Logout (103) has finished: the account centre closes.
     */
    @Override
    public void close() {
        YJInnerViewOperator.getInstance().exitPlatform();
    }

    @Override
    public void onClick(View v) {
        if (v == mChangePwdLayout) {
            openChangePassword();
        } else if (v == mFcmLayout) {
            openRealName();
        } else if (v == mBindPhoneLayout) {
            openBindPhone();
        } else if (v == mLogout) {
            // Logout only sends the action here; the account centre closes later in close.
            sendAction(103, null);
        }
    }
}
