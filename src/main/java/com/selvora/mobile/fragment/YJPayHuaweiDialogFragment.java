/*
 * Shows a product's name, its coin amount (price times ratio) and its price in yuan, and lets the
 * user pick WeChat or Alipay before confirming. In onCreateView the hide flags from the
 * constructor hide options and set the starting choice. Taps go through onClick, which either
 * changes mPayType through select or calls pay. pay writes a default server id and description
 * into the params, checks that the chosen client is installed, and sends the action with the
 * server id, price and order id. If the client is missing, a popup message appears over the dialog
 * instead.
 */
package com.selvora.mobile.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.mobile.utils.Utils;

/**
 * Pay dialog of the Huawei channel: WeChat (action 300) or Alipay (301) for the order of params,
 * as YJPayOppoDialogFragment does for Oppo.
 */
@SuppressLint("ValidFragment")
public class YJPayHuaweiDialogFragment extends YJBaseFragment implements OnClickListener {

	private final YJPayParams mParams;
	/**
	 * Only scales the coin line: a price of 6 with ratio 10 shows 6 × 10 = 60 before the 元宝
	 * suffix.
	 */
	private final int mRatio;
	private final int hideAlipay;
	private final int hideWx;

	// 0 = Alipay, 1 = WeChat
	private int mPayType = 1;

	private View mBackBtn;
	private View mLayoutWechat;
	private View mLayoutAlipay;
	private ImageView mImageWechat;
	private ImageView mImageAlipay;
	private View mComfirmBtn;

	/**
	 * A hide flag of exactly 1 hides that payment option.
	 */
	public YJPayHuaweiDialogFragment(YJPayParams params, int ratio, int inHideAlipay, int inHideWx) {
		this.mParams = params;
		this.mRatio = ratio;
		this.hideAlipay = inHideAlipay;
		this.hideWx = inHideWx;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getDialog is dereferenced here, so the fragment must be shown as a dialog. The title
		// feature is dropped before any content is set.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(loadLayout("yj_pay_frame_huawei"), container, false);
		mBackBtn = view.findViewById(loadId("gr_huawei_dialog_title_bar_button_back"));
		mLayoutWechat = view.findViewById(loadId("gr_huawei_pay_part_layout_wechat"));
		mLayoutAlipay = view.findViewById(loadId("gr_huawei_pay_part_layout_alipay"));
		mImageWechat = (ImageView) view.findViewById(loadId("gr_huawei_select_wechat"));
		mImageAlipay = (ImageView) view.findViewById(loadId("gr_huawei_select_alipay"));
		mComfirmBtn = view.findViewById(loadId("gr_huawei_pay_comfirm"));
		mBackBtn.setOnClickListener(this);
		mLayoutWechat.setOnClickListener(this);
		mLayoutAlipay.setOnClickListener(this);
		mComfirmBtn.setOnClickListener(this);

		((TextView) view.findViewById(loadId("gr_huawei_dialog_pay_name"))).setText(mParams.getProductName());
		((TextView) view.findViewById(loadId("gr_huawei_dialog_pay_money"))).setText(mParams.getPrice() * mRatio + "元宝");
		((TextView) view.findViewById(loadId("gr_huawei_dialog_will_pay_money"))).setText(mParams.getPrice() + "元");

		if (hideAlipay == 1) {
			mLayoutAlipay.setVisibility(View.GONE);
		}
		if (hideWx == 1) {
			mLayoutWechat.setVisibility(View.GONE);
		}
		// With WeChat hidden, Alipay is the choice.
		if (hideAlipay == 0 && hideWx == 1) {
			mPayType = 0;
		}
		// Goes through select so that the two check images match the starting type. For example,
		// WeChat hidden and Alipay shown gives 0, which marks Alipay.
		select(mPayType);
		return view;
	}

	private void select(int type) {
		mPayType = type;
		// Exactly one image gets the true drawable: type 0 marks Alipay, and any other value marks
		// WeChat.
		mImageAlipay.setImageResource(loadDrawable(type == 0 ? "yj_pay_select_true_huawei" : "yj_pay_select_false_huawei"));
		mImageWechat.setImageResource(loadDrawable(type == 0 ? "yj_pay_select_false_huawei" : "yj_pay_select_true_huawei"));
	}

	/**
	 * Sends 301 (Alipay) or 300 (WeChat) when that client is installed, else tells the user.
	 */
	private void pay() {
		// The defaults are written into the caller's params object, so they stay on it after this
		// call.
		if (TextUtils.isEmpty(mParams.getServerId())) {
			mParams.setServerId("1");
		}
		if (mParams.getProductDesc() == null) {
			mParams.setProductDesc("商品");
		}
		boolean alipay = mPayType == 0;
		// The installed check follows the chosen type: Alipay checks the Alipay client, otherwise
		// the WeChat client is checked.
		if (alipay ? !Utils.isAlipayClientAvailable(getActivity()) : !Utils.isWeChatClientAvailable(getActivity())) {
			showMessage(getActivity(), alipay ? "您未安装支付宝，请安装后重试！" : "您未安装微信，请安装后重试！");
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("ActionCode.Argument.serverId", mParams.getServerId());
		// payCount is the price in yuan, not the coin amount multiplied by mRatio.
		bundle.putString("ActionCode.Argument.payCount", String.valueOf(mParams.getPrice()));
		bundle.putString("ActionCode.Argument.order", mParams.getOrderID());
		sendAction(alipay ? 301 : 300, bundle);
	}

	/**
	 * A popup with msg and an OK button, centred over this dialog.
	 */
	private void showMessage(Activity activity, String msg) {
		final PopupWindow popupWindow = new PopupWindow(activity);
		View contentView = activity.getLayoutInflater().inflate(loadLayout("yj_pay_intercept_ysdk"), null);
		popupWindow.setContentView(contentView);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width and height are both taken from the screen width: on a 1080 px wide screen this
		// gives 648 × 432.
		popupWindow.setWidth((int) (dm.widthPixels * 0.6));
		popupWindow.setHeight((int) (dm.widthPixels * 0.4));
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable so that a tap outside the
		// popup can dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		((TextView) contentView.findViewById(loadId("gr_pay_intercept_msg"))).setText(msg);
		contentView.findViewById(loadId("gr_pay_intercept_ok")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Anchored to this dialog's decor view, so the popup appears over the dialog and not the
		// activity beneath it.
		popupWindow.showAtLocation(getDialog().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			dismiss();
		} else if (v == mLayoutWechat) {
			select(1);
		} else if (v == mLayoutAlipay) {
			select(0);
		} else if (v == mComfirmBtn) {
			// With both options hidden there is nothing to pay with.
			if (hideAlipay == 1 && hideWx == 1) {
				ToastUtils.toastShow(getActivity(), "支付系统正在维护");
				return;
			}
			pay();
		}
	}
}
