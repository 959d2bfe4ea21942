package com.selvora.mobile.floatView;

import android.app.Activity;
import android.graphics.Point;

import com.selvora.game.sdk.base.IActionListener;

/**
 * The floating ball over the game. Positions and sizes are screen pixels.
 */
public interface IFloatView {

	void startFloatView(Activity activity, IActionListener listener);

	void resume();

	void pause();

	/**
	 * Forwards an event (10017 show, 10002 hide, ...) to the ball's handler.
	 */
	void changeFloatViewState(boolean isHint, int eventId);

	void onDestroyFloatView();

	void setActionListener(IActionListener listener);

	/**
	 * update true also remembers the position.
	 */
	void moveTo(int x, int y, boolean update);

	Point getPosition();

	int getIconWidth();

	int getIconHeight();

	int getIconLeft();

	int getScreenWidth();

	int getScreenHeight();

	int getScreenOffsetX();

	void loadNormalIcon();

	boolean isClippingEnabled();
}
