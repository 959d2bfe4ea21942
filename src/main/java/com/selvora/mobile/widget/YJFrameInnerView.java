package com.selvora.mobile.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

/**
 * A page of the platform host. YJInnerViewManager builds it after construction, because the
 * subclasses set their own fields in their constructors: initVariable, getBaseView, the built
 * view added to this layout, then initChildView.
 */
public abstract class YJFrameInnerView extends LinearLayout {

	public YJFrameInnerView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	final void build() {
		initVariable();
		View view = getBaseView(LayoutInflater.from(getContext()));
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		initChildView(view);
	}

	/**
	 * Sets the page's flags; runs before the view is built.
	 */
	protected abstract void initVariable();

	protected abstract View getBaseView(LayoutInflater inflater);

	/**
	 * The built view is already a child of this page here.
	 */
	protected abstract void initChildView(View view);

	/**
	 * isShow is true when the page has just been pushed, false when the user came back to it.
	 */
	protected abstract void resume(boolean isShow, int code);

	/**
	 * The page is covered or leaves: its soft keyboard goes away.
	 */
	protected void pause() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null && getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}
}
