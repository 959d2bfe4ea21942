package com.selvora.mobile.floatView;

import android.view.View;

import com.selvora.game.sdk.base.IActionListener;

/**
 * The menu that opens beside the floating ball.
 */
public interface IMenu {

	void setActionListener(IActionListener actionListener);

	boolean isShowing();

	void dismiss();

	void setClippingEnabled(boolean enabled);

	void showAtLocation(View parent, int gravity, int x, int y);

	/**
	 * Above 0 while the menu has just been closed and must not open again yet.
	 */
	int getLimitTime();

	void setLimitTime(int limitTime);

	void cancelTimerLimit();

	int getMenuWidth();
}
