/*
 * Shows a pay screen with the current account name and an Alipay button. When the coin info is
 * usable, the button opens the payment view that matches the stored pay type. As in the
 * fragment-based pay center, coin info and pay type are static and therefore shared across
 * instances, and resume clears the global pay-callback flag.
 */
package com.selvora.mobile.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.net.model.CoinInfoResultBean;
import com.selvora.mobile.alipay.YJPayType;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.widget.YJInnerViewManager;
import com.selvora.mobile.widget.YJInnerViewOperator;

public class YJInnerPayCenterView extends YJBaseInnerView implements
		View.OnClickListener {
	private static final String TAG = "GrPayCenterView";
	private static YJPayType mPayType = YJPayType.maxError;
	public static CoinInfoResultBean mCoinInfo = null;
	private TextView mAlipayButton;

	public static YJPayType getmPayType() {
		return mPayType;
	}

	public static void setmPayType(YJPayType mPayType) {
		YJInnerPayCenterView.mPayType = mPayType;
	}

	public YJInnerPayCenterView(Context pContext) {
		super(pContext);

		// Cached statically: preferences are read only while the field is null, so a value loaded
		// once stays for later instances.
		if (mCoinInfo == null) {
			mCoinInfo = YJSharePreferences.getCoinInfo(pContext);
		}
		if (mCoinInfo != null) {
			Log.i(TAG, "WdInnerPayCenterView: cioninfo:" + mCoinInfo.getName()
					+ "|" + mCoinInfo.getExchangeRate());
		}
	}

	public boolean checkRateInfo(CoinInfoResultBean coinInfo) {
		if (coinInfo == null) {
			return false;
		} else if (TextUtils.isEmpty(coinInfo.getExchangeRate())) {
			return false;
		}
		return true;
	}

	@Override
	protected View getBaseView(LayoutInflater pInflater) {
		return pInflater.inflate(loadLayout("yj_pay_frame"), null);
	}

	@Override
	protected void initChildView(View pView) {
		mAlipayButton = (TextView) pView
				.findViewById(loadId("gr_alipayButton"));
		mAlipayButton.setOnClickListener(this);
		pView.findViewById(loadId("gr_title_bar_button_left"))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						YJInnerViewOperator.getInstance().back(getContext());
					}
				});
		TextView accountText = (TextView) pView
				.findViewById(loadId("gr_current_account"));
		accountText.setText(YJState.get().getUname());
	}

	@Override
	protected void initVariable() {
		// Title flags are cleared and the listener is set to null, because the frame layout brings
		// its own title bar.
		isTitleVisible = false;
		isTitleLeftVisible = false;
		mTitleText = "";
		isTitleRightVisible = false;
		mOnclickListener = null;
		isScrollView = false;
	}

	@Override
	protected void resume(boolean istopView, int requestCode) {
		Log.i(TAG, "set isPayCallback = false");
		// Resets the flag that the pay-result view sets to true before it exits the platform.
		YJState.get().isPayCallback = false;
	}

	@Override
	public void onClick(View v) {
		// Coin info is checked first, so without an exchange rate a tap changes neither the pay
		// type nor the view.
		if (!checkRateInfo(mCoinInfo)) {
			Toast.makeText(getContext(), "获取支付信息失败，请检查网络.", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Within this class only the Alipay button is registered with this listener. The upmp and
		// fallback branches therefore depend on mPayType having been set elsewhere, for example
		// through setmPayType.
		if (v == mAlipayButton) {
			mPayType = YJPayType.zhifubao;
		}
		if (mPayType == YJPayType.zhifubao) {
			YJInnerViewOperator.getInstance().toShowNextView(YJInnerViewManager.VIEW_ALIPAY, null);
		} else if (mPayType == YJPayType.upmp) {
			YJInnerViewOperator.getInstance().toShowNextView(YJInnerViewManager.VIEW_UPMP, null);
		} else {
			YJInnerViewOperator.getInstance().toShowNextView(9050, null);
		}
	}

}
