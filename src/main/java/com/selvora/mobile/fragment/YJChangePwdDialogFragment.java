/*
 * Dialog for changing a password with old, new and confirm fields, each registered with the
 * password observer together with its delete icon. Each field is checked by updateView: the length
 * must be 6 to 8, and the new and confirm values must match. setTipsView records the field's state
 * through updateState and shows a single message in one tips view, which is hidden whenever the
 * observer reports all inputs fine. The confirm button re-checks the fields in order and sends
 * action 203 with the new and old passwords. A failed result comes back through notifyDataChanged,
 * clears the old password and shows the server message.
 */
package com.selvora.mobile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

public class YJChangePwdDialogFragment extends YJBasePasswordFragment implements View.OnClickListener {
    private static final String TAG = "YJChangePwdDialogFragment";
    private ImageView mBackBtn;
    private EditText etOldPwd, etNewPwd, etConfirmPwd;
    private ImageView ivDeleteOld, ivDeleteNew, ivDeleteConfirm;
    private Button mConfirmBtn;
    private TextView tvTips;

    private ViewGroup.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Latest constructed instance; the back button only dismisses while it is non-null, and
     * onDestroy clears it only if it is still this fragment.
     */
    private static YJChangePwdDialogFragment instance;

    public YJChangePwdDialogFragment() {
        instance = this;
    }

