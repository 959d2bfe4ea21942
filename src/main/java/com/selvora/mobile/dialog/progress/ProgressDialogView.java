/*
 * Inflates a named layout into this LinearLayout and turns it into a progress indicator. The
 * indicator has an optional background fixed at 255 by 80 dp, an optional icon that spins without
 * end, and a message line. The layout and its child views are found by resource name through
 * ResLoader, once, at construction.
 */
package com.selvora.mobile.dialog.progress;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.mobile.utils.Utils;

public class ProgressDialogView extends LinearLayout{
    /**
     * Sizes in dp; Utils.dip2px converts them to pixels for the device density before they are
     * applied.
     */
    private static final int BACKGROUND_WIDTH = 255;
    private static final int BACKGROUND_HEIGHT = 80;

    private TextView tvMsg;
    
	public ProgressDialogView(Context context,int backgroundId,int iconId,String msg) {
		this(context,null, backgroundId, iconId, msg);
	}

	/**
	 * Used for inflation from XML. Zero ids and a null message leave the layout's own background,
	 * icon and text as they are.
	 */
	public ProgressDialogView(Context context, AttributeSet attrs) {
		this(context, attrs, 0, 0, null);
	}

	public ProgressDialogView(Context context, AttributeSet attrs,int backgroundId,int iconId,String msg) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ResLoader.get(context).layout("yj_view_progress"), this);
		LinearLayout layout = (LinearLayout) findViewById(ResLoader.get(context).id("yj_layout_progress"));
		ImageView iconView = (ImageView) findViewById(ResLoader.get(context).id("yj_iv_progress_icon"));
		tvMsg = (TextView) findViewById(ResLoader.get(context).id("yj_tv_progress_msg"));
		
		// Only a positive id replaces the background and forces the fixed size; otherwise the
		// inflated layout keeps its own size.
		if(backgroundId>0){
			layout.setBackgroundResource(backgroundId);
			LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();
			layoutParams.width = Utils.dip2px(context, BACKGROUND_WIDTH);
			layoutParams.height = Utils.dip2px(context, BACKGROUND_HEIGHT);
			layout.setLayoutParams(layoutParams);
		}
		
		// One full turn around the icon's centre every 2000 ms at constant speed, repeated
		// indefinitely. The animation starts even when no icon id was given.
		Animation mRotateAnimation = new RotateAnimation(0.0f, 360.0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mRotateAnimation.setDuration(2000);
		mRotateAnimation.setFillAfter(true);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		
		if(iconId>0){
			iconView.setImageResource(iconId);
		}
		iconView.startAnimation(mRotateAnimation);
		
		// A null or empty message skips setMessage, so the text from the layout stays.
		if(!TextUtils.isEmpty(msg)){
			setMessage(msg);
		}
	}

	/**
	 * @param msg the msg to set
	 */
	public void setMessage(String msg) {
		// Does nothing if the message view was not found in the inflated layout.
		if (tvMsg != null) {
			tvMsg.setText(msg);
		}
	}

}
