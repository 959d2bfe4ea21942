package com.selvora.mobile.floatView.listener;

import android.view.View;

import com.selvora.game.sdk.base.IActionListener;

/**
 * Handles taps on the floating ball: opens and closes its menus.
 */
public interface IFloatViewClickListener extends View.OnClickListener {

	void setActionListener(IActionListener listener);

	/**
	 * 10013 the ball is at the left edge, 10022 at the right.
	 */
	void setGravity(int gravity);

	void destroy();

	void setPopToHint(boolean isHint);

	void viewLeftAndRightDismiss();

	void update();

	void cancelTimer();

	void startTimer();
}