    public static YJChangePwdDialogFragment getInstance() {
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void initInputMap() {
        // The fields and delete icons must already be bound, which is why onCreateView calls this
        // after looking them up.
        this.addEditText(etOldPwd, ivDeleteOld);
        this.addEditText(etNewPwd, ivDeleteNew);
        this.addEditText(etConfirmPwd, ivDeleteConfirm);
    }

    private void setTipsView(boolean isRight, EditText et, String... errorInfo) {
        // State is updated before getInputState is read, so the check below already includes this
        // field's new state.
        updateState(isRight, et);
        if (this.getInputState()) {
            tvTips.setVisibility(View.INVISIBLE);
            return;
        }
        // With no message, the tips view is hidden even if another field is still wrong; for
        // example setTipsView(true, et) clears the text shown for an earlier error.
        if (errorInfo == null || errorInfo.length <= 0) {
            tvTips.setVisibility(View.INVISIBLE);
        } else {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(errorInfo[0]);
        }
    }



    @Override
    public void notifyDataChanged(int action, Object data) {
        // Expects a non-null LoginBaseResultBean; ret equal to 1 is success and leaves the form as
        // it is.
        LoginBaseResultBean result = (LoginBaseResultBean) data;
        if (result.ret != 1) {
            // The old password is cleared and marked wrong only when the server sent a message to
            // show.
            if (result.msg != null) {
                etOldPwd.setText("");
                setTipsView(false, etOldPwd, result.msg);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v == ivDeleteOld) {
            // Clearing a field also marks it right, so an emptied field no longer counts as an
            // error.
            etOldPwd.setText("");
            updateState(true, etOldPwd);
        } else if (v == ivDeleteNew) {
            etNewPwd.setText("");
            updateState(true, etNewPwd);
        } else if (v == ivDeleteConfirm) {
            etConfirmPwd.setText("");
            updateState(true, etConfirmPwd);
        } else if (v == mBackBtn) {
            if (instance != null) {//获取回退键点击事件
                dismiss();
            }
        } else if (v == mConfirmBtn) {
            String oldPwd = etOldPwd.getText().toString().trim();
            String newPwd = etNewPwd.getText().toString().trim();
            String confirmPwd = etConfirmPwd.getText().toString().trim();
            // Fields are checked in screen order and the first problem stops the submit. For
            // example, an old password "abc" sends that field to updateView, which shows the
            // length tip.
            if (TextUtils.isEmpty(oldPwd) || !getEditState(etOldPwd)) {
                updateView(etOldPwd);
                return;
            }
            if (TextUtils.isEmpty(newPwd) || !getEditState(etNewPwd)) {
                updateView(etNewPwd);
                return;
            }
            if (TextUtils.isEmpty(confirmPwd)) {
                setTipsView(false,etConfirmPwd, this.getEnterPasswordAgainTips());
                return;
            }
            // A confirm value that matches but is still flagged wrong by the observer gets the
            // same mismatch tip.
            if (!newPwd.equals(confirmPwd) || !getEditState(etConfirmPwd)) {
                setTipsView(false, etConfirmPwd, this.getPasswordNotIdenticalTips());
                return;
            }

            if (this.actionListener != null) {
                Bundle params = new Bundle();
                // Both values are trimmed above, so the passwords sent carry no leading or
                // trailing spaces.
                params.putString("ActionCode.Argument.newPassword", newPwd);
                params.putString("ActionCode.Argument.oldPassword", oldPwd);
                this.actionListener.handleAction(203, this, params);
            }
        }
    }

    @Override
    protected void onTextEmpty(EditText et) {
        // When a field becomes empty, its error is cleared and the confirm field is re-checked. If
        // confirm is empty it is cleared too; otherwise updateView recomputes it. For example,
        // clearing the new password while confirm holds "123456" passes the length check, skips
        // the match check because new is empty, and marks confirm right.
        if (et != null && TextUtils.isEmpty(et.getText())) {
            setTipsView(true, et);
            if (TextUtils.isEmpty(etConfirmPwd.getText())) {
                setTipsView(true, etConfirmPwd);
            } else {
                updateView(etConfirmPwd);
            }
        }
    }

    /** 生命周期s **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, loadStyle("yj_LoginDialog_Transparent"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(loadLayout("yj_changepwd"), container);

        setTitleText(view,loadString("yj_title_modify_pwd_text"));
        mBackBtn = (ImageView) view.findViewById(loadId("gr_dialog_title_bar_button_left"));

        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);//获取回退键点击事件

        etOldPwd = (EditText) view.findViewById(loadId("gr_changepwd_old_pwd"));
        etNewPwd = (EditText) view.findViewById(loadId("gr_changepwd_new_pwd"));
        etConfirmPwd = (EditText) view.findViewById(loadId("gr_changepwd_confirm_pwd"));

        ivDeleteOld = (ImageView) view.findViewById(loadId("iv_delete_old_pwd"));
        ivDeleteOld.setOnClickListener(this);
        ivDeleteNew = (ImageView) view.findViewById(loadId("iv_delete_new_pwd"));
        ivDeleteNew.setOnClickListener(this);
        ivDeleteConfirm = (ImageView) view.findViewById(loadId("iv_delete_confirm_pwd"));
        ivDeleteConfirm.setOnClickListener(this);

        tvTips = (TextView) view.findViewById(loadId("tv_change_pwd_tips"));
        // Runs after tvTips and all three fields are bound, since the observer callbacks reach
        // them.
        this.initInputMap();


        mConfirmBtn = (Button) view.findViewById(loadId("gr_changepwd_confirm_btn"));
        (view.findViewById(loadId("gr_dialog_title_bar_button_right"))).setVisibility(View.GONE);
        mConfirmBtn.setOnClickListener(this);

        showLogo(view,!isHideLogo());
        applyDialogCompat();
        getDialog().setCanceledOnTouchOutside(false);
        Log.i(TAG, "onCreateView");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        setBackgroundAlpha(0.0f);

    }

    @Override
    protected void updateView(EditText et) {
        // Accepts 6 to 8 characters inclusive; 5 or 9 characters both get the same tip and stop
        // here.
        if (et.getText().length() < 6 || et.getText().length() > 8) {
            setTipsView(false,et, this.getPasswordShortNumericalTips());
            return;
        }
        setTipsView(true, et);
        // The match check runs whichever field was edited, so editing the old password also
        // re-checks new against confirm once both are filled.
        if (!TextUtils.isEmpty(etNewPwd.getText()) && !TextUtils.isEmpty(etConfirmPwd.getText())) {
            String password = etNewPwd.getText().toString();
            String passowrdAgain = etConfirmPwd.getText().toString();
            if (!password.equals(passowrdAgain)) {
                setTipsView(false, etConfirmPwd, this.getPasswordNotIdenticalTips());
                return;
            } else {
                setTipsView(true, etConfirmPwd);
            }
        }
    }

    public void setViewSize(ViewGroup.LayoutParams lp) {
        mLayoutParams = lp;
        Log.i(TAG, "setViewSize");
    }
}
