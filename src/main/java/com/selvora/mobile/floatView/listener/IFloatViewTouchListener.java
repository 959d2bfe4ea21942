package com.selvora.mobile.floatView.listener;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.selvora.mobile.floatView.IFloatView;

/**
 * Drags the floating ball and snaps it to an edge, reporting to the ball's handler.
 */
public interface IFloatViewTouchListener extends View.OnTouchListener {

	void setFloatViewOnTouch(Context context, Handler handler, IFloatView floatView);

	/**
	 * Reads the screen size again from the float view.
	 */
	void notifyChange();

	/**
	 * Sends eventId with isHint to the handler.
	 */
	void isFloatHint(boolean isHint, int eventId);

	void setFloatSmall(boolean isFloatSmall);

	void setPopShow(boolean isShow);

	void setStartTimer(boolean isStartTimer);

	void onDestroy();

	int getX();

	int getY();

	void setRecodePosition(boolean isRecode, int x, int y);

	boolean isRecodePosition();
}
