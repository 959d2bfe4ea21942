/*
 * Shows the outcome of a payment and lets the user leave the platform. On resume it reads a result
 * code passed through the view operator's transfer info, removes that entry, and sets a message
 * for codes 0 and -151. Leaving by either button sets the global pay-callback flag before exiting.
 */
package com.selvora.mobile.widget.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.widget.YJInnerViewManager;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.mobile.widget.YJTransferInfo;

public class YJInnerPayPassView extends YJBaseInnerView implements
		View.OnClickListener {
	private View mFrameView;
	private ScrollView mScrollView;
	private TextView mTitleTextView;
	private TextView mTitleLeftButton;
	private TextView mResultTextView;
	private TextView mExitTextView;

	public YJInnerPayPassView(Context pContext) {
		super(pContext);
	}

	@Override
	protected View getBaseView(LayoutInflater pInflater) {
		mFrameView = pInflater.inflate(loadLayout("yj_pay_frame"), null);
		View contentView = pInflater.inflate(loadLayout("yj_pay_pass"), null);
		mScrollView = (ScrollView) mFrameView
				.findViewById(loadId("gr_frame_scroll"));
		mScrollView.removeAllViews();
		mScrollView.addView(contentView);
		return mFrameView;
	}

	@Override
	protected void initChildView(View pView) {
		mTitleLeftButton = (TextView) pView
				.findViewById(loadId("gr_title_bar_button_left"));
		mTitleLeftButton.setText(getString("yj_title_exit"));
		mTitleLeftButton.setOnClickListener(this);
		mTitleTextView = ((TextView) pView
				.findViewById(loadId("gr_title_bar_title")));
		mTitleTextView.setText("支付结果");
		
		mResultTextView = (TextView)pView.findViewById(loadId("gr_pay_pass_show_result"));
		mExitTextView = (TextView)pView.findViewById(loadId("gr_pay_pass_exit"));
		mExitTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Set on every click, before checking which view was tapped.
		YJState.get().isPayCallback = true;
		if (v == mTitleLeftButton) {
			YJInnerViewOperator.getInstance().exitPlatform();
		} else if (v == mExitTextView) {
			YJInnerViewOperator.getInstance().exitPlatform();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			YJInnerViewOperator.getInstance().exitPlatform();
		}
		// Returns true for every key, so no key reaches the base handler; only back exits the
		// platform.
		return true;
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void resume(boolean istopView, int requestCode) {
		// Default used when no transfer info exists; 1 matches neither branch below, so the result
		// text stays as inflated.
		int result = 1;
		YJTransferInfo transfer = YJInnerViewOperator.getInstance()
				.getTransferInfo(YJInnerViewManager.VIEW_PAY_PASS);
		if (transfer != null) {
			result = (Integer) transfer.getValueByKey("pay_pass_type");
			// Removed after reading, so a later resume without fresh info falls back to the
			// default.
			YJInnerViewOperator.getInstance().removeTransferInfo(
					YJInnerViewManager.VIEW_PAY_PASS);
		}
		Log.i("WdInnerPayPassView", "result:" + result);
		// For example, a transfer value of 0 sets the paid message and -151 sets the
		// order-submitted message; any other code leaves the text unchanged.
		if (result == 0) {
			mResultTextView.setText("付款成功,请注意查收商品");
		} else if (result == -151) {
			mResultTextView.setText("订单已提交，请注意查收商品");
		}
	}

}
