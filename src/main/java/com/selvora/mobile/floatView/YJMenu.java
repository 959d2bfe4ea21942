/*
 * Builds and manages the floating ball's popup menu of four radio buttons, inflating a left-side
 * or right-side layout chosen by the constructor's type argument. The constructor runs initMenu,
 * which loads the layout, sends every button's clicks and the group's touches to this object, and
 * installs a dismiss handler. A click either opens a dialog for the chosen button or opens the
 * inner personal-center view with a page index, depending on an integer read from app metadata.
 * After each dismissal a short countdown in limitTime runs on a background Timer, and callers read
 * it through getLimitTime to refuse reopening while it is positive.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.mobile.dialog.YJKeFuDialog;
import com.selvora.mobile.floatView.listener.YJFloatViewTouchListener;
import com.selvora.mobile.fragment.YJGiftDialogFragment;
import com.selvora.mobile.fragment.YJHomeDialogFragment;
import com.selvora.mobile.fragment.YJMsgDialogFragment;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.widget.YJInnerViewManager;
import com.selvora.mobile.widget.YJInnerViewOperator;

import java.util.Timer;
import java.util.TimerTask;

public class YJMenu extends PopupWindow implements View.OnClickListener, View.OnTouchListener ,IMenu {

    private View mMeunView;
    private RadioGroup mRGroup;
    private RadioButton mRbtnHomepage, mRbtnMSG, mRbtnGift, mRbtnDownload;
    private int menuWidth;
    private Timer mTimer;
    private IFloatView mFloatView;
    private Context mContext;
    private Timer mTimerLimit;
    /**
     * Written by the countdown timer thread and read by the click listener on the UI thread, hence
     * volatile; a positive value means the menu was dismissed too recently to reopen.
     */
    private volatile int limitTime =0;
    /**
     * Only 10003 selects the right-hand layout in loadView; any other value, this default
     * included, selects the left-hand one.
     */
    private int locationType= 100023;
    private OnDismissListener dismissListener;
    private IActionListener actionListener;

    /**
     * onDismiss is stored and called from the internal dismiss handler after the countdown has
     * been restarted; floatView supplies the icon edge that onTouch compares against.
     */
    public YJMenu(Context context , PopupWindow.OnDismissListener onDismiss ,IFloatView floatView,int type) {
        mContext = context;
        dismissListener= onDismiss;
        mFloatView =floatView;
        locationType=type;
        initMenu();

    }

    @Override
    public void setActionListener(IActionListener actionListener) {
        this.actionListener = actionListener;
        // Also handed to the shared inner-view operator, which the non-dialog branch of onClick
        // uses to open the personal-center view.
        YJInnerViewOperator.getInstance().setActionListener(actionListener);
    }


    private void cancelTimer() {
       if(mTimer != null)
           mTimer.cancel();
    }

    private void initMenu() {

        // Must run first, because it assigns the group and the four buttons that the following
        // lines dereference.
        loadView();
        mRGroup.setOnTouchListener(this);
        mRbtnHomepage.setOnClickListener(this);
        mRbtnMSG.setOnClickListener(this);
        mRbtnGift.setOnClickListener(this);
        mRbtnDownload.setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // A non-null background is what lets a PopupWindow close on outside touches on older
        // Android releases, which setOutsideTouchable relies on.
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // short countdown after dismissal, checked before the menu is shown again
                limitTime = 3;
                // The task runs once immediately and then every 100 ms, so 3 becomes 0 after about
                // 200 ms (runs at 0, 100 and 200 ms); it keeps decrementing until cancelTimerLimit
                // stops it, which the click listener calls right after resetting the value to 3
                // when showing.
                mTimerLimit = new Timer();
                mTimerLimit.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        limitTime--;
                    }
                }, 0, 100);

                // Called after the countdown has started, so the limit time is already positive
                // while the outer listener handles the dismissal.
                if(dismissListener!=null) {
                    dismissListener.onDismiss();
                }

            }
        });
    }

    public int getLimitTime() {
        return limitTime;
    }

    /**
     * Measures the unconstrained content width once and caches it; zero means not yet measured, so
     * a layout measuring to zero width is measured again on each call.
     */
    private void initMenuWidth() {
        if(menuWidth == 0) {
            mMeunView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            menuWidth = mMeunView.getMeasuredWidth();
        }
    }

    public int getMenuWidth() {
        initMenuWidth();
        return menuWidth;
    }

    /**
     * Replaces any running timer; with zero delay the first run happens at once, marks the ball
     * small through the shared touch listener and cancels the timer, so the five-second period
     * never repeats.
     */
    private void startTimer() {
        if(mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                YJFloatViewTouchListener.getInstance().setFloatSmall(true);
                cancelTimer();
            }
        }, 0, 5 *1000);
    }

    /**
     * Layout and view ids are resolved by name through ResLoader; both branches fill all five view
     * fields from parallel ids ending in _right or _left, which initMenu then depends on.
     */
    protected void loadView() {

        if (locationType == 10003) {
            mMeunView = LayoutInflater.from(mContext).inflate(
            		ResLoader.get(mContext).layout("yj_floatview_right_bg"), null,false);
            mRGroup = (RadioGroup) mMeunView.findViewById(ResLoader.get(mContext).id("gr_rg_float_radiogroup_right"));
            mRbtnHomepage = (RadioButton) mMeunView.findViewById(ResLoader.get(mContext).id("gr_rbtn_float_homepage_right"));
            mRbtnMSG = (RadioButton) mMeunView.findViewById(ResLoader.get(mContext).id("gr_rbtn_float_msg_right"));
            mRbtnGift = (RadioButton) mMeunView.findViewById(ResLoader.get(mContext).id("gr_rbtn_float_gift_right"));
            mRbtnDownload=(RadioButton)mMeunView.findViewById(ResLoader.get(mContext).id("gr_rbtn_float_suggest_right"));
        }else {
            mMeunView = LayoutInflater.from(mContext).inflate(
                    ResLoader.get(mContext).layout("yj_floatview_left_bg"), null,false);
            mRGroup = (RadioGroup) mMeunView.findViewById(ResLoader.get(mContext).id("gr_rg_float_radiogroup_left"));
            mRbtnHomepage = (RadioButton) mMeunView.findViewById(ResLoader.get(mContext).id("gr_rbtn_float_homepage_left"));
            mRbtnMSG = (RadioButton) mMeunView.findViewById(ResLoader.get(mContext).id("gr_rbtn_float_msg_left"));
            mRbtnGift = (RadioButton) mMeunView.findViewById(ResLoader.get(mContext).id("gr_rbtn_float_gift_left"));
            mRbtnDownload=(RadioButton)mMeunView.findViewById(ResLoader.get(mContext).id("gr_rbtn_float_suggest_left"));
        }
        setContentView(mMeunView);

        // Measured here so getMenuWidth normally returns the cached value.
        initMenuWidth();

    }

    @Override
    public void onClick(View view) {
    	// Only the metadata value 1 selects the dialog path; every other value takes the
    	// inner-view branch.
    	if(Utils.getIntFromMateData(mContext, "YJSDK_GAME_TYPE")== 1){
    		// The menu is dismissed before any dialog opens; the three fragment dialogs receive
    		// mContext cast to Activity, so this branch requires the menu to have been built with
    		// an Activity context.
    		this.dismiss();
    		if (view == mRbtnHomepage) {
        		YJHomeDialogFragment homeDialogFragment = new YJHomeDialogFragment();
        		homeDialogFragment.setActionListener(actionListener);
        		homeDialogFragment.show((Activity) mContext);
    		}else if (view == mRbtnMSG) {
    			YJMsgDialogFragment msgDialogFragment = new YJMsgDialogFragment();
    			msgDialogFragment.setActionListener(actionListener);
    			msgDialogFragment.show((Activity) mContext);
    		}else if (view == mRbtnGift) {
    			
    			YJGiftDialogFragment giftDialogFragment = new YJGiftDialogFragment();
    			giftDialogFragment.setActionListener(actionListener);
    			giftDialogFragment.show((Activity) mContext);
    		}else if (view == mRbtnDownload) {
                YJKeFuDialog yjKeFuDialog=new YJKeFuDialog(mContext);
                yjKeFuDialog.setActionListener(actionListener);
                yjKeFuDialog.show();
    		}
    	}else {
    		// The personal-center view is requested first and the page index for the tapped button
    		// is written to the shared state afterwards; a view that is none of the four buttons
    		// leaves the index unchanged.
    		YJInnerViewOperator.getInstance().toShowView(mContext, -1,
    				YJInnerViewManager.VIEW_PERSONAL_CENTER, null);
    		if (view == mRbtnHomepage) {
    			YJState.get().pageIndex = 10009;
    		}else if (view == mRbtnMSG) {
    			YJState.get().pageIndex = 10010;
    		}else if (view == mRbtnGift) {
    			YJState.get().pageIndex = 10011;
    		}else if (view == mRbtnDownload) {
    			YJState.get().pageIndex = 10012;
    		}
    		dismiss();
    		// Posts event 10024 with false through the touch listener's handler, which happens
    		// only after that listener has been given a handler.
    		YJFloatViewTouchListener.getInstance().isFloatHint(false,
    				10024);
    	}
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // getX is relative to the radio group and is compared with the icon's left edge from the
        // float view; returning false lets the touched button still receive its click.
        if(event.getX() >  mFloatView.getIconLeft()) {
            dismiss();
        }
        return false;
    }

	@Override
	public void cancelTimerLimit() {
		// Stops the dismissal countdown, so limitTime keeps whatever value was last set.
		if(mTimerLimit!= null){
			 mTimerLimit.cancel();
		}
	}

	@Override
	public void setLimitTime(int limitTime) {
		this.limitTime=limitTime;
	}
    
}
