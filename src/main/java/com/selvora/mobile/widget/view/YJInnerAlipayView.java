/*
 * Lets the user pick a top-up amount from a grid of preset values, or type one, and keeps the
 * "productCount" entry of a transfer info cloned from the pay center equal to amount times the
 * coin exchange rate. mCurrentChoice links the grid adapter, the item click listener and the input
 * box's focus listener: it holds the selected grid index, or -1 while the input box has focus. On
 * each resume the transfer info is re-cloned, the preset list is reloaded, setDefaultChoice picks
 * the grid item matching any existing count, and productCount is rewritten from that item. The
 * confirm button checks a minimum amount and a static one-shot flag before calling toPay.
 */
package com.selvora.mobile.widget.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.CoinInfoResultBean;
import com.selvora.mobile.alipay.YJPayType;
import com.selvora.mobile.widget.YJInnerViewManager;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.mobile.widget.YJTransferInfo;

import java.util.Arrays;
import java.util.List;

/**
 * 支付宝---支付内容
 */
public class YJInnerAlipayView extends YJBaseInnerView implements
		View.OnClickListener, RequestCallback {
	private final static String TAG = "WdInnerAlipayView";
	// 当前选择的金额索引，-1 表示处于输入状态
	private int mCurrentChoice = 0;

	private View mFrameView;

	// 标题上的‘返回’按钮
	private TextView mTitleLeftButton;

	// 标题
	private TextView mTitleTextView;

	// 输入金额
	private EditText mInputMoney;

	private Button mSureButton;

	/**
	 * Taken from the pay center's static coin info at construction. Every count calculation parses
	 * its exchange rate with Integer.parseInt, so a non-numeric rate throws NumberFormatException.
	 */
	private CoinInfoResultBean mCoinInfo;
	private ScrollView mScrollView;
	/**
	 * Preset amounts as strings, loaded from the "yj_alipay_choice" array resource in resume. Each
	 * entry is parsed as an int when used.
	 */
	private List<String> mList;
	private Context mContext;
	/**
	 * Holds "productCount" as amount times rate. For example, rate 10 and preset "30" store 300.
	 * It is null when cloning fails in resume.
	 */
	private YJTransferInfo mToBuyInfo;

	private TextView mExchangeRateText;
	/**
	 * Set on the first accepted confirm tap so that later taps return early. Being static, it is
	 * shared by every instance of this view.
	 */
	public static boolean isClick = false;
	public YJInnerAlipayView(Context context) {
		super(context);
		mContext = context;
		mCoinInfo = YJInnerPayCenterView.mCoinInfo;
	}

	/**
	 * Shows a non-cancelable alert whose only button dismisses the dialog and exits the platform.
	 */
	private void dialog(Context context) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setCancelable(false);
		b.setMessage("\u5145\u503c\u5931\u8d25,\u8bf7\u91cd\u8bd5......");
		b.setNegativeButton(
				getContext().getString(loadString("yj_show_ensure")),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						YJInnerViewOperator.getInstance().exitPlatform();
					}
				});
		AlertDialog dialog = b.create();
		dialog.show();
	}

	@Override
	public void onRequestFinished(String action, Object object) {
	}

	/**
	 * The highlighted number is the rate times cash, so cash 30 at rate 10 shows 300, followed by
	 * the coin name.
	 */
	private Spanned getResultShowText(int cash) {
		return Html.fromHtml("\u60a8\u5c06\u5145\u503c:<font color='red'><b>"
				+ Integer.parseInt(mCoinInfo.getExchangeRate()) * cash
				+ "</b></font>" + mCoinInfo.getbName());
	}

	/**
	 * Takes an amount, not a count. For example, 4 gives a toast and false, while 5 passes.
	 */
	private boolean isFitSheDiao(int cash) {
		if (cash < 5) {
			Toast.makeText(mContext, "\u8f93\u5165\u91d1\u989d\u9700\u4e0d\u5c0f\u4e8e5\u5143.", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}

	private class MyItemClickLIstener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clearing focus fires the focus listener, which resets mCurrentChoice to 0. That is
			// why the repeat-click check runs only when the input box was not focused.
			if (mInputMoney.hasFocus()) {
				mInputMoney.clearFocus();
			} else {
				// 如果是重复点击的则直接返回
				if (mCurrentChoice == position) {
					return;
				}
			}
			// 清空本地输入
			mInputMoney.setText("");
			// 首先设置当前点击的编辑框为选择状态
			TextView currentText = (TextView) view
					.findViewById(loadId("gr_text_item"));
			currentText.setBackgroundResource(loadDrawable("yj_choice_item_bg_select"));

			if (mCurrentChoice >= 0 && mCurrentChoice != position) {
				// 把之前选择的编辑框恢复为未选择状态
				parent.getChildAt(mCurrentChoice)
						.findViewById(loadId("gr_text_item"))
						.setBackgroundResource(loadDrawable("yj_choice_item_bg"));
			}
			// The index must be stored before productCount is computed, because that calculation
			// reads mList at mCurrentChoice.
			mCurrentChoice = position;
			// For example, with presets "10","30" and rate 10, tapping position 1 stores 30 * 10 =
			// 300.
			mToBuyInfo
					.addElement(
							"productCount",
							Integer.parseInt(mList.get(mCurrentChoice))
									* Integer.parseInt(mCoinInfo
											.getExchangeRate()));
			Log.i(TAG, "mToBuyInfo: " + mToBuyInfo.toString());
		}
	}

	public class GridAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		/**
		 * setList must be called before the adapter is used, because getCount and getView read
		 * this list without a null check.
		 */
		private List<String> mList = null;

		public GridAdapter(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setList(List<String> dataList) {
			mList = dataList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			// Caches the item TextView in the row's tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(
						loadLayout("yj_pay_gridview_item"), null);
				textView = (TextView) convertView
						.findViewById(loadId("gr_text_item"));
				convertView.setTag(textView);
			} else {
				textView = (TextView) convertView.getTag();
			}
			String text = mList.get(position);
			if (text != null) {
				textView.setText(text + "\u5143");
			}

			// Backgrounds are reset on every bind, so recycled rows keep the right highlight.
			// While mCurrentChoice is -1, no row is highlighted.
			if (position == mCurrentChoice) {
				textView.setBackgroundResource(loadDrawable("yj_choice_item_bg_select"));
			} else {
				textView.setBackgroundResource(loadDrawable("yj_choice_item_bg"));
			}
			return convertView;
		}

	}

	/**
	 * Maps an existing productCount to the first preset whose count is at least that value, or to
	 * the last preset when none is. With presets 10,30,50 and rate 10, a count of 250 selects
	 * index 1 and stores 300, while 600 selects index 2 and stores 500. The Integer cast needs
	 * productCount to already be set.
	 */
	private void setDefaultChoice() {
		if (mToBuyInfo == null) {
			return;
		}
		int inputMoney = (Integer) mToBuyInfo.getValueByKey("productCount");
		// A count below 1 keeps the current choice, which is 0 after initVariable, and stores that
		// preset's count.
		if (inputMoney < 1) {
			mToBuyInfo.addElement("productCount",
					Integer.parseInt(mList.get(mCurrentChoice))
							* Integer.parseInt(mCoinInfo.getExchangeRate()));
		} else {
			int exChangeRate = Integer
					.parseInt(YJInnerPayCenterView.mCoinInfo.getExchangeRate());
			// 输入多少就金额默认选择相应的
			for (int i = 0; i < mList.size(); i++) {
				if (inputMoney <= Integer.parseInt(mList.get(i)) * exChangeRate) {
					mCurrentChoice = i;
					break;
				}
				// Records every index passed, so the loop ends on the last index when no preset is
				// large enough.
				mCurrentChoice = i;
			}
			//设置默认支付金额
			mToBuyInfo.addElement("productCount",
					Integer.parseInt(mList.get(mCurrentChoice))
							* Integer.parseInt(mCoinInfo.getExchangeRate()));
		}
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		mFrameView = inflater.inflate(loadLayout("yj_pay_frame"), null);
		View baseContent = inflater.inflate(loadLayout("yj_pay_choice_money"),
				null);
		mScrollView = (ScrollView) mFrameView
				.findViewById(loadId("gr_frame_scroll"));
		mScrollView.removeAllViews();
		mScrollView.addView(baseContent);
		return mFrameView;
	}

	@Override
	protected void initChildView(View container) {

		mTitleLeftButton = (TextView) container
				.findViewById(loadId("gr_title_bar_button_left"));
		mTitleLeftButton.setText(loadString("yj_topbar_ret"));
		mTitleLeftButton.setOnClickListener(this);
		mTitleTextView = (TextView) container
				.findViewById(loadId("gr_title_bar_title"));
		mTitleTextView.setTextSize(16.0f);
		mTitleTextView.setText("\u652f\u4ed8\u4e2d\u5fc3");
		// Looked up through this view rather than through container.
		mInputMoney = (EditText) findViewById(loadId("gr_money_count"));

		mExchangeRateText = (TextView) container
				.findViewById(loadId("gr_show_exchange_rate_text"));
		mExchangeRateText.setText("\u8bf7\u9009\u62e9\u5145\u503c\u91d1\u989d");

		mSureButton = (Button) container.findViewById(loadId("gr_sure_button"));

		mSureButton.setText("\u786e\u8ba4\u652f\u4ed8");
		mSureButton.setOnClickListener(this);
		// 注册输入框监听
		mInputMoney.addTextChangedListener(mTextWatcher);
		// 注册输入框的焦点变化事件，同时对输入框的值做相应判断处理
		mInputMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus switches to input mode (-1). Losing focus selects index 0 again.
				if (hasFocus) {
					// 如果当前不是选择状态，则直接返回
					if (mCurrentChoice == -1) {
						return;
					}
					// 设置当前状态为输入状态
					mCurrentChoice = -1;
				} else {
					mCurrentChoice = 0;
				}
			}
		});
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 按输入的金额和兑换比例更新购买数量
			if (s != null) {
				String inputStr = s.toString();
				if (!"".equals(inputStr)) {
					int countNum = Integer.parseInt(inputStr);
					countNum = countNum
							* Integer.parseInt(mCoinInfo.getExchangeRate());
					mToBuyInfo.addElement("productCount", countNum);
				}
			}
		}
	};

	/**
	 * 使用暂停状态
	 */
	@Override
	protected void pause() {
		Log.i(TAG, "WdInnerAlipayViewpause");
		super.pause();
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
		// Starts with the first grid item selected before any resume runs.
		mCurrentChoice = 0;
	}

	/**
	 * 页面切换。当到本页时，进行刷新。
	 */
	@Override
	protected void resume(boolean isShow, int code) {
		// mToBuyInfo is replaced with a clone of transfer info 9001 only when isShow is true.
		// Otherwise the previous one is kept.
		if (isShow) {
			// Works on a clone, so edits here do not change the pay center's own transfer info.
			try {
				mToBuyInfo = YJInnerViewOperator.getInstance()
						.getTransferInfo(YJInnerViewManager.VIEW_PAY_CENTER)
						.clone();
			} catch (CloneNotSupportedException e) {
				mToBuyInfo = null;
			}
		} else {
			// 刷新当前的页面
			Log.i(TAG, "resume boolean is false");
		}
		// The list is reloaded from resources on every resume, so setDefaultChoice below always
		// has entries to index.
		int resID = ResLoader.get(getContext()).array("yj_alipay_choice");
		String[] strings = getResources().getStringArray(resID);
		mList = Arrays.asList(strings);

		mTitleTextView.setText(String.format("\u652f\u4ed8\u4e2d\u5fc3", "\u652f\u4ed8\u5b9d"));
		// 默认选择某项
		setDefaultChoice();

		// 结果显示
		int exChangeRate = Integer
				.parseInt(YJInnerPayCenterView.mCoinInfo.getExchangeRate());
		// 确保默认选择后，充值的金额实时反映到余额，而不需要去触发改变文字，或者滑动gridview
		mToBuyInfo.addElement("productCount", Integer.parseInt(mList
				.get(mCurrentChoice)) * exChangeRate);
	}

	@Override
	public void onClick(View v) {
		if (v == mSureButton) {
			// Dividing the count by the rate recovers the amount with integer division. For
			// example, 300 / 10 = 30, while a typed 4 at rate 10 gives 40 / 10 = 4 and is
			// rejected.
			if (!isFitSheDiao((Integer) mToBuyInfo.getValueByKey("productCount")
					/ Integer.parseInt(mCoinInfo.getExchangeRate()))) {
				return;
			} 
			//防止连续点击
			if(isClick){
				return;
			}else {
				isClick = true;
			}
			toPay(YJPayType.zhifubao);
		} else if (v == mTitleLeftButton) {
			// Sets the pay center's pay type to maxError before navigating back.
			YJInnerPayCenterView.setmPayType(YJPayType.maxError);
			YJInnerViewOperator.getInstance().back(mContext);
		}

	}

	/**
	 * For zhifubao, returns after logging when mToBuyInfo is null, and otherwise falls through to
	 * default. Other pay types go straight to default.
	 */
	public void toPay(YJPayType payType) {
		switch (payType) {
		case zhifubao:
			if (mToBuyInfo == null) {
				Log.i(TAG, "toPay WdToBuyInfo is null");
				return;
			}
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "WdInnerAlipayView:onKeyDown");
		return super.onKeyDown(keyCode, event);
	}
}
