/*
 * Collects a new password twice for the account passed in, checks both entries as they are typed
 * and again on confirm, and hands them to the action listener. onCreate binds the two fields,
 * their clear icons, the back and confirm buttons and the tips line, then registers field and icon
 * pairs through initInputMap. Per-field validity lives in the base class: updateState records it,
 * and getEditState and getInputState read it back. setTipsView records the state and then shows or
 * hides the single tips line. Confirm sends action 210 with account and password, and a result
 * bean whose ret is 1 closes the parent container and this dialog and then sends action 109.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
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
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

public class YJSetPwdDialog extends YJBasePasswordDialog implements View.OnClickListener,RequestCallback {
    private static YJSetPwdDialog instance;
    private static final String TAG = "YJSetPwdDialog";
    /**
     * Context from the constructor; onCreate uses it to get the layout inflater.
     */
    private Context mContext;
    private EditText etPassword;
    private EditText etConfirm;
    private Button mConfirmBtn;
    /**
     * Passed to setContentView in onCreate, so a value set through setViewSize only takes effect
     * if it is set before the dialog is created.
     */
    private ViewGroup.LayoutParams mLayoutParams;
    private ImageView ivDeletePwd;
    private ImageView ivDeleteConfirm;
    private ImageView mBackBtn;
    /**
     * Account the new password is set for; it goes into the confirm bundle unchanged and may be
     * null.
     */
    private String account = null;

    public YJSetPwdDialog(Context context, String account) {
        super(context);
        mContext = context;
        mLayoutParams = getDefaultLayoutParams();
        this.account = account;
    }

    public static YJSetPwdDialog getInstance(){
        return instance;
    }

    @Override
    public void close() {
        dismiss();
    }

    private TextView tvTips;

    /**
     * The state for editText is recorded before the overall check, so a valid field can hide the
     * tip at once. Only the first optional string is ever shown. For example, setTipsView(false,
     * etConfirm, msg) shows msg unless getInputState still returns true.
     */
    private void setTipsView(boolean state,EditText editText,String... arg){
        updateState(state,editText);
        if(getInputState()) {
            tvTips.setVisibility(View.INVISIBLE);
            return;
        }
        if(arg != null && arg.length > 0) {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(arg[0]);
        }
        else{
            tvTips.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initInputMap() {
        // Each field is paired with its clear icon; both are null until onCreate has looked them
        // up.
        addEditText(etPassword, ivDeletePwd);
        addEditText(etConfirm, ivDeleteConfirm);
    }

    @Override
    public void notifyDataChanged(int op, Object arg) {
        // A null arg, or a ret other than 1, leaves the dialog open and sends nothing.
        LoginBaseResultBean mResult = (LoginBaseResultBean) arg;
        if(mResult != null ){
            if(mResult.ret==1) {
                ToastUtils.toastShow(getContext(),"重置成功");
                // The parent container is closed first if there is one, then this dialog, and only
                // after both is action 109 sent.
                if(getParentContainer() != null)
                    getParentContainer().close();
                close();
                sendAction(109,null);
                return;
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Clearing a field also marks it valid again, so a tip left over from earlier input can go
        // away.
        if(view == ivDeletePwd) {
            etPassword.setText("");
            updateState(true,etPassword);
        }
        if(view == ivDeleteConfirm) {
            etConfirm.setText("");
            updateState(true,etConfirm);
        }
        if (view == mBackBtn){
            dismiss();
        }
        if(view == mConfirmBtn){
            // Both values are trimmed before they are compared and before the password is sent.
            String password = etPassword.getText().toString().trim();
            String confirm = etConfirm.getText().toString().trim();

            // An empty or flagged password does not send anything; updateView reruns the length
            // check so the matching tip shows.
            if(TextUtils.isEmpty(password) ||
                    getEditState(etPassword)==false) {
                updateView(etPassword);
                return;
            }
            if (TextUtils.isEmpty(confirm)){
                updateView(etConfirm);
                return;
            }
            // Example: "123456" against "123457" fails equals and puts the not-identical tip on
            // the confirm field.
            if (!password.equals(confirm) ||
                    getEditState(etConfirm)==false) {
                setTipsView(false,etConfirm,getPasswordNotIdenticalTips());
                return;
            }

            // Only account and password travel in the bundle; the confirm entry is not sent.
            Bundle mBundle = new Bundle();
            mBundle.putString("ActionCode.Argument.account",account);
            mBundle.putString("ActionCode.Argument.password",password);
            sendAction(210,mBundle);
        }
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout mRootLayout = (RelativeLayout) layoutInflater.inflate(loadLayout("yj_setpwd"), null);
        setContentView(mRootLayout,mLayoutParams);
        setTitleText(loadString("yj_title_modify_pwd_text"));

        etPassword = (EditText) mRootLayout.findViewById(loadId("gr_setpwd_account_dialog"));
        etConfirm = (EditText) mRootLayout.findViewById(loadId("gr_setpwd_password_dialog"));

        View mTitleBarLeftBtn = mRootLayout.findViewById(loadId("gr_dialog_title_bar_button_left"));
        // The left title-bar button is hidden, and the right one is used as back, which only
        // dismisses.
        mTitleBarLeftBtn.setVisibility(View.GONE);

        mBackBtn = (ImageView) mRootLayout.findViewById(loadId("gr_dialog_title_bar_button_right"));
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);

        ivDeletePwd = (ImageView) mRootLayout.findViewById(loadId("gr_setpwd_del_account_dialog"));
        ivDeletePwd.setOnClickListener(this);
        ivDeleteConfirm = (ImageView) mRootLayout.findViewById(loadId("gr_setpwd_del_password_dialog"));
        ivDeleteConfirm.setOnClickListener(this);

        mConfirmBtn = (Button) mRootLayout.findViewById(loadId("gr_setpwd_log_dialog"));
        mConfirmBtn.setOnClickListener(this);

        tvTips = (TextView) mRootLayout.findViewById(loadId("tv_set_pwd_tips"));

        // Must come after every findViewById above, because it hands the bound views to
        // addEditText.
        initInputMap();

        showLogo(!isHideLogo());

        applyDialogCompat();
    }

    @Override
    public void onRequestFinished(String url, Object arg) {

    }

    @Override
    protected void onTextEmpty(EditText editText) {
        if (editText != null) {
            if (TextUtils.isEmpty(editText.getText())) {
                 setTipsView(true,editText);
                if(TextUtils.isEmpty(etConfirm.getText())) {
                    setTipsView(true, etConfirm);
                }else {
                    updateView(etConfirm);
                }
            }
        }
    }

    public void setViewSize(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        Log.i(TAG,"setViewSize");
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void updateView(EditText editText) {
        // Valid length is 6 to 8 characters inclusive, counted on the untrimmed text. For example,
        // 5 characters gives the too-short tip, and 7 passes. When both fields have text, the
        // mismatch tip always goes on etConfirm, even when editText is etPassword.
        if(editText.getText().length()>=6 && editText.getText().length()<=8) {
            setTipsView(true, editText);
            if(!TextUtils.isEmpty(etPassword.getText()) && !TextUtils.isEmpty(etConfirm.getText())) {
                if (!etPassword.getText().toString().equals(etConfirm.getText().toString())) {
                    setTipsView(false, etConfirm, getPasswordNotIdenticalTips());
                }else{
                    setTipsView(true,etConfirm);
                }
            }
        }
        else {
            // The out-of-range tip is put on the field that was checked.
            setTipsView(false,editText,getPasswordShortNumericalTips());
        }

    }
}
