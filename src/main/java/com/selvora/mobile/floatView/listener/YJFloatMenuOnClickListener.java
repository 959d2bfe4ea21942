/*
 * Toggles the floating ball's popup menu on each click, lazily building one left-side and one
 * right-side YJMenu and choosing between them by the gravity last passed to setGravity. Opening a
 * menu places it beside the icon, reports the open state to the shared Handler, and starts a
 * roughly five-second countdown that posts a further message. Both menus register this object as
 * their dismiss listener, so every dismissal is also reported to the Handler. A click does not
 * open a menu whose own limit time is still positive.
 */
package com.selvora.mobile.floatView.listener;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.IMenu;
import com.selvora.mobile.floatView.YJMenu;

import java.util.Timer;
import java.util.TimerTask;

public class YJFloatMenuOnClickListener implements IFloatViewClickListener, PopupWindow.OnDismissListener {

	private boolean mIsPopShow =false;
	protected IActionListener mActionListener;
	protected Context mContext;
	protected Handler mHandler;
	protected IFloatView mFloatView;
	private View mParentView;
	private IMenu mViewLeft;
	private IMenu mViewRight;
	/**
	 * 10013 pairs with the left menu and 10022 with the right one in handlePosition and close;
	 * with any other value a click creates the menus but shows neither.
	 */
	protected int mGravity =  10013;
	private int leftOffset;
	private int rightOffset;
	private Timer mTimer;
	private int mCnt;

	public YJFloatMenuOnClickListener(Context context, Handler handler, IFloatView floatView, View parentView) {
		mContext = context;
		mHandler = handler;
		mFloatView = floatView;
		mParentView = parentView;
		// Example: icon width 60 gives offset 30, so leftOffset is 45 and rightOffset is 15.
		int offset = mFloatView.getIconWidth() / 2;
		leftOffset = offset + 15;
		rightOffset = offset - 15;
	}

	private void close(int gravity) {
		if(gravity == 10013) {
			if(mViewLeft != null && mViewLeft.isShowing()) {
				mViewLeft.dismiss();
			}
		}else {
			if(mViewRight != null &&  mViewRight.isShowing()) {
				mViewRight.dismiss();
			}
		}

	}

	private void handlePosition() {
		int x = 0;
		int y = 0;
		Point position = mFloatView.getPosition();
        // Both menus take the float view's clipping setting before either is shown.
        mViewLeft.setClippingEnabled(mFloatView.isClippingEnabled());
        mViewRight.setClippingEnabled(mFloatView.isClippingEnabled());

		switch (mGravity) {
		case 10013:
			if (mViewLeft != null && mViewLeft.isShowing()) {
				mViewLeft.dismiss();
			} else {
			    // A positive limit time means this menu was dismissed only moments ago, so a click
			    // arriving that soon after a dismissal leaves it closed.
			    if(mViewLeft.getLimitTime() >0) {
                    return;
                }
				mFloatView.loadNormalIcon();
				x = position.x + leftOffset;
				y = position.y;
				showMenu(mViewLeft, x, y);
			}
			break;

		case 10022:
			if (mViewRight != null && mViewRight.isShowing()) {
				mViewRight.dismiss();
			} else {
				if(mViewRight.getLimitTime() >0) {
					return;
				}

				mFloatView.loadNormalIcon();
				int menuWidth =mViewRight.getMenuWidth();
				// The menu's right edge sits rightOffset past the icon's x; e.g. x 1000, menu
				// width 200 and rightOffset 15 give 1000 - (200 - 15) = 815.
				x = position.x - (menuWidth - rightOffset);
				y = position.y;
				showMenu(mViewRight, x, y);
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * After showing, the limit time is set to 3 and its countdown cancelled, so it stays positive
	 * until the next dismissal restarts it; then message 10020 with true is posted and the
	 * five-second countdown begins.
	 */
	private void showMenu(IMenu meun , int x ,int y) {
	    mIsPopShow =true;
		meun.showAtLocation(mParentView,Gravity.TOP | Gravity.LEFT, x, y);
		meun.setLimitTime(3);
        meun.cancelTimerLimit();
		Message message =mHandler.obtainMessage();
		message.obj =true;
		message.what = 10020;
		mHandler.sendMessage(message);
        startTimer();

	}

	
	@Override
	public void setActionListener(IActionListener listener) {
		this.mActionListener = listener;
	}


	@Override
	public final void onClick(View v) {
		// Each menu is created once, on the first click, and reused by later clicks.
		if(mViewLeft == null)
		mViewLeft = getLeftMenu();
		if(mViewRight == null)
		mViewRight = getRightMenu();
		handlePosition();
	}

	protected IMenu getLeftMenu() {
		IMenu menu = new YJMenu(mContext,this,mFloatView, 100023);
		menu.setActionListener(mActionListener);
		return menu;

	}

	protected IMenu getRightMenu() {
		IMenu menu =  new YJMenu(mContext,this,mFloatView, 10003);
		menu.setActionListener(mActionListener);
		return menu;
	}



	@Override
	public void setGravity(int gravity) {
		mGravity = gravity;
	}

	@Override
	public void onDismiss() {
		// Posted for every dismissal of either menu, including those triggered by close, destroy,
		// update or viewLeftAndRightDismiss.
		Message message = mHandler.obtainMessage();
		message.what = 10025;
		message.obj =false;
		mHandler.sendMessage(message);
	}

	@Override
	public void destroy() {
		if(mViewLeft != null && mViewLeft .isShowing() ) {
			mViewLeft.dismiss();
		}
		if(mViewRight != null && mViewRight .isShowing() ) {
			mViewRight.dismiss();
		}
	}

	@Override
	public void setPopToHint(boolean ishint) {
	    mIsPopShow =!ishint;
		close(10013);
		close(10022);
	}

	@Override
	public void viewLeftAndRightDismiss() {
		// Unlike destroy, this dismisses without checking isShowing.
		if(mViewLeft != null) {
			mViewLeft.dismiss();
		}
		if(mViewRight != null) {
			mViewRight.dismiss();
		}
	}

	@Override
	public void update() {
		// Nothing exists to close before the first click has built the menus.
		if(mViewLeft == null && mViewRight == null) {
			return;
		}
		close(10013);
		close(10022);

	}
	
	@Override
	public void cancelTimer() {
		if(mTimer != null) {
			mTimer.cancel();
		}
		// Resetting the counter makes a later start count from zero.
		mCnt=0;
	}

	@Override
	public void startTimer() {
		mCnt=0;
		if(mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		// Runs every 100 ms starting at once; the 50th run, about 4.9 s after the start, posts
		// message 10026 with true and stops the timer. The counter is updated on the timer thread.
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				mCnt++;
				if(mCnt >= 50) {
					Message message =  mHandler.obtainMessage();
					message.obj = true;
					message.what = 10026;
					mHandler.sendMessage(message);
					cancelTimer();
				}
			}
		}, 0, 100);
	}


	
}
