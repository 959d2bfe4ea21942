/*
 * Checks the name and ID fields locally and sends action 200 only when both are filled and the ID
 * is exactly 18 characters. Otherwise a toast names the first check that failed. When notified of
 * 200 it shows a success toast and updates the home dialog's real-name row through
 * YJHomeDialogFragment's static instance. Every other action is ignored.
 */
package com.selvora.mobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selvora.common.ToastUtils;

/**
 * Real-name dialog: a name and an 18-character ID number are sent as action 200. The action's
 * handler closes it on success.
 */
public class YJFcmDialogFragment extends YJBaseFragment implements View.OnClickListener {

    private EditText mRealName;
    private EditText mIdCard;
    private View mConfirmBtn;
    private View mCloseBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is created, so the transparent theme
        // applies to it.
        setStyle(STYLE_NORMAL, loadStyle("yj_LoginDialog_Transparent"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(loadLayout("yj_fcm"), container, false);
        mCloseBtn = view.findViewById(loadId("gr_dialog_title_bar_button_right"));
        mRealName = (EditText) view.findViewById(loadId("gr_realname_edit"));
        mIdCard = (EditText) view.findViewById(loadId("gr_idCard"));
        mConfirmBtn = view.findViewById(loadId("gr_fcm_confirm_btn"));
        mCloseBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        applyDialogCompat();
        // A touch outside the window does not dismiss it; the close button or the back key still
        // can.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    /**
     * 200 succeeded: the home dialog, if showing, shows the account as verified.
     */
    @Override
    public void notifyDataChanged(int action, Object data) {
        if (action != 200) {
            return;
        }
        ToastUtils.toastShow(getActivity(), "实名认证成功");
        // getInstance can return null or a fragment that is no longer showing, so both are checked
        // before the update.
        YJHomeDialogFragment home = YJHomeDialogFragment.getInstance();
        if (home != null && home.isShowing()) {
            home.updateRealNameVerifyView(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseBtn) {
            dismiss();
        } else if (v == mConfirmBtn) {
            String realName = mRealName.getText().toString().trim();
            String idCard = mIdCard.getText().toString().trim();
            if (TextUtils.isEmpty(realName)) {
                ToastUtils.toastShow(getActivity(), "名字不能为空");
            } else if (TextUtils.isEmpty(idCard)) {
                ToastUtils.toastShow(getActivity(), "身份证号码不能为空");
            } else if (idCard.length() != 18) {
                ToastUtils.toastShow(getActivity(), "请输入18位身份证号码");
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("ActionCode.Argument.realName", realName);
                bundle.putString("ActionCode.Argument.idCard", idCard);
                sendAction(200, bundle);
            }
        }
    }
}
