/*
 * Keeps one floating button in a popup window above an activity, snaps it to the left or right
 * edge, and swaps it to a narrower edge icon after about three seconds without interaction.
 * startFloatView wires everything: it shows the window, measures the icon, attaches the touch and
 * click listeners, starts the shrink timer and registers for rotation. The listeners report back
 * through mHandler messages, which change the side, the visibility and the timer. Rotation and
 * navigation-bar changes swap the cached screen size and reposition the button; the listeners read
 * these shared fields through the IFloatView getters.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.floatView.listener.IFloatViewClickListener;
import com.selvora.mobile.floatView.listener.IFloatViewTouchListener;
import com.selvora.mobile.floatView.listener.YJFloatMenuOnClickListener;
import com.selvora.mobile.floatView.listener.YJFloatViewTouchListener;
import com.selvora.mobile.floatView.listener.YJOrientationListener;
import com.selvora.mobile.utils.ScreenUtils;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.widget.YJFixedPopupWindow;

import java.util.Timer;
import java.util.TimerTask;

public class YJFloatView extends YJFixedPopupWindow implements IFloatView, View.OnSystemUiVisibilityChangeListener,
		YJOrientationListener.OnOrientationListener{
	protected ImageButton floatView;
	private View floatLayout;
	protected Activity context;

	/**
	 * Returned by getInstance; each startFloatView call rebinds it to the activity it is given.
	 */
	private static YJFloatView mInstance;
	/**
	 * Latches true the first time the clipping flag actually changes value, and is never reset
	 * here; the ROTATION_270 branch reads it.
	 */
	private boolean uiChange = false;
	protected View parentView;
	private YJOrientationListener orientationListener;
	protected int screenWidth;
	protected int screenHeight;
	private Point positionPoint;
	private int iconWidth;
	private int iconHeight;
	protected IActionListener actionListener;
	private int navigationBarSize;
	/**
	 * Kept equal to screenWidth - iconWidth by calculateRightStartX, and read whenever the button
	 * is placed against the right edge.
	 */
	private int rightStartX;
	private int screenRotation;
	private IFloatViewClickListener mFloatViewOnClickListener;
	// 10013: 靠左, 10022: 靠右
    private int mGravity = 10013;
	/**
	 * Count of 100 ms ticks since the shrink timer last restarted.
	 */
	private int mCnt;
	private Timer mTimer;
	/**
	 * True until the first startTimer call, so only that first start skips telling the touch
	 * listener that the timer restarted.
	 */
	private boolean mIsFirLogin = true;
	private int rightOffset = 0;
	/**
	 * -1 matches neither orientation value, so the first resetOrientation call always records one.
	 */
	private int screenOrientation = -1;
	private int uiVisibility = View.SYSTEM_UI_FLAG_VISIBLE;
	/**
	 * True only between startFloatView and onDestroyFloatView. It guards pause, resume and
	 * onDestroyFloatView, and makes getFloatViewTouchListener rebind the shared touch listener.
	 */
	private boolean isInit = false;
    private boolean mIsFloatViewSmall;
    private boolean mIsPopMenuShow;

    protected YJFloatView() {
    }

    /**
	 * 计算右侧起始X坐标
	 */
	private void calculateRightStartX() {
		rightStartX = screenWidth - iconWidth;
	}

	/**
	 * 缩小效果计数停止
	 */
	private void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mCnt = 0;
	}

	private void changeClippingEnabled(boolean enable) {
		boolean enabled = isClippingEnabled();
		setClippingEnabled(enable);
		// The system UI flags are stored on every call so that getPosition can tell whether the
		// system bars are fully visible.
		uiVisibility = context.getWindow().getDecorView().getSystemUiVisibility();
		if (!uiChange && enabled != enable) {
            Log.d("ui changed");
            uiChange = true;
		}
	}

	private void createPosition(int x, int y) {
		if (positionPoint == null) {
			positionPoint = new Point(x, y);
		}
	}

	public static YJFloatView getInstance() {
		if (mInstance == null) {
			mInstance = new YJFloatView();
		}
		return mInstance;
	}

	private View getRootView() {
		return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * 初始化悬浮球的View
	 */
	private void initView() {
		// createView must run first because it also assigns floatView, which setupData and
		// startFloatView use next. The decor view's first child becomes the anchor for the popup
		// and for the click listener.
		floatLayout = createView();

		final ViewGroup decorView = (ViewGroup) context.getWindow().getDecorView();
		parentView = decorView.getChildAt(0);

		screenWidth = ScreenUtils.getScreenRealWidth(context);
		screenHeight = ScreenUtils.getScreenRealHeight(context);

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(floatLayout);
		setFocusable(false);

		// The window is shown once at the top-left corner, and the touch listener records 0,0 as
		// the starting position.
		if (!isShowing()) {
			showAtLocation(parentView, Gravity.LEFT | Gravity.TOP, 0, 0);
			getFloatViewTouchListener().setRecodePosition(true, 0, 0);
		}
	}

	/**
	 * 手机支持虚拟键的时候刷新悬浮球位置
	 * @param x
	 * @param y
	 * @param update
	 */
	private void refreshPosition(int x, int y, boolean update) {
		moveTo(x, y, update);

		// A shrunk button on the right side is moved again by rightOffset at its current y, so the
		// narrower right-edge icon stays flush with the edge.
		if (mIsFloatViewSmall && mGravity == 10022) {
			final int startY = getFloatViewTouchListener().getY();
			move(x, startY, false, rightOffset);
		}
	}

	/**
	 * Example: width 1080, height 2340 and ROTATION_90 give landscape. Because height is greater
	 * than width, the values become 2340 by 1080 and rightStartX is recomputed. A repeat of the
	 * same orientation returns early, so the swap happens once per change.
	 */
	private void resetOrientation(int rotation) {
		// 1: 竖屏, 0: 横屏
		int orientation = 1;
		if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
			orientation = 0;
		}
		if (orientation == screenOrientation) {
			return;
		}
		screenOrientation = orientation;
		Log.d("current:screen width=" + screenWidth + " height=" + screenHeight);
		boolean exchange =
		                   (screenOrientation == 0 && screenHeight > screenWidth)
		                           || (screenOrientation == 1 && screenWidth > screenHeight);
		if (exchange) {
			int temp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = temp;
			calculateRightStartX();
			Log.d("reset:screen width=" + screenWidth + " height=" + screenHeight);
		}
	}

	private void setupData() {
		floatView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		iconWidth = floatView.getMeasuredWidth();
		iconHeight = floatView.getMeasuredHeight();

		final Point normal = Utils.getDrawableSize(context, getNormalIconId());

		// scale converts drawable widths to on-screen pixels. Example: a measured width of 150 and
		// a normal drawable width of 100 give a scale of 1.5. A right-edge drawable 80 wide then
		// gives rightOffset = (100 - 80) * 1.5 = 30.
		final float scale = iconWidth / (float) normal.x;

		final Point right = Utils.getDrawableSize(context, getRightToolBarIconId());
		this.rightOffset = (int)((normal.x - right.x) * scale);
		navigationBarSize = ScreenUtils.getNavigationBarHeight(context);
		calculateRightStartX();
	}

	/**
	 * 悬浮球效果变小Timer
	 */
	private void startTimer() {
		getFloatViewTouchListener().setFloatSmall(false);
		mCnt = 0;
		if (mTimer != null) {
			// Any running timer is cancelled first, so only one counter ticks at a time.
			mTimer.cancel();
		}
		if (!mIsFirLogin) {
			getFloatViewTouchListener().setStartTimer(true);
		} else {
			mIsFirLogin = false;
		}
		mTimer = new Timer();
		// Ticks every 100 ms on the Timer's own thread. At tick 28 (about 2.8 s) the button is
		// flagged small. From tick 30 (about 3 s) the icon swap is posted and counting stops.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mCnt++;
				if (mCnt == 28) {
					mIsFloatViewSmall = true;
					getFloatViewTouchListener().setFloatSmall(true);
				}
				if (mCnt >= 30) {
					// View changes must run on the UI thread, so the swap is posted to the button.
					// On the right side the button also moves to rightStartX plus rightOffset.
					floatView.post(new Runnable() {
						@Override
						public void run() {
							Log.w("startTimer");
							if (mGravity == 10022) {
								floatView.setBackgroundResource(getRightToolBarIconId());
								int startY = getFloatViewTouchListener().getY();
								move(rightStartX, startY, false, rightOffset);
							} else {
								floatView.setBackgroundResource(getLeftToolBarIconId());
							}
						}
					});
					cancelTimer();
				}
			}
		}, 0, 100);
	}

	@Override
	public void changeFloatViewState(boolean isHint, int eventId) {
		getFloatViewTouchListener().isFloatHint(isHint, eventId);
	}

	/**
	 * 子类可以根据需求覆写来进行自定义ToolBar的样式，本方法内对floatLayout和floatView进行了默认的赋值
	 * @return
	 */
	protected View createView() {
		// A subclass that supplies its own layout must also set floatView, because floatView is
		// assigned only in the default branch. On a later startFloatView the layout already built
		// is returned and reused.
		View floatLayout = getFloatLayout();
		if (floatLayout == null) {
			floatLayout =
			              LayoutInflater
			                      .from(context)
			                      .inflate(
			                              ResLoader.get(context).layout(
			                                      "yj_service_floatwindow"),
			                              null, false);
			floatView =
			            (ImageButton) floatLayout.findViewById(ResLoader
			                    .get(context).id("img_floatwindows"));
		}
		return floatLayout;
	}

	protected View getFloatLayout() {
		return floatLayout;
	}

	/**
	 * 悬浮球点击事件监听
	 */
	protected IFloatViewClickListener getFloatViewClickListener() {
		// Created once per startFloatView, which clears the field, and then reused. It is given
		// mHandler so that menu events come back here as messages.
		if (mFloatViewOnClickListener == null) {
			mFloatViewOnClickListener =
			                            new YJFloatMenuOnClickListener(context, mHandler, this,
			                                    parentView);
			mFloatViewOnClickListener.setActionListener(actionListener);
		}
		return mFloatViewOnClickListener;
	}

	protected IFloatViewTouchListener getFloatViewTouchListener() {
		// While started, every call rebinds the shared touch listener to the current activity,
		// handler and this view before it is returned.
		if (isInit) {
			YJFloatViewTouchListener.getInstance().setFloatViewOnTouch(context, mHandler, this);
		}
		return YJFloatViewTouchListener.getInstance();
	}

	@Override
	public int getIconHeight() {
		return iconHeight;
	}

	@Override
	public int getIconLeft() {
		return floatView.getLeft();
	}

	@Override
	public int getIconWidth() {
		return iconWidth;
	}

	protected int getLeftToolBarIconId() {
		return ResLoader.get(context).drawable("yj_toolbar_normalbtn_left");
	}

	protected int getNormalIconId() {
		// The id is resolved through the content view's context, so setContentView must already
		// have run, as it does in initView.
		return ResLoader.get(getContentView().getContext()).drawable("yj_toolbar_normalbtn");
	}

	/**
	 * Returns the stored Point itself, so the first landscape adjustment below changes the
	 * remembered position; the bar offsets are added to a copy.
	 */
	@Override
	public Point getPosition() {
		createPosition(0, 0);
		if (screenWidth > screenHeight) {
			// With the bars fully visible and clipping on, the stored x is snapped to the left
			// edge or to rightStartX minus the navigation bar.
			if (isClippingEnabled() && uiVisibility == View.SYSTEM_UI_FLAG_VISIBLE) {
				if (mGravity == 10013) {
					positionPoint.x = 0;
				} else {
					positionPoint.x = rightStartX - navigationBarSize;
				}
			} else if (mGravity == 10013 && screenRotation == Surface.ROTATION_270) {
				// The copy is shifted by getScreenOffsetX: to the right for the left side at
				// ROTATION_270, to the left for the right side at ROTATION_90.
				return new Point(positionPoint.x + getScreenOffsetX(), positionPoint.y);
			} else if (mGravity == 10022 && screenRotation == Surface.ROTATION_90) {
				return new Point(positionPoint.x - getScreenOffsetX(), positionPoint.y);
			}
		}
		return positionPoint;
	}

	protected int getRightToolBarIconId() {
		return ResLoader.get(context).drawable("yj_toolbar_normalbtn_right");
	}

	@Override
	public int getScreenHeight() {
		// With clipping on, the navigation bar is subtracted from the height in portrait and from
		// the width in landscape. Example: 2340 by 1080 with a 130 px bar reports a width of 2210
		// and an x offset of 130.
		if (screenHeight > screenWidth && isClippingEnabled()) {
			return screenHeight - navigationBarSize;
		}
		return screenHeight;
	}

	@Override
	public int getScreenOffsetX() {
		if (screenWidth > screenHeight && isClippingEnabled()) {
			return navigationBarSize;
		}
		return 0;
	}

	@Override
	public int getScreenWidth() {
		if (screenWidth > screenHeight && isClippingEnabled()) {
			return screenWidth - navigationBarSize;
		}
		return screenWidth;
	}

	@Override
	public final void loadNormalIcon() {
		floatView.setBackgroundResource(getNormalIconId());
	}

	/**
	 * 设置悬浮球位置
	 * @param x
	 * @param y
	 * @param update
	 * @param offset 偏移量
	 */
	protected void move(int x, int y, boolean update, int offset) {
		x += offset;
		if (!isClippingEnabled()) {
			// Example: screenWidth 1080, iconWidth 120 and offset 30 give an xMax of 990, so an x
			// of 1000 becomes 1030 and is clamped to 990. Clamping applies only when clipping is
			// off.
			int xMax = screenWidth - iconWidth + offset;
			int yMax = screenHeight - iconHeight;

			if (x < 0) {
				x = 0;
			} else if (x > xMax) {
				x = xMax;
			}

			if (y < 0) {
				y = 0;
			} else if (y > yMax) {
				y = yMax;
			}
		}
		// Passing -1 keeps the popup's current size. The position is remembered only when update
		// is true.
		update(x, y, -1, -1);
		if (update) {
			setPosition(x, y);
		}
	}
	
	@Override
	public void moveTo(int x, int y, boolean update) {		
		move(x, y, update, 0);
	}

	@Override
	public final void onDestroyFloatView() {
		// pause also checks isInit, so it has to run before the flag is cleared at the end. The
		// side is reset to left and passed on to the click listener.
		if (!isInit) {
			return;
		}
		if (getFloatViewClickListener() != null) {
			getFloatViewClickListener().destroy();
		}
		if (isShowing()) {
			dismiss();
		}
		mGravity = 10013;

		if (getFloatViewClickListener() != null) {
			getFloatViewClickListener().setGravity(mGravity);
		}
		getFloatViewTouchListener().setPopShow(false);
		getFloatViewTouchListener().onDestroy();
		cancelTimer();
		pause();
		isInit = false;
	}

	@Override
	public void onOrientationChanged(int rotation) {
		Log.w("clippingEnabled=" + isClippingEnabled() + " rotation=" + rotation);
		// resetOrientation must run first so that the limits below use the dimensions swapped for
		// the new orientation.
		resetOrientation(rotation);
		screenRotation = rotation;
		switch (rotation) {
			case Surface.ROTATION_0:// 站立
				int startY = getFloatViewTouchListener().getY();
				// Example: height 2340, a 130 px bar and a 120 px icon give a maxY of 2090. With
				// clipping on, a y of 2200 becomes 2090 and is not stored. With clipping off, the
				// old y is kept and stored.
				int maxY = screenHeight - navigationBarSize - iconHeight;
				if (startY > maxY) {
					boolean update = true;
					if (isClippingEnabled()) {
						startY = maxY;
						update = false;
					}
					refreshPosition(getPosition().x, startY, update);
				}
				break;
			case Surface.ROTATION_90:
				int startX = 0;
				if (mGravity == 10022) {
					// 靠右
					startX = rightStartX;
					if (isClippingEnabled()) {
						startX -= navigationBarSize;
					}
				}
				int y = getFloatViewTouchListener().getY();
				refreshPosition(startX, y, true);
				break;
			case Surface.ROTATION_270:
				int top = 0;
				if (mGravity == 10013) {
					if (isClippingEnabled() && (uiChange || !isClippingEnabled())) {
						top = navigationBarSize;
					}
				} else {
					top = rightStartX;
				}
				refreshPosition(top, getFloatViewTouchListener().getY(), true);
				break;
			case Surface.ROTATION_180:
				int starY = getFloatViewTouchListener().getY();
				// Upside down, a y above the navigation bar is pushed below it, with the same
				// clipping rule as ROTATION_0.
				if (starY < navigationBarSize) {
					boolean update = true;
					if (isClippingEnabled()) {
						starY = navigationBarSize;
						update = false;
					}
                    refreshPosition(getPosition().x, starY, update);
				}
				break;
		}
		// Both listeners are refreshed after every rotation, including rotations that did not move
		// the button.
		getFloatViewTouchListener().notifyChange();
		getFloatViewClickListener().update();
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// Clipping stays on only while the navigation bar is not hidden. The current rotation is
		// then replayed so the button fits the new bounds.
		changeClippingEnabled((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0);
		onOrientationChanged(screenRotation);
	}

	@Override
	public void pause() {
		if (!isInit) {
			return;
		}
		orientationListener.unregisterListener();
	}

	@Override
	public void resume() {
		if (!isInit) {
			return;
		}
		// The orientation listener is created once and kept across restarts; only its registration
		// follows pause and resume.
		changeClippingEnabled(ScreenUtils.isShowNavigationBar(context));
		if (orientationListener == null) {
			orientationListener = new YJOrientationListener(context);
			orientationListener.setOrientationListener(this);
		}
		orientationListener.registerListener();
	}

	@Override
	public final void setActionListener(IActionListener listener) {
		this.actionListener = listener;
	}

	protected final void setPosition(int x, int y) {
		if (positionPoint == null) {
			createPosition(x, y);
		} else {
            positionPoint.set(x, y);
        }
	}

	@Override
	public final void startFloatView(Activity context, IActionListener listener) {
		// Order matters here. context must be set before initView, and setupData needs the
		// floatView that initView creates. isInit must be true before the listeners are fetched,
		// so the touch listener binds to this activity, and before resume, which returns early
		// otherwise.
		this.context = context;
		this.actionListener = listener;
		mFloatViewOnClickListener = null;
		initView();
		setupData();
		isInit = true;
		
		floatView.setOnTouchListener(getFloatViewTouchListener());
		floatView.setOnClickListener(getFloatViewClickListener());
		
		getRootView().setOnSystemUiVisibilityChangeListener(this);
		startTimer();
		resume();
	}
	
	/**
	 * The no-argument Handler constructor ties this handler to the looper of the thread that
	 * constructs the instance. Codes 10013 and 10022 become the side directly from msg.what.
	 */
	protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
                case 10026:
                    getFloatViewClickListener().viewLeftAndRightDismiss();
                    break;
                case 10013:
                case 10022:
                    // 靠左或靠右
                    mGravity = msg.what;
                    getFloatViewClickListener().setGravity(mGravity);
                    startTimer();
                    break;
                case 10002:
                    // 隐藏悬浮窗
                    floatLayout.setVisibility(View.GONE);
                    getFloatViewClickListener().setPopToHint(true);
                    break;
                case 10021:
                    // 恢复正常图标
                    loadNormalIcon();
                    mIsFloatViewSmall = false;
                    getFloatViewTouchListener().setFloatSmall(false);
                    startTimer();
                    break;
                case 10017:
                    // 显示悬浮窗
                    if (!mIsFloatViewSmall) {
                        startTimer();
                    }
                    floatLayout.setVisibility(View.VISIBLE);
                    getFloatViewClickListener().setPopToHint(false);
                    getFloatViewTouchListener().setPopShow(false);
                    break;
                case 10020:
                    // 弹出菜单显示
                    mIsPopMenuShow = true;
                    getFloatViewTouchListener().setPopShow(true);
                    cancelTimer();
                    break;
                case 10025:
                    // 弹出菜单隐藏
                    mIsPopMenuShow = false;
                    getFloatViewTouchListener().setPopShow(false);
                    startTimer();
                    getFloatViewClickListener().cancelTimer();
                    break;
                case 10024:
                    getFloatViewTouchListener().setPopShow(false);
                    break;
                case 10023:
                    cancelTimer();
                    break;
                default:
                    break;
			}

			// While the pop-up menu is open, the timer is stopped after every message, so a case
			// that restarted it cannot shrink the button under the menu.
			if (mIsPopMenuShow) {
				cancelTimer();
			}
		};
	};
}
