package com.selvora.mobile.widget.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IResourceStore;
import com.selvora.mobile.widget.YJFrameInnerView;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.mobile.widget.YJPlatformPanelHelper;

/**
 * Base of the inner views: resources by name, actions to the listener, results back through
 * notifyDataChanged, and the drawer of the host frame (groupView).
 */
public abstract class YJBaseInnerView extends YJFrameInnerView implements IActionContainer,
		IResourceStore {

	protected IActionListener actionListener;

	/**
	 * The host frame (YJPlatformPanelHelper.getFrameView()), or null.
	 */
	protected View groupView;

	/*
	 * Title and scroll settings, set by each view in initVariable. The views draw their own title
	 * bar and scroll view from yj_pay_frame, so nothing else reads them.
	 */
	protected boolean isTitleVisible;

	protected boolean isTitleLeftVisible;

	protected boolean isTitleRightVisible;

	protected String mTitleText;

	protected View.OnClickListener mOnclickListener;

	protected boolean isScrollView;

	private IActionContainer parentContainer;

	public YJBaseInnerView(Context context) {
		this(context, null);
	}

	public YJBaseInnerView(Context context, View groupView) {
		super(context);
		this.groupView = groupView;
	}

	public void setActionListener(IActionListener actionListener) {
		this.actionListener = actionListener;
	}

	@Override
	public Activity getActivity() {
		return (Activity) getContext();
	}

	/**
	 * Leaves this view for the one below.
	 */
	@Override
	public void close() {
		YJInnerViewOperator.getInstance().back(getContext());
	}

	/**
	 * Back leaves this view; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			YJInnerViewOperator.getInstance().back(getContext());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Views that take a result override this; the others only log it.
	 */
	@Override
	public void notifyDataChanged(int action, Object data) {
		Log.d("YJBaseInnerView", getClass().getSimpleName() + " ignores result of " + action);
	}

	/**
	 * Without a listener the action is dropped.
	 */
	@Override
	public void sendAction(int action, Bundle extra) {
		if (actionListener != null) {
			actionListener.handleAction(action, this, extra);
		}
	}

	@Override
	public IActionContainer getParentContainer() {
		return parentContainer;
	}

	@Override
	public void setParentContainer(IActionContainer parentContainer) {
		this.parentContainer = parentContainer;
	}

	/**
	 * -13: an inner view (-11 fragments, -12 the web pay activity).
	 */
	@Override
	public int getType() {
		return -13;
	}

	@Override
	public boolean isShowing() {
		return isShown();
	}

	private YJPlatformPanelHelper getPanelHelper() {
		return groupView == null ? null : YJPlatformPanelHelper.from(groupView);
	}

	protected void lockDrawer() {
		YJPlatformPanelHelper helper = getPanelHelper();
		if (helper != null) {
			helper.setDrawerLocked(true);
		}
	}

	protected void unlockDrawer() {
		YJPlatformPanelHelper helper = getPanelHelper();
		if (helper != null) {
			helper.setDrawerLocked(false);
		}
	}

	protected void openDrawer() {
		YJPlatformPanelHelper helper = getPanelHelper();
		if (helper != null) {
			helper.openDrawer();
		}
	}

	protected void closeDrawer() {
		YJPlatformPanelHelper helper = getPanelHelper();
		if (helper != null) {
			helper.closeDrawer();
		}
	}

	@Override
	public int loadAnim(String name) {
		return ResLoader.get(getContext()).anim(name);
	}

	@Override
	public int loadColor(String name) {
		return ResLoader.get(getContext()).color(name);
	}

	@Override
	public int loadDimen(String name) {
		return ResLoader.get(getContext()).dimen(name);
	}

	@Override
	public int loadDrawable(String name) {
		return ResLoader.get(getContext()).drawable(name);
	}

	@Override
	public int loadId(String name) {
		return ResLoader.get(getContext()).id(name);
	}

	@Override
	public int loadLayout(String name) {
		return ResLoader.get(getContext()).layout(name);
	}

	@Override
	public int loadString(String name) {
		return ResLoader.get(getContext()).string(name);
	}

	@Override
	public int loadStyle(String name) {
		return ResLoader.get(getContext()).style(name);
	}

	/**
	 * The text of string resource name.
	 */
	@Override
	public String getString(String name) {
		return ResLoader.get(getContext()).getString(name);
	}
}
