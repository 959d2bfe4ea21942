/*
 * A full-screen payment dialog that lets the user pick Alipay or WeChat and, on confirm, passes
 * the order to the host's action listener. onCreateView inflates the layout and routes every
 * clickable view to onClick. It also copies price, server id and order id from the YJPayParams
 * into fields and hides any channel flagged by hideAlipay or hideWx. onClick sets mPayType and
 * sends both the highlight change and the confirm step through enterSelect. On confirm,
 * enterSelect checks that the chosen client is installed, then either shows a popup through dialog
 * or sends a Bundle to the listener.
 */
package com.selvora.mobile.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.mobile.utils.Utils;

@SuppressLint("ValidFragment")
public class YJPayOppoDialogFragment extends YJBaseFragment
		implements OnClickListener {
	private Dialog mProgressdialog = null;
	private TextView mPayMoney;
	/**
	 * Multiplier from the price to the in-game amount shown, e.g. price 6 with ratio 10 displays
	 * 60 followed by the unit text.
	 */
	private int mRatio;

	private LinearLayout mLayoutWeicaht;
	private RelativeLayout mLayoutAlipay;
	private ImageView mImageAlipay;
	private ImageView mImageWeicaht;
	private Button mComfirmBtn;
	private ImageView mBackBtn;
	private String[] mWxResultParams;

	// 0 = Alipay, 1 = WeChat
	private int mPayType = 1;

	private YJPayParams mParams;
	/**
	 * Price copied in onCreateView; confirm sends it as the payCount string.
	 */
	private int payMoney;
	private String serverId;
	private String orderid;
	/**
	 * A value of 1 hides that channel; when both are 1, confirm only shows a maintenance toast.
	 */
	private int hideAlipay;
	private int hideWx;

	/**
	 * Shows msg in a popup centred over this dialog's window, sized from the screen width only,
	 * e.g. 1080 px wide gives 648 x 432; its OK button just dismisses the popup.
	 */
	private void dialog(Activity activity, String msg) {
		final PopupWindow popupWindow = new PopupWindow(activity);
		View contentView = activity.getLayoutInflater()
				.inflate(loadLayout("yj_pay_intercept_ysdk"), null);
		// 设置PopupWindow的View
		popupWindow.setContentView(contentView);
		// 设置PopupWindow弹出窗体的宽

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		popupWindow.setWidth((int) (dm.widthPixels * 0.6));
		popupWindow.setHeight((int) (dm.widthPixels * 0.4));
		// 设置PopupWindow弹出窗体可点击
		popupWindow.setOutsideTouchable(true);
		// ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		TextView message = (TextView) contentView
				.findViewById(loadId("gr_pay_intercept_msg"));
		message.setText(msg);
		Button ok = (Button) contentView
				.findViewById(loadId("gr_pay_intercept_ok"));
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popupWindow.dismiss();
			}
		});

		// Anchors on this fragment's dialog decor view, so the dialog must already exist when this
		// runs.
		popupWindow.showAtLocation(
				getDialog().getWindow().getDecorView(),
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
	}

	public YJPayOppoDialogFragment(YJPayParams params, int ratio, int inHideAlipay, int inHideWx) {
		this.mParams = params;
		this.mRatio = ratio;
		this.hideAlipay = inHideAlipay;
		this.hideWx = inHideWx;
	}

	/**
	 * With isComfim false it only swaps the two check images (type 0 marks Alipay); with true it
	 * starts payment for mPayType and does not read type.
	 */
	private void enterSelect(int type, boolean isComfim) {
		if (!isComfim) {
			if (type == 0) {
				mImageAlipay.setImageResource(loadDrawable("yj_pay_select_true_oppo"));
				mImageWeicaht.setImageResource(loadDrawable("yj_pay_select_false_oppo"));
			} else {
				mImageAlipay.setImageResource(loadDrawable("yj_pay_select_false_oppo"));
				mImageWeicaht.setImageResource(loadDrawable("yj_pay_select_true_oppo"));
			}
		} else {

			if (mParams == null) {
				Log.i(YJPayOppoDialogFragment.class.getName(), "toPay WdToBuyInfo is null");
				return;
			}
			// This is the only place serverId is overwritten after onCreateView.
			if (TextUtils.isEmpty(mParams.getServerId())) {
				mParams.setServerId("1");
				serverId = mParams.getServerId();
			}
			// The description is not put in the bundle; the default is set on mParams only.
			if (mParams.getProductDesc() == null) {
				mParams.setProductDesc("商品");
			}

			switch (mPayType) {
			case 0:
				// A missing client shows the popup and sends nothing to the listener.
				if (!Utils.isAlipayClientAvailable(getActivity())) {
					dialog(getActivity(), "您未安装支付宝，请安装后重试！");
				} else {
					// With no listener attached, confirm has no effect.
					if (actionListener != null) {
						Bundle bundle = new Bundle();
						// The bundle carries the values copied in onCreateView (the server id
						// default above included). Action 301 is Alipay and 300 is WeChat.
						bundle.putString("ActionCode.Argument.serverId", this.serverId);
						bundle.putString("ActionCode.Argument.payCount", String.valueOf(this.payMoney));
						bundle.putString("ActionCode.Argument.order", this.orderid);
						actionListener.handleAction(301, this, bundle);
					}
				}
				break;
			case 1:
				if (!Utils.isWeChatClientAvailable(getActivity())) {
					dialog(getActivity(), "您未安装微信，请安装后重试！");
				} else {
					if (actionListener != null) {
						Bundle bundle = new Bundle();
						bundle.putString("ActionCode.Argument.serverId", this.serverId);
						bundle.putString("ActionCode.Argument.payCount", String.valueOf(this.payMoney));
						bundle.putString("ActionCode.Argument.order", this.orderid);
						actionListener.handleAction(300, this, bundle);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Views are compared by identity with the fields bound in onCreateView, so a click is handled
	 * only for those exact views.
	 */
	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			dismiss();
		}

		if (v == mLayoutWeicaht) {
			mPayType = 1;
			enterSelect(mPayType, false);
		}

		if (v == mLayoutAlipay) {
			mPayType = 0;
			enterSelect(mPayType, false);
		}

		if (v == mComfirmBtn) {
			// If both channels are hidden there is nothing to pay with, so confirm stops here.
			if (hideAlipay ==1 && hideWx == 1) {
				ToastUtils.toastShow(getActivity(), "支付系统正在维护");
				return;
			}
			enterSelect(mPayType, true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 去除dialog的标题
		Dialog d = getDialog();
		// The title feature must be requested before the content view is added to the dialog.
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);

		final View contentView = inflater.inflate(
				loadLayout("yj_pay_frame_oppo"), container);
		mBackBtn = (ImageView) contentView
				.findViewById(loadId("gr_oppo_dialog_title_bar_button_back"));
		
		mPayMoney = (TextView) contentView
				.findViewById(loadId("gr_oppo_dialog_pay_money"));
		mImageAlipay = (ImageView) contentView
				.findViewById(loadId("gr_oppo_select_alipay"));
		mImageWeicaht = (ImageView) contentView
				.findViewById(loadId("gr_oppo_select_weichat"));

		mLayoutAlipay = (RelativeLayout) contentView
				.findViewById(loadId("gr_oppo_pay_part_layout_alipay"));
		mLayoutWeicaht = (LinearLayout) contentView
				.findViewById(loadId("gr_oppo_pay_part_layout_weichat"));

		mComfirmBtn = (Button) contentView
				.findViewById(loadId("gr_oppo_pay_comfirm"));

		mBackBtn.setOnClickListener(this);
		mLayoutAlipay.setOnClickListener(this);
		mLayoutWeicaht.setOnClickListener(this);
		mComfirmBtn.setOnClickListener(this);

		if (mParams != null) {
			// The amount label is price times ratio, while the button shows the raw price, e.g.
			// price 6 and ratio 10 give 60 and 6.
			mPayMoney.setText(mParams.getPrice()*mRatio + "元宝");
			mComfirmBtn.setText("支付" + mParams.getPrice() + "元");
			payMoney = mParams.getPrice();
			serverId = "" + mParams.getServerId();
			orderid = mParams.getOrderID();
		}

		if (hideAlipay == 1) {
			mLayoutAlipay.setVisibility(View.GONE);
		}
		if (hideWx ==  1) {
			mLayoutWeicaht.setVisibility(View.GONE);
		}
		// When only one channel stays visible, it is preselected so mPayType and the check images
		// match; with neither hidden, mPayType keeps its default of 1.
		if (hideAlipay == 1 && hideWx== 0) {
			mPayType = 1;
			enterSelect(mPayType, false);
		}
		if (hideAlipay == 0 && hideWx== 1) {
			mPayType = 0;
			enterSelect(mPayType, false);
		}

		return contentView;
	}

}
