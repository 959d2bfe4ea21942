/*
 * Shows a personal-center screen with four tabs (customer service, messages, home page, gifts),
 * whose fragments are swapped into one container. On resume it asks the action listener for
 * message data (code 204) and gift data (code 206), then clicks the tab stored in the shared
 * YJState page index. The replies arrive in notifyDataChanged, which caches the lists. If the
 * current page is the matching tab, it clicks that tab again so its fragment is rebuilt with the
 * new data. Each tab click records a page code in mPage and YJState, replaces the container's
 * fragment and closes the drawer.
 */
package com.selvora.mobile.widget.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.mobile.fragment.YJBaseFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildCustomerServiceFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildGiftFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildHomeFragment;
import com.selvora.mobile.fragment.personalcenter.YJChildMessageFragment;
import com.selvora.mobile.utils.ScreenUtils;
import com.selvora.mobile.widget.YJInnerViewOperator;

import java.util.List;

public class YJInnerPersonalCenterView extends YJBaseInnerView implements
		View.OnClickListener {

	private TextView mTitleTextView;// 头部文字

	private View mTitleLeftButton; // 左边按钮

	private View mTitleCloseButton; // 右边图标按钮

	private RadioButton mRbtnDownLoad;// 客服

	private RadioButton mRbtnMSG;// 消息

	private RadioButton mRbtnHomePage;// 主页

	private RadioButton mRbtnGift;// 礼包

	private FragmentTransaction mTransaction; // fragment操作器

	private RelativeLayout mFragment; // fragment容器，所有启动的fragment都放在这个容器里面

	private View mFrameView;

	private ScrollView mScrollView;

	private Activity mActivity;

	private FragmentManager mFragManager; // 用于启动fragment

	private List<GiftInfo> mGiftData;//礼包

	private List<MessageInfo> mMsgData; //信息

	/**
	 * Page code of the last chosen tab: 10009 home, 10010 messages, 10011 gifts, 10012 customer
	 * service. It is -1 after a click on a view that matches no tab. notifyDataChanged reads it to
	 * decide whether fresh data should reopen its tab.
	 */
	private int mPage;

	public YJInnerPersonalCenterView(Context context, View frame) {
		super(context, frame);
		// The context must be an Activity, or this cast throws. The activity is used later for the
		// screen size, resources and its FragmentManager.
		mActivity = (Activity) context;
	}

	private void initPersonData() {
		// Both requests are sent only when an action listener is set; notifyDataChanged handles
		// replies under the same two codes.
		if(actionListener!=null){
			// 请求消息数据(204)和礼包数据(206)
			actionListener.handleAction(204, this, null);
			actionListener.handleAction(206,this,null);
		}
	}

	@Override
	public void close() {
		// Steps back in the inner-view stack first, then finishes the hosting activity.
		YJInnerViewOperator.getInstance().back(getContext());
		getActivity().finish();
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		mFrameView = inflater.inflate(loadLayout("yj_pay_frame"), null);
		View view = inflater.inflate(loadLayout("yj_personal_center"), null);
		//将子View放入ScrollView滚动条
		mScrollView = (ScrollView) mFrameView.findViewById(loadId("gr_frame_scroll"));
		// A ScrollView may hold only one direct child, so it is cleared before the content is
		// added.
		mScrollView.removeAllViews();
		mScrollView.addView(view);
		return mFrameView;
	}

	@Override
	protected void initChildView(View view) {
		unlockDrawer();
		view.findViewById(loadId("gr_title_bar_button_left")).setVisibility(View.GONE);
		mTitleLeftButton = view.findViewById(loadId("gr_title_bar_button_list"));
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openDrawer();
			}
		});
		mTitleCloseButton = view.findViewById(loadId("gr_title_bar_button_right"));
		mTitleCloseButton.setVisibility(View.VISIBLE);
		mTitleCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				close();
			}
		});
		mFragment = (RelativeLayout) view.findViewById(loadId("gr_personcenter_fragment"));

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFragment.getLayoutParams();
		// Gives the container the full screen height minus the title bar height. For example, a
		// 1920 px screen with a 144 px title gives a 1776 px container.
		layoutParams.height = ScreenUtils.getScreenHeight(mActivity)
				- mActivity.getResources().getDimensionPixelOffset(loadDimen("yj_default_title_height"));
		mFragment.setLayoutParams(layoutParams);


		mTitleTextView = (TextView) view.findViewById(loadId("gr_title_bar_title"));
		mTitleTextView.setText("账号管理");

		// The tab buttons are looked up in groupView, not in the view passed in.
		mRbtnDownLoad = (RadioButton) groupView.findViewById(loadId("gr_personcenter_bbs"));
		mRbtnMSG = (RadioButton) groupView.findViewById(loadId("gr_personcenter_msg"));
		mRbtnHomePage = (RadioButton) groupView.findViewById(loadId("gr_personcenter_homepage"));
		mRbtnGift = (RadioButton) groupView.findViewById(loadId("gr_personcenter_gift"));

		// 注册监听事件
		mRbtnDownLoad.setOnClickListener(this);
		mRbtnMSG.setOnClickListener(this);
		mRbtnHomePage.setOnClickListener(this);
		mRbtnGift.setOnClickListener(this);

		// This must be set before any tab click, because onClick begins every transaction with it.
		mFragManager = mActivity.getFragmentManager();
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;

	}

	@Override
	public void notifyDataChanged(int code, Object data) {
		// Any data update makes the container visible again, undoing the GONE set when a tab had
		// no data.
		mFragment.setVisibility(View.VISIBLE);
		switch (code){
			case 206: // 礼包数据
				BaseResultBean baseResultBean = (BaseResultBean) data;
				// A null result keeps the list cached earlier.
				if(baseResultBean != null){
					mGiftData = (List<GiftInfo>) baseResultBean.data;
				}
				// 根据目标页面来跳转
				if(mPage == 10011){
					mRbtnGift.performClick();
				}
				break;
			case 204: // 消息数据
				BaseResultBean baseResultBean1 = (BaseResultBean) data;
				if(baseResultBean1 != null){
					mMsgData = (List<MessageInfo>)baseResultBean1.data;
				}
				if(mPage == 10010){
					mRbtnMSG.performClick();
				}
		}
	}

	@Override
	public void onClick(View v) {
		// A transaction is begun on every click and committed below, even when the chosen branch
		// adds no fragment to it.
		mTransaction = mFragManager.beginTransaction();
		YJBaseFragment fragment;
		// Reset first, so a view matching none of the tabs stores -1 as the page.
		mPage = -1;
		mFragment.setVisibility(View.VISIBLE);
		if(v == mRbtnDownLoad){
			mPage = 10012;
			fragment= YJChildCustomerServiceFragment.getInstance();
			fragment.setActionListener(this.actionListener);
			mTransaction.replace(loadId("gr_personcenter_fragment"),fragment);

		}else if(v == mRbtnMSG){
			mPage = 10010;
			// With no cached messages, no fragment is placed and the container is hidden. mPage
			// still records the tab, so the arriving 204 data clicks it again.
			if(mMsgData != null){
				YJChildMessageFragment.getInstance().addData(mMsgData);
				YJChildMessageFragment.getInstance().setActionListener(this.actionListener);
				YJChildMessageFragment.getInstance().setParentContainer(this);
				mTransaction.replace(loadId("gr_personcenter_fragment"),YJChildMessageFragment.getInstance());
			}else{
				// 因为暂无消息，隐藏容器
				mFragment.setVisibility(View.GONE);
			}

		}else if(v == mRbtnHomePage){
			mPage = 10009;
			mFragment.setVisibility(View.VISIBLE);
			fragment = YJChildHomeFragment.getInstance();
			fragment.setActionListener(this.actionListener);
			mTransaction.replace(loadId("gr_personcenter_fragment"),fragment);

		}else if(v == mRbtnGift){
			mPage = 10011;
			if(mGiftData != null){
				YJChildGiftFragment giftFragment = YJChildGiftFragment.getInstance();
				giftFragment.addDataToFragment(mGiftData);
				giftFragment.setActionListener(this.actionListener);
				giftFragment.setParentContainer(this);
				mTransaction.replace(loadId("gr_personcenter_fragment"),giftFragment);
			}else{
				// 因为暂无新礼包，隐藏容器
				mFragment.setVisibility(View.GONE);
			}
		}
		// Kept in shared state so that resume can reopen the same tab later.
		YJState.get().pageIndex = mPage;
		// 启动片段
		if(mFragManager.isDestroyed()){
			Log.i("threadcontrol", "this activity has been destoryed but the thread is continue then don't commit");
			return;
		}
		// commitAllowingStateLoss lets the commit run even after the activity's state was saved,
		// at the cost of the change possibly not being restored.
		mTransaction.commitAllowingStateLoss();
		mTransaction = null;
		this.closeDrawer();
	}

	/**
	 * 请求消息和礼包数据，并切换到上次记录的页面
	 */
	@Override
	protected void resume(boolean isFirst, int codeToRun) {
		// The data requests go out before the tab is clicked. A restored message or gift tab with
		// no cached data stays hidden until notifyDataChanged clicks it again. A page index of -1
		// selects no tab.
		initPersonData();

		switch (YJState.get().pageIndex){
			case 10012: // 客服
				mRbtnDownLoad.performClick();
				break;
			case 10011: // 礼包
				mRbtnGift.performClick();
				break;
			case 10009: // 主页
				mRbtnHomePage.performClick();
				break;
			case 10010: // 消息
				mRbtnMSG.performClick();
				break;
		}

	}

}
