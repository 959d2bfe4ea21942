/*
 * Drags the floating ball with the finger and snaps it to the nearer side edge on release,
 * reporting taps, drags and side changes to a Handler as messages. One lazily created instance is
 * shared, and setFloatViewOnTouch must supply the handler and float view before onTouch runs,
 * because onTouch uses both without null checks. Between gestures the snapped position is kept in
 * mScreenX and mScreenY, and the next drag adds the finger's travel to it. Flags set from outside
 * make touch-down post a message and skip the drag, block dragging while a popup is shown, or post
 * a one-time message on the next move.
 */
package com.selvora.mobile.floatView.listener;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.selvora.mobile.floatView.IFloatView;

public class YJFloatViewTouchListener implements IFloatViewTouchListener {

	private int screenWidth;
	private int dx;
	private int dy;
	private int screenHeight;
	private int lastX;
	private int lastY;
	private boolean mIsFloatSmall = false;

	private Handler mHander;
	private int mScreenX;
	private int mScreenY;
	private static YJFloatViewTouchListener instance;
	private IFloatView mFloatView;
	private boolean mIsPopShow = false;
	private Context mContext;
	private boolean mIsStartTimer =  false;
	/**
	 * 是否记录悬浮球位置，默认false不记录位置，每次都恢复到初始位置
	 * 如果设置为true ,每次悬浮球恢复之前的记录位置
	 */
	private boolean isRecodePosition = false;
	/**
	 * Stored position that the next drag applies once when recording is on; each value is cleared
	 * to zero after use, and zero means there is nothing to restore.
	 */
	private int recodeY;
	private int recodeX;
	private int mGravity = 10013;
	private boolean mIsSendMsg = true;

	public static YJFloatViewTouchListener getInstance() {
		if (instance == null) {
			instance = new YJFloatViewTouchListener();
		}
		return instance;
	}

	/**
	 * Compares the view's on-screen x with half the screen width. Left half: x 0 and message
	 * 10013. Right half: x = screenWidth + offset - iconWidth, e.g. 1080 + 0 - 60 = 1020, and
	 * message 10022; these are the same side values the menu listener switches on.
	 */
	private Message floatViewToGo(View v, MotionEvent event, Message msg) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		if (location[0] < (screenWidth >> 1)) {
			mScreenX =0;
			mFloatView.moveTo(mScreenX, mScreenY, true);
			msg.what = 10013;
			mGravity =10013;

		} else {
			mScreenX = screenWidth;
			int offset= mFloatView.getScreenOffsetX();
			int width =mFloatView.getIconWidth();
			int x = mScreenX + offset -width ;
			mFloatView.moveTo(x, mScreenY, true);
			msg.what = 10022;
			mGravity =10022;
		}
		return msg;
	}

	@Override
	public void notifyChange() {
		screenWidth = mFloatView.getScreenWidth();
		screenHeight = mFloatView.getScreenHeight();
	}

	@Override
	public void isFloatHint(boolean isHint,int eventID) {
		if (mHander != null) {
			Message message = mHander.obtainMessage();
			message.obj = isHint;
			message.what = eventID;
			mHander.sendMessage(message);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			// Consumes the press and posts 10021 with false; clearing mIsSendMsg makes every move
			// of this gesture return false until ACTION_UP sets it back.
			if (mIsFloatSmall) {
				Message msg = mHander.obtainMessage();
				msg.what = 10021;
				msg.obj = false;
				mHander.sendMessage(msg);
				mIsSendMsg =false;
				return true;
			}
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:

			if (mIsStartTimer) {
				// Posted only on the first move after the flag was set, because the flag is
				// cleared right away.
				Message handlerMsg = mHander.obtainMessage();
				handlerMsg.what = 10023;
				mHander.sendMessage(handlerMsg);
				mIsStartTimer = false;
			}
			if (mIsSendMsg) {
				if (mIsPopShow) {
					return false;
				}
				if (isRecodePosition) {
					if (lastX != 0 && mScreenX == 0 && mGravity == 10022) {
						if (recodeX != 0) {
							mScreenX = recodeX;
							recodeX = 0;
						}
					}
					if (lastY != 0 && mScreenY == 0) {
						if (recodeY != 0) {
							mScreenY = recodeY;
							recodeY = 0;
						}
					}
				}
				// Finger travel added to the snapped base; e.g. base x 0, press at raw x 30 and
				// finger now at 80 give dx 50.
				dx = (int) event.getRawX() - lastX + mScreenX;
				dy = (int) event.getRawY() - lastY + mScreenY;
                // On Android N and later the far edge is clamped by icon width: dx on a landscape
                // screen, dy on a portrait one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    int iconWidth = mFloatView.getIconWidth();
                    if (screenWidth > screenHeight) {
                        if (dx > (screenWidth - iconWidth)) {
                            dx = screenWidth - iconWidth;
                        }
                    } else {
                        if (dy > (screenHeight - iconWidth)) {
                            dy = screenHeight - iconWidth;
                        }
                    }
                }
				if (mGravity == 10022) {
					dx = dx + mFloatView.getScreenOffsetX();
				}
				mFloatView.moveTo(dx, dy, false);
				break;
			}
			return false;

		case MotionEvent.ACTION_UP:
			mIsSendMsg = true;
			// The last dragged y becomes the base for the next gesture, while x comes from the
			// snap below.
			mScreenY = dy;
			Message msg = floatViewToGo(v, event, mHander.obtainMessage());
			// Travel under 10 px on both axes counts as a tap: obj false is posted and false is
			// returned so the view can still handle a click; a longer drag posts true and consumes
			// the event.
			if (Math.abs((int) event.getRawX() - lastX) < 10
					&& Math.abs((int) event.getRawY() - lastY) < 10) {
				msg.obj = false;
				mHander.sendMessage(msg);
				return false;
			} else {
				msg.obj = true;
				mHander.sendMessage(msg);
				return true;
			}
		default:
			break;
		}

		return false;
	}

	@Override
	public void setFloatSmall(boolean isFloatSmall) {
		this.mIsFloatSmall = isFloatSmall;
	}

	@Override
	public void onDestroy() {
		lastX = 0;
		lastY = 0;
		dx = 0;
		dy = 0;

		mScreenX = 0;
		mScreenY = 0;
		// Returns the ball to a left-edge state at the origin for the next touch.
		mGravity = 10013;
	}

	@Override
	public void setFloatViewOnTouch(Context context, Handler hander, IFloatView floatView) {
		mHander = hander;
		mFloatView = floatView;
		mContext =context;
		notifyChange();
	}

	@Override
	public void setPopShow(boolean isShow) {
		mIsPopShow = isShow;
	}

	@Override
	public void setStartTimer(boolean isStartTimer) {
		mIsStartTimer = isStartTimer;
	}

	@Override
	public int getX() {
		return mScreenX;
	}

	@Override
	public int getY() {
		return mScreenY;
	}

	@Override
	public void setRecodePosition(boolean isrecode, int x, int y) {
		this.isRecodePosition = isrecode;
		this.recodeX = x;
		this.recodeY = y;

	}

	@Override
	public boolean isRecodePosition() {
		return isRecodePosition;
	}

}
