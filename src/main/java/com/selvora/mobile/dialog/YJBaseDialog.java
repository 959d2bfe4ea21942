package com.selvora.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IResourceStore;
import com.selvora.mobile.utils.Utils;

/**
 * Base dialog that resolves resources by name through ResLoader and forwards user actions to an
 * IActionListener, like YJBaseFragment does for dialog fragments.
 */
public class YJBaseDialog extends Dialog implements IActionContainer, IResourceStore {

	protected Context mContext;

	protected IActionListener actionListener;

	private IActionContainer parentContainer;

	/**
	 * Uses the style yj_LoginDialog.
	 */
	public YJBaseDialog(Context context) {
		this(context, ResLoader.get(context).style("yj_LoginDialog"));
	}

	public YJBaseDialog(Context context, int themeResId) {
		super(context, themeResId);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public Activity getActivity() {
		if (mContext instanceof Activity) {
			return (Activity) mContext;
		}
		return getOwnerActivity();
	}

	@Override
	public void notifyDataChanged(int action, Object data) {
	}

	@Override
	public void close() {
		dismiss();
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
	 * Without a listener the action is dropped.
	 */
	@Override
	public void sendAction(int action, Bundle extra) {
		if (actionListener != null) {
			actionListener.handleAction(action, this, extra);
		}
	}

	@Override
	public int getType() {
		return -13;
	}

	public void setActionListener(IActionListener actionListener) {
		this.actionListener = actionListener;
	}

	protected ViewGroup.LayoutParams getDefaultLayoutParams() {
		return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	protected void applyDialogCompat() {
		Utils.applyDialogCompat(this);
	}

	/**
	 * Sizes and places the window before it is shown: the first four values apply in landscape, the
	 * last four in portrait, each as width, height, x, y. A width or height above 0 is that fraction
	 * of the screen's short side; 0 or below is a LayoutParams constant (-1 MATCH_PARENT, -2
	 * WRAP_CONTENT). x and y are pixel offsets.
	 */
	public Window getWindow(float landWidth, float landHeight, float landX, float landY, float portWidth,
			float portHeight, float portX, float portY) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
		boolean landscape = dm.widthPixels > dm.heightPixels;
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = toSize(landscape ? landWidth : portWidth, shortSide);
		lp.height = toSize(landscape ? landHeight : portHeight, shortSide);
		lp.x = (int) (landscape ? landX : portX);
		lp.y = (int) (landscape ? landY : portY);
		window.setAttributes(lp);
		return window;
	}

	private static int toSize(float value, int shortSide) {
		return value > 0 ? (int) (value * shortSide) : (int) value;
	}

	/**
	 * Sets how much the screen behind the dialog is dimmed; 0 removes the dimming.
	 */
	public void setBackGroundAlpha(float alpha) {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = alpha;
		window.setAttributes(lp);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * @return mate中定义的是否隐藏logo
	 */
	public boolean isHideLogo() {
		return Utils.getIntFromMateData(mContext, "YJSDK_LOGO_SHOW", 1) == 1;
	}

	/**
	 * Puts the text into the content's yj_tv_dialog_title; call it after setContentView.
	 */
	protected void setTitleText(int resId) {
		View title = findViewById(loadId("yj_tv_dialog_title"));
		if (title instanceof TextView && resId != 0) {
			((TextView) title).setText(resId);
		}
	}

	/**
	 * True shows the logo (gr_dialog_title_bar_button) and hides the title; false does the reverse.
	 * Does nothing when the content has no logo view.
	 */
	protected void showLogo(boolean show) {
		View logo = findViewById(loadId("gr_dialog_title_bar_button"));
		if (logo == null) {
			return;
		}
		logo.setVisibility(show ? View.VISIBLE : View.GONE);
		View title = findViewById(loadId("yj_tv_dialog_title"));
		if (title != null) {
			title.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public final String getString(String name) {
		return ResLoader.get(mContext).getString(name);
	}

	@Override
	public final int loadAnim(String name) {
		return ResLoader.get(mContext).anim(name);
	}

	@Override
	public final int loadColor(String name) {
		return ResLoader.get(mContext).color(name);
	}

	@Override
	public final int loadDimen(String name) {
		return ResLoader.get(mContext).dimen(name);
	}

	@Override
	public final int loadDrawable(String name) {
		return ResLoader.get(mContext).drawable(name);
	}

	@Override
	public final int loadId(String name) {
		return ResLoader.get(mContext).id(name);
	}

	@Override
	public final int loadLayout(String name) {
		return ResLoader.get(mContext).layout(name);
	}

	@Override
	public final int loadString(String name) {
		return ResLoader.get(mContext).string(name);
	}

	@Override
	public final int loadStyle(String name) {
		return ResLoader.get(mContext).style(name);
	}
}
