/*
 * Lets the user set a new password by typing it twice. If both entries are non-empty and match,
 * the new password is sent as action 210 together with the account taken from the transfer info.
 * resume fetches that info, so it must run before the confirm button is pressed. A reply with ret
 * equal to 1, through either notifyDataChanged or onRequestFinished, shows a success toast and
 * steps back. Only onRequestFinished shows the server message on failure.
 */
package com.selvora.mobile.widget.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.mobile.widget.YJInnerViewManager;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.mobile.widget.YJTransferInfo;

public class YJInnerResetPasswordView extends YJBaseInnerView implements
		View.OnClickListener, RequestCallback {

	private View mFrameView;

	private ScrollView mScrollView;

	private TextView mTitleLeftButton; //返回按钮

	private TextView mTitleTextView; //标题文本

	private EditText mPwdEdit;// 新密码

	private EditText mConfermEdit; // 确认密码

	private Button mConfirmBtn;//确定按钮

	private boolean isChanging = false;

	/**
	 * Account data for this view, fetched again on every resume and read under the key "account".
	 */
	YJTransferInfo info;//账号信息

	private Activity mActivity;

	public YJInnerResetPasswordView(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	/**
	 * 处理密码修改
	 * @param account 账号
	 * @param pwd 新密码
	 */
	private void toFindPwd(String account , String pwd){
		// Both values go into a Bundle under the argument keys, and sendAction dispatches it with
		// code 210.
		Bundle bundle = new Bundle();
		bundle.putString("ActionCode.Argument.account",account);
		bundle.putString("ActionCode.Argument.password",pwd);
		sendAction(210,bundle);
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		mFrameView = inflater.inflate(loadLayout("yj_pay_frame"), null);
		View view = inflater.inflate(loadLayout("yj_set_password"), null);
		//将子View放入ScrollView滚动条
		mScrollView = (ScrollView) mFrameView.findViewById(loadId("gr_frame_scroll"));
		// Cleared first because a ScrollView accepts only one direct child.
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}

	@Override
	protected void initChildView(View view) {

		mTitleLeftButton = (TextView) view
				.findViewById(loadId("gr_title_bar_button_left"));
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YJInnerViewOperator.getInstance().back(getContext());
			}
		});

		mTitleTextView = (TextView) view.findViewById(loadId("gr_title_bar_title"));
		mTitleTextView.setText("重置密码");
		// The field with the "old" id holds the new password, and the field with the "new" id
		// holds its confirmation.
		mPwdEdit = (EditText) view.findViewById(loadId("gr_set_password_old"));
		mConfermEdit = (EditText) view.findViewById(loadId("gr_set_password_new"));
		mConfirmBtn = (Button) view.findViewById(loadId("gr_set_password_confirm"));
		mConfirmBtn.setOnClickListener(this);


	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;

	}

	@Override
	public void notifyDataChanged(int code, Object data) {
		// The data is cast with no null check. Any ret other than 1 is ignored here and shows no
		// message.
		LoginBaseResultBean loginBaseResultBean = (LoginBaseResultBean) data;
		int statu = loginBaseResultBean.ret;
		if(statu == 1){
			ToastUtils.toastShow(getContext(), "修改密码成功");
			YJInnerViewOperator.getInstance().back(getContext());
		}
	}

	@Override
	public void onClick(View view) {
		if(view == mConfirmBtn){
			// Both inputs are trimmed, so input of only spaces counts as empty and surrounding
			// spaces are not sent.
			String newPwd = mPwdEdit.getText().toString().trim();
			String confirmPwd = mConfermEdit.getText().toString().trim();
			// The checks run in order (empty new password, empty confirmation, then mismatch), and
			// the first one that fails shows its toast and stops.
			if (TextUtils.isEmpty(newPwd)) {
				Toast.makeText(getContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(confirmPwd)) {
				Toast.makeText(getContext(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if (!newPwd.equals(confirmPwd)) {
				Toast.makeText(getContext(), "密码不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			// Uses the info fetched in resume and casts its account value to String.
			toFindPwd((String)info.getValueByKey("account"), newPwd);
		}
	}

	@Override
	public void onRequestFinished(String tag, Object data) {
		isChanging = false;
		LoginBaseResultBean baseResultBean = (LoginBaseResultBean) data;
		int code = baseResultBean.ret;
		if (code == 1) {
			ToastUtils.toastShow(getContext(),"修改密码成功");
			YJInnerViewOperator.getInstance().back(getContext());
		} else {
			// On failure a toast appears only when the server sent a non-null message.
			String msg = baseResultBean.msg;
			if (msg != null) {
				ToastUtils.toastShow(getContext(),msg);
			}
		}
	}

	@Override
	protected void pause() {
		super.pause();
	}

	@Override
	protected void resume(boolean isFirst, int codeToRun) {
		// Taken from the operator's transfer info for the reset-password view.
		info = YJInnerViewOperator.getInstance().getTransferInfo(YJInnerViewManager.VIEW_RESET_PASSWORD);//获取账号信息
	}

}
