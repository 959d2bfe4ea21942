/*
 * Shows a full-screen game notice: an image loaded from the intent's address fills a centered box
 * sized by the width and height extras, with a back image pinned to its top right. Every way out,
 * whether the back image, onBackPressed or the back key, starts login on the main activity held in
 * YJState and then finishes.
 */
package com.selvora.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.plugin.YJUser;
import com.selvora.mobile.defineview.RoundCornerImageView;
import com.selvora.mobile.utils.Utils;

public class YJGameNotifyActivity extends Activity {
	public static final String EXTRA_ADDRESS = "YJGameNotifyActivity.address";

	public static final String EXTRA_WIDTH = "YJGameNotifyActivity.width";

	public static final String EXTRA_HEIGHT = "YJGameNotifyActivity.height";

	private RelativeLayout mLayout;

	private RoundCornerImageView mImgShow;
	
	private RoundCornerImageView mImgBack;

	private int mWidth, mHeight;

	private String mPath;

	private String mFileName;

	

	/**
	 * Must run after onCreate has set mLayout, mPath and the size fields; RelativeLayout places
	 * the back image at the top by default and ALIGN_PARENT_RIGHT moves it right.
	 */
	private void addView() {
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				mWidth, mHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		RelativeLayout layout = new RelativeLayout(this);
		layout.setLayoutParams(params);
		mLayout.addView(layout);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		mImgShow = new RoundCornerImageView(this);
		layout.addView(mImgShow, params2);
		
		
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		mImgBack = new RoundCornerImageView(this);
		mImgBack.setImageResource(ResLoader.get(this).drawable("yj_pop_back"));
		
		params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		
		layout.addView(mImgBack, params3);
		
		mImgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				loginAfterFinish();
			}
		});

		Utils.downLoadImage(this, mPath, mImgShow, 0);

	}
	
	/**
	 * Login is started against the main activity from YJState, not this one, because this activity
	 * closes right after.
	 */
	private void loginAfterFinish() {
		YJUser.getInstance().login(YJState.get().getMainActivity());
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes; loginAfterFinish then starts login and calls
		// finish again.
		super.onBackPressed();
		loginAfterFinish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView or the window feature can't be
		// applied.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(ResLoader.get(this).layout("yj_gamenotice"));

		Intent intent = getIntent();
		// The default -2 equals LayoutParams.WRAP_CONTENT, so missing size extras make the
		// centered box wrap its content.
		mWidth = intent.getIntExtra(YJGameNotifyActivity.EXTRA_WIDTH,
				-2);
		mHeight = intent.getIntExtra(YJGameNotifyActivity.EXTRA_HEIGHT,
				-2);
		mPath = intent.getStringExtra(EXTRA_ADDRESS);
		int imageId = Utils.getIntFromMateData(this, "YJSDK_GAME_ID");
		// Concatenation turns the int into its decimal text, e.g. 42 becomes "42".
		mFileName = imageId + "";

		mLayout = (RelativeLayout) this.findViewById(ResLoader.get(this).id(
				"gr_img_gamenotife"));

		addView();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is handled here and never reaches super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			loginAfterFinish();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

}
