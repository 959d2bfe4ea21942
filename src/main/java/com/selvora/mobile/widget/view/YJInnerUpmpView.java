/*
 * Lets the user pick a top-up amount for the upmp pay type, either from preset amounts in a string
 * array or by typing one. The chosen yuan amount is converted to coins with the exchange rate from
 * the pay center's static coin info and kept as productCount in a clone of the pay center's
 * transfer info. resume makes that clone, loads the presets, picks a default preset and writes its
 * coin count. Typed amounts and preset taps then overwrite productCount. The confirm button
 * converts productCount back to yuan, rejects amounts under 5 and checks the static isClick flag
 * before calling toPay.
 */
package com.selvora.mobile.widget.view;

import android.content.Context;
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

public class YJInnerUpmpView extends YJBaseInnerView implements
		View.OnClickListener, RequestCallback {

	private static final String TAG = "GrInnerUpmpView";


	private Context mContext;
	private TextView mTitleLeftButton;
	private TextView mTitleTextView;// 头部文字

	private TextView mExchangeRateText; //汇率文本

	private List<String> mList;

	/**
	 * Index of the selected preset, or -1 while the input box has focus, which means a typed
	 * amount is in use.
	 */
	private int mCurrentChoice = 0;//当前网格选项选择了选项中的哪一个，初始默认选中第一个

	private EditText mInputMoney;//输入金额edittext

	private Button mSureButton;

	private View mFrameView;

	private ScrollView mScrollView;

	private YJTransferInfo mToBuyInfo;

	private CoinInfoResultBean mCoinInfo;

	/**
	 * 金额是否不小于5元
	 * @return
	 */
	private boolean isFitSheDiao(int money){
		// Shows a toast and returns false for amounts below 5; exactly 5 passes.
		if(money < 5){
			Toast.makeText(mContext,"输入金额需不小于5元.",Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	public YJInnerUpmpView(Context context) {
		super(context);
		mContext = context;
		// Copied from the pay center's static coin info at construction. Some methods read the
		// rate from this copy and others from the static field.
		mCoinInfo = YJInnerPayCenterView.mCoinInfo;
	}

	/**
	 * Static, so it is shared by all instances. It is set on the first accepted confirm, so later
	 * confirms return early.
	 */
	public static boolean isClick=false;


	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if(s!=null){
					String text = s.toString();
					// Non-empty text is read as whole yuan and stored as coins. For example,
					// typing 20 at rate 10 gives productCount 200. Clearing the box leaves the
					// previous count.
					if(!"".equals(text)){
							mToBuyInfo.addElement("productCount",Integer.parseInt(text) *Integer.parseInt(mCoinInfo.getExchangeRate()));
					}
			}
		}
	};

	/**
	 * 选择充值项发生改变后，返回展示用的文本
	 * @param money
	 * @return 展示用的文本
	 */
	private Spanned getResultShowText(int money){
		// For example, money 30 at rate 10 shows 300 in bold red after the prompt, followed by the
		// coin name.
		return Html.fromHtml("您将充值<font color='red'><b>"+Integer.parseInt(mCoinInfo.getExchangeRate()) *money +"</b></font>"+mCoinInfo.getbName());
	}

	/**
	 * 设置默认的满足要求的条目
	 */
	private void setDefaultChoice(){
		if(mToBuyInfo == null){
			// Without transfer info there is nothing to update.
			return;
		}
		int hasMoney = (Integer)mToBuyInfo.getValueByKey("productCount");
		// A count below 1 means no amount yet, so the current preset (index 0 by default) is
		// written.
		if(hasMoney < 1){
			mToBuyInfo.addElement("productCount",Integer.parseInt(mList.get(mCurrentChoice)) *Integer.parseInt(mCoinInfo.getExchangeRate()));
			return;
		}
		int rate = Integer.parseInt(YJInnerPayCenterView.mCoinInfo.getExchangeRate());
		// Picks the first preset whose coin value covers the existing count, or the last preset if
		// none does. With presets 10, 30, 50 at rate 10, a count of 250 stops at index 1 (300) and
		// a count of 600 ends at index 2.
		for (int i = 0; i < mList.size(); i++) {
			if(hasMoney <= Integer.parseInt(mList.get(i)) * rate ){
				mCurrentChoice = i;
				break;
			}else{
				mCurrentChoice = i;
			}
		}
		mToBuyInfo.addElement("productCount",Integer.parseInt(mList.get(mCurrentChoice)) *Integer.parseInt(mCoinInfo.getExchangeRate()));

	}


	@Override
	protected View getBaseView(LayoutInflater inflater) {
		mFrameView = inflater.inflate(loadLayout("yj_pay_frame"), null);
		View view = inflater.inflate(loadLayout("yj_pay_choice_money"), null);
		//将子View放入ScrollView滚动条
		mScrollView = (ScrollView) mFrameView.findViewById(loadId("gr_frame_scroll"));
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}

	@Override
	protected void initChildView(View view) {

		mTitleLeftButton = (TextView) view
				.findViewById(loadId("gr_title_bar_button_left"));//头部左边按钮
		mTitleLeftButton.setText(loadString("yj_topbar_ret"));
		mTitleLeftButton.setOnClickListener(this);

		mTitleTextView = (TextView) view.findViewById(loadId("gr_title_bar_title"));

		mTitleTextView.setTextSize(16.0f);
		mTitleTextView.setText("支付中心");

		// Looked up through this view's own findViewById rather than through the view passed in.
		mInputMoney = (EditText) findViewById(loadId("gr_money_count"));//要充值的金额

		mExchangeRateText = (TextView) view.findViewById(loadId("gr_show_exchange_rate_text"));//显示汇率的文本

		mExchangeRateText.setText("请选择充值金额");

		mSureButton = (Button) view.findViewById(loadId("gr_sure_button"));//确定充值按钮
		mSureButton.setText("确认支付");
		mSureButton.setOnClickListener(this);

		mInputMoney.addTextChangedListener(mTextWatcher);

		mInputMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the input box switches to typed-amount mode (-1). Losing focus sets the
				// choice back to the first preset but does not rewrite productCount.
				if(hasFocus){
					if(mCurrentChoice == -1){
						return;
					}
					mCurrentChoice = -1;

				}else{
					mCurrentChoice = 0;
				}
			}
		});

	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;//头部是否显示
		isScrollView = false;

		mCurrentChoice = 0;//默认选择哪一个

	}

	@Override
	public void onRequestFinished(String tag, Object data) {
	}

	public void toPay(YJPayType payType){
		switch (payType){
			case upmp:
				// Only the upmp case checks the transfer info: it logs and returns when the info
				// is missing. All other types fall through.
				if(mToBuyInfo == null){
					Log.i(TAG,"toPay WdToBuyInfo is null");
					return ;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Adapter for the preset amounts. Each cell shows the amount with a yuan suffix and uses the
	 * selected background when its position equals the outer mCurrentChoice. setList must be
	 * called before use, because getCount reads the list directly.
	 */
	public class GridAdapter extends BaseAdapter{

		private List<String> mList = null;

		private Context mContext;

		private LayoutInflater mInflater;

		public GridAdapter(Context context) {
			mContext= context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setList(List<String> list){
			mList = list;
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
			TextView item = null ;
			String content = mList.get(position);
			// Recycled cells keep their TextView in the tag, so only new cells are inflated and
			// searched.
			if(convertView==null){
				convertView = mInflater.inflate(loadLayout("yj_pay_gridview_item"), null);
				item = (TextView)convertView.findViewById(loadId("gr_text_item"));
				convertView.setTag(item);
			}else{
				item = (TextView) convertView.getTag();
			}
			if(content != null){
				item.setText(content+"元");
			}
			if(position == mCurrentChoice){
				item.setBackgroundResource(loadDrawable("yj_choice_item_bg_select"));
			}else{
				item.setBackgroundResource(loadDrawable("yj_choice_item_bg"));
			}
			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		if (v == mSureButton) {//确认按钮
			// Turns coins back into yuan by integer division. For example, 200 coins at rate 10
			// gives 20, and a count that is not a multiple of the rate rounds down.
			int count = (Integer)mToBuyInfo.getValueByKey("productCount") / Integer.parseInt(mCoinInfo.getExchangeRate());
			if(!isFitSheDiao(count)){
				return;
			}
			// The amount check runs first, so a rejected amount does not set the flag.
			if(isClick){
				return;
			}
			isClick= true;
			toPay(YJPayType.upmp);
		} else if (v == mTitleLeftButton) {
			// Resets the pay center's pay type to maxError before stepping back.
			YJInnerPayCenterView.setmPayType(YJPayType.maxError);
			YJInnerViewOperator.getInstance().back(mContext);
		}
	}


	private class MyItemClickLIstener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// A tap while the box has focus only leaves typed mode. Otherwise, a tap on the preset
			// already selected does nothing.
			if(mInputMoney.hasFocus()){
				mInputMoney.clearFocus();
			}else {
				if(mCurrentChoice == position){
					return;
				}
			}
			// Clearing the text calls afterTextChanged with empty text, which leaves productCount
			// alone; the count is written below.
			mInputMoney.setText("");
			view.findViewById(loadId("gr_text_item")).setBackgroundResource(loadDrawable("yj_choice_item_bg_select"));
			// With -1 there is no previous preset whose background needs resetting.
			if(mCurrentChoice>=0){
				View before = parent.getChildAt(mCurrentChoice);
				before.findViewById(loadId("gr_text_item")).setBackgroundResource(loadDrawable("yj_choice_item_bg"));
			}
			mCurrentChoice = position;
			// Stores the tapped preset as coins. For example, 50 at rate 10 gives 500.
			mToBuyInfo.addElement("productCount",Integer.parseInt(mList.get(mCurrentChoice))*Integer.parseInt(mCoinInfo.getExchangeRate()));
			Log.i(TAG,"mToBuyInfo: " + mToBuyInfo.toString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG,"GrInnerUpmpView:onKeyDown");
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void resume(boolean isShow, int codeToRun) {
		if(isShow){
			try {
				// Uses a clone of the pay center's transfer info; if cloning is refused, the info
				// becomes null.
				mToBuyInfo = YJInnerViewOperator.getInstance().getTransferInfo(YJInnerViewManager.VIEW_PAY_CENTER).clone();
			} catch (CloneNotSupportedException e) {
				mToBuyInfo = null;
			}
		}else{
			Log.i(TAG,"resume boolean is false");
		}
		// The preset amounts are reloaded from the array resource on every resume.
		mList = Arrays.asList(getResources().getStringArray(ResLoader.get(getContext()).array("yj_alipay_choice")));
		mTitleTextView.setText(String.format("支付中心", "银联支付"));
		setDefaultChoice();
		int rate = Integer.parseInt(YJInnerPayCenterView.mCoinInfo.getExchangeRate());
		// Writes the chosen preset's coin count again, this time using the rate from the static
		// coin info.
		mToBuyInfo.addElement("productCount",Integer.parseInt(mList.get(mCurrentChoice)) * rate);//给默认选中的那个赋值
	}

	@Override
	protected void pause() {
		Log.i(TAG,"GrInnerUpmpViewpause");
		super.pause();
	}
}
