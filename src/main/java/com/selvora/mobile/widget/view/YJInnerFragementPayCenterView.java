/*
 * Hosts the pay screen as two fragments, one for choosing the kind and one for choosing the
 * amount, each added into its own container in this view's layout. The coin info and the chosen
 * pay type are static, so every instance shares them and they persist from one instance to the
 * next. Coin info is read from preferences only while it is still null. Resuming resets the global
 * pay-callback flag to false, and onClick routes to a payment view by the stored pay type, but
 * only once the coin info has an exchange rate.
 */
package com.selvora.mobile.widget.view;

import android.app.Activity;
import android.app.FragmentTransaction;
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
import com.selvora.mobile.fragment.YJInnerChooseKindFragment;
import com.selvora.mobile.fragment.YJInnerChooseMoneyFragment;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.widget.YJInnerViewManager;
import com.selvora.mobile.widget.YJInnerViewOperator;

public class YJInnerFragementPayCenterView extends YJBaseInnerView implements
		View.OnClickListener {
	private static final String TAG = "GrPayCenterView";
	/**
	 * Starts as maxError, so when no type has been chosen, onClick falls through to view 9050.
	 */
	private static YJPayType mPayType = YJPayType.maxError;
	public static CoinInfoResultBean mCoinInfo = null;
	private TextView mAlipayButton;
	private TextView mUpmpButton;
	/**
	 * Kept because initChildView casts it to Activity; building this view with a non-Activity
	 * context fails there with a ClassCastException.
	 */
	private Context context;

	public static YJPayType getmPayType() {
		return mPayType;
	}

	public static void setmPayType(YJPayType mPayType) {
		YJInnerFragementPayCenterView.mPayType = mPayType;
	}

	public YJInnerFragementPayCenterView(Context pContext) {
		super(pContext);
		context = pContext;
		if (mCoinInfo == null) {
			mCoinInfo = YJSharePreferences.getCoinInfo(pContext);
		}
		if (mCoinInfo != null) {
			Log.i(TAG, "WdInnerPayCenterView: cioninfo:" + mCoinInfo.getName()
					+ "|" + mCoinInfo.getExchangeRate());
		}
	}

	/**
	 * Returns false for a null bean or an empty exchange rate; onClick stops with a toast on
	 * false.
	 */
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
		return pInflater.inflate(
				loadLayout("yj_pay_fragement_center"), null);
	}

	@Override
	protected void initChildView(View pView) {
		FragmentTransaction transaction = ((Activity) context)
				.getFragmentManager().beginTransaction();

		YJInnerChooseMoneyFragment seperator = new YJInnerChooseMoneyFragment();
		// Both fragments share this view's action listener, and the kind fragment receives the
		// money fragment through its constructor.
		seperator.setActionListener(actionListener);
		seperator.setParentContainer(this);

		YJInnerChooseKindFragment fragment = new YJInnerChooseKindFragment(
				seperator);
		fragment.setActionListener(actionListener);

		transaction.add(loadId("gr_pay_kinds"), fragment,
				"leftfragment");
		transaction.add(loadId("gr_pay_money"), seperator,
				"rightfragment");
		// commit schedules the adds rather than running them at once, so the fragments are not yet
		// attached when this method returns.
		transaction.commit();
		
		pView.findViewById(loadId("gr_title_bar_button_left"))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						YJInnerViewOperator.getInstance().back(getContext());
					}
				});
	}

	@Override
	protected void initVariable() {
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
		YJState.get().isPayCallback = false;
	}

	@Override
	public void onClick(View v) {
		if (!checkRateInfo(mCoinInfo)) {
			Toast.makeText(getContext(), "获取支付信息失败，请检查网络.", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (v == mAlipayButton) {
			mPayType = YJPayType.zhifubao;
		} else if (v == mUpmpButton) {
			mPayType = YJPayType.upmp;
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
