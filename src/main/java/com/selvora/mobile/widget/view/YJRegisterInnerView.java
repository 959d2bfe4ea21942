/*
 * Builds a username-and-password registration screen. In portrait it takes its form from an XML
 * layout; in any other orientation it constructs an equivalent form in code. Both branches give
 * the key views matching IDs, so initChildView finds the fields, the show-password checkbox and
 * both buttons the same way. The random-account button sends action 104, and the register button
 * sends action 213 with the trimmed account and password. notifyDataChanged handles the replies
 * under those codes, either filling the fields with a generated account or toasting success, while
 * isRegistering blocks repeat register requests until the reply, a key press or pause clears it.
 */
package com.selvora.mobile.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.LoginFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.RegisterResultBean;
import com.selvora.mobile.utils.ScreenUtils;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.widget.YJInnerViewOperator;

/**
 * 注册界面
 */
public class YJRegisterInnerView extends YJBaseInnerView implements View.OnClickListener{
	private final static String TAG = "GrRegisterInnerView"; 
	/**
	 * Copied into the account field when initChildView runs; it starts empty and nothing shown
	 * here changes it.
	 */
	private String mAccountText = "";
	/**
	 * Tracks whether the account field has focus; a random-account reply is ignored while it does,
	 * so a generated name never overwrites text the user is typing.
	 */
	private boolean isAccountHasFocus = false;
	private TextView mTitleLeftButton;
	private Button mRegisterButton;
	private Button mAutoRegisterButton;
	private CheckBox isShowPassword;
	private EditText mRegisterAccount;
	private EditText mRegisterPassword;
	private ScrollView mScrollView;
	private ViewGroup mFrameView;
	/**
	 * Holds the last random-account reply that was actually applied to the fields.
	 */
	private FastRegResultBean fastResult;//快速获取新账号
	/**
	 * Set by toRegister and cleared by the 213 reply, onKeyDown and pause; while it is true,
	 * further register clicks send nothing.
	 */
	private boolean isRegistering = false;
	private Activity mActivity;
	
	public YJRegisterInnerView(Activity activity) {
		super(activity);
		this.mActivity = activity;
	}
	
	private void exitRegister()
	{
	}
	/**
	 * Static, so one value is shared by every instance and outlives each screen; setCheckBoxStute
	 * is its only writer here.
	 */
	private static boolean mIsCheck = true;

	public static void setCheckBoxStute(boolean check) {
		YJRegisterInnerView.mIsCheck = check;
	}
	/**
	 * Sends action 104 with no arguments; the reply arrives in notifyDataChanged under case 104,
	 * and the context parameter is not used.
	 */
	private void getRandomAccount(Context context)
	{
			sendAction(104, null);
	}
	private void toRegister(Context context, String account,
			String password) {
		// A second tap before the 213 reply returns here without sending, so only one registration
		// request is outstanding at a time.
		if (this.isRegistering) {
			return;
		}
		this.isRegistering = true;
		Bundle bundle = new Bundle();
		bundle.putString("ActionCode.Argument.account",account);
		bundle.putString("ActionCode.Argument.password",password);
		sendAction(213, bundle);
	}
	/**
	 * Only tests that both strings are non-empty; length and allowed characters are limited by the
	 * input filters of the code-built form.
	 */
	public boolean checkInput(String account, String password) {
		if ((TextUtils.isEmpty(account))|| (TextUtils.isEmpty(password)))
			return false;
		return true;	
	}

	@Override
	protected View getBaseView(LayoutInflater inflater) {
		this.mFrameView =  (ViewGroup) inflater.inflate(
				loadLayout("yj_pay_frame"), null);
		//竖屏显示 yj_account_register_quick 布局
		if (YJState.get().getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			View view = inflater.inflate(
					loadLayout("yj_account_register_quick"), null);
			this.mScrollView = ((ScrollView) this.mFrameView.findViewById(loadId("gr_frame_scroll")));
			// Clearing the scroll area first leaves the inflated form as its only child, as
			// ScrollView allows just one.
			this.mScrollView.removeAllViews();
			//重新增加child
			this.mScrollView.addView(view);
			return this.mFrameView;
		}
		//以下为横屏显示的
		LinearLayout promptLayout=new LinearLayout(getContext());//提示信息布局
		// The IDs given to these containers are what the RelativeLayout BELOW rules further down
		// refer to.
		promptLayout.setId(loadId("gr_contorl_center_promtlayout"));
		promptLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams prompt_Params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		TextView prompt=new TextView(getContext());
		prompt.setTextColor(Color.BLACK);
		prompt.setTextSize(14.0F);
		prompt.setText("你可以输入下划线,字母/数字作为用户账号,也可以使用系统为您默认分配的账号。");
		promptLayout.addView(prompt,prompt_Params);
		
		LinearLayout inputLayout=new LinearLayout(getContext());//输入框布局
		inputLayout.setId(loadId("gr_contorl_center_inputlayout"));
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		//账号父布局
		LinearLayout.LayoutParams input_Layout_font_Params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,0,1);
		input_Layout_font_Params.gravity=Gravity.CENTER_VERTICAL;
		input_Layout_font_Params.setMargins(0, 0, 0, Utils.dip2px(getContext(), 3.0F));
		//密码父布局
		LinearLayout.LayoutParams input_Layout_end_Params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,0,1);
		input_Layout_end_Params.gravity=Gravity.CENTER_VERTICAL;
		input_Layout_end_Params.setMargins(0, Utils.dip2px(getContext(), 3.0F), 0,Utils.dip2px(getContext(), 10.0F));
		//-----账号布局
		LinearLayout input_Layout_font=new LinearLayout(getContext());//账号父布局
		input_Layout_font.setOrientation(LinearLayout.HORIZONTAL);
		input_Layout_font.setBackgroundResource(loadDrawable("yj_inputlayoutbg"));
		
		LinearLayout.LayoutParams input_Layout_font_txt_Params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		input_Layout_font_txt_Params.setMargins(Utils.dip2px(getContext(), 10.0F), 0,0, 0);
		TextView input_Layout_font_txt=new TextView(getContext());
		input_Layout_font_txt.setGravity(Gravity.CENTER_VERTICAL);//垂直居中对齐
		input_Layout_font_txt.setTextSize(16.0F);
		input_Layout_font_txt.setTextColor(Color.rgb(168, 210, 209));
		input_Layout_font_txt.setText("用户名:");
		input_Layout_font.addView( input_Layout_font_txt,input_Layout_font_txt_Params);
		//设置自行输入
		LinearLayout.LayoutParams input_Layout_font_edit_Params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
		EditText input_Layout_font_edit=new EditText(getContext());//账号输入框
		input_Layout_font_edit.setPadding(10, Utils.dip2px(getContext(), 3.0F),  10, Utils.dip2px(getContext(), 3.0F));
		input_Layout_font_edit.setId(loadId("gr_account_register_account"));
		input_Layout_font_edit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);//不使用全屏输入法界面
		input_Layout_font_edit.setGravity(Gravity.CENTER_VERTICAL);
		input_Layout_font_edit.setBackground(null);
		int rgb = Color.rgb(168, 210, 209);
		input_Layout_font_edit.setTextSize(16.0F);
		input_Layout_font_edit.setHint("限字母、数字、下划线");//hint
		//限制字符
		InputFilter[] inputfillers= {new InputFilter.LengthFilter(12),new LoginFilter.UsernameFilterGeneric()
				 {@Override
				     public boolean isAllowed(char c) {
				    String filter = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" + "_";
				    if (filter.indexOf(c) != -1) {
				      return true;}
				    return false;}}};
		input_Layout_font_edit.setFilters(inputfillers);  
		// Moves focus from the account field to the password field through the ID the password
		// EditText receives below.
		input_Layout_font_edit.setNextFocusDownId(loadId("gr_account_register_password"));
		input_Layout_font_edit.setSingleLine(true);
		input_Layout_font_edit.setTextColor(rgb);
		input_Layout_font_edit.setHighlightColor(rgb);  
		input_Layout_font.addView(input_Layout_font_edit,input_Layout_font_edit_Params);
		//密码父布局
		LinearLayout input_layout_end=new LinearLayout(getContext());
		input_layout_end.setBackgroundResource(loadDrawable("yj_inputlayoutbg"));
		input_layout_end.setOrientation(LinearLayout.HORIZONTAL);
		//----密码布局
		LinearLayout.LayoutParams input_layout_end_txt_Params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		input_layout_end_txt_Params.setMargins(Utils.dip2px(getContext(), 10.0F), 0,0, 0);
		input_layout_end_txt_Params.gravity=Gravity.CENTER_VERTICAL;
		TextView input_layout_end_txt=new TextView(getContext());
		input_layout_end_txt.setTextSize(16.0F);
		input_layout_end_txt.setGravity(Gravity.CENTER);
		input_layout_end_txt.setText("密    码:");
		input_layout_end_txt.setTextColor(Color.rgb(168, 210, 209));
		input_layout_end.addView(input_layout_end_txt, input_layout_end_txt_Params);
		//设置密码输入框
		LinearLayout.LayoutParams  input_layout_end_edit_Params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
		input_layout_end_edit_Params.gravity=Gravity.CENTER_VERTICAL;
		EditText input_layout_end_edit=new EditText(getContext());
		input_layout_end_edit.setPadding(10, Utils.dip2px(getContext(), 3.0F),  10, Utils.dip2px(getContext(), 3.0F));
		input_layout_end_edit.setId(loadId("gr_account_register_password"));
		input_layout_end_edit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);//不使用全屏输入法界面
		input_layout_end_edit.setGravity(Gravity.CENTER_VERTICAL);
		input_layout_end_edit.setTextSize(16.0F);
		input_layout_end_edit.setBackground(null);
		input_layout_end_edit.setHint("限至少为6个字符哦");//hint
		// Same 12-character cap as the account field, but the allowed set has no underscore, so
		// typing "pw_123" leaves "pw123".
		InputFilter[] input_layout_end_edit_fillers= {new InputFilter.LengthFilter(12),new LoginFilter.UsernameFilterGeneric()
				{@Override
				    public boolean isAllowed(char c) {
				   String filter = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" ;
				   if (filter.indexOf(c) != -1) {
				     return true; }
				   return false;}}};
				   input_layout_end_edit.setFilters(input_layout_end_edit_fillers);  
	    input_layout_end_edit.setSingleLine(true);
	    input_layout_end_edit.setTextColor(rgb);
	    input_layout_end_edit.setHighlightColor(rgb);  
	    input_layout_end.addView(input_layout_end_edit, input_layout_end_edit_Params);
	    //账号和密码加入输入框布局
	    inputLayout.addView(input_Layout_font, input_Layout_font_Params);
	    inputLayout.addView(input_layout_end, input_Layout_end_Params);
		//显示密码布局RelativeLayout
	    RelativeLayout clauselayout=new RelativeLayout(getContext());
	    clauselayout.setId(loadId("gr_contorl_center_clauselayout"));
	    //-------选中
	    RelativeLayout.LayoutParams check_Layout_Params=new RelativeLayout.LayoutParams(Utils.dip2px(getContext(), 25.0f), Utils.dip2px(getContext(), 25.0f));
	    check_Layout_Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    CheckBox check_Layout=new CheckBox(getContext());
	    check_Layout.setButtonDrawable(android.R.color.transparent);
	    check_Layout.setId(loadId("gr_account_register_show_password"));
	    check_Layout.setBackgroundResource(loadDrawable("yj_square_checkbox_button"));
	    // Set checked before initChildView attaches its listener, so this initial state changes no
	    // input type; the listener reacts only to later toggles.
	    check_Layout.setChecked(true);
	    clauselayout.addView(check_Layout,check_Layout_Params);
	    //---显示密码
	    RelativeLayout.LayoutParams show_Layout_Params=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    show_Layout_Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    // Places the "show password" label right of the checkbox by the checkbox's ID, which is
	    // why setId is called on it above.
	    show_Layout_Params.addRule(RelativeLayout.RIGHT_OF,loadId("gr_account_register_show_password"));
	    show_Layout_Params.setMargins(Utils.dip2px(getContext(), 10.0F), 0,0, 0);
	    //clauselayout添加选中和取消
	    TextView show_Layout=new TextView(getContext()); 
	    show_Layout.setTextSize(16.0F);
	    show_Layout.setText("显示密码");
	    clauselayout.addView(show_Layout,show_Layout_Params);
	    //底部按钮布局
		LinearLayout buttomlayout=new LinearLayout(getContext());
		buttomlayout.setId(loadId("gr_contorl_center_buttomlayout"));
		buttomlayout.setOrientation(LinearLayout.HORIZONTAL);
		buttomlayout.setGravity(Gravity.CENTER_HORIZONTAL);
		//buttomlayout添加controrlView(随机账号)
		LinearLayout.LayoutParams controrlAutoView_Params = new LinearLayout.LayoutParams(Utils.dip2px(getContext(), 150.0F),   LayoutParams.MATCH_PARENT);
		controrlAutoView_Params.setMargins(0, 0, Utils.dip2px(getContext(), 100.0F), 0);
		controrlAutoView_Params.gravity = Gravity.CENTER;
		controrlAutoView_Params.setMargins(0, 0, Utils.dip2px(getContext(), 100.0F), 0);
		//mAutoRegisterButton(随机账号)
		mAutoRegisterButton = new Button(getContext());
		// initChildView looks up both buttons by these IDs; it reassigns mAutoRegisterButton to
		// this same view and finds the register button only this way.
		mAutoRegisterButton.setId(loadId("gr_register_login_button"));
		mAutoRegisterButton.setBackgroundResource(loadDrawable("yj_btn_default_style"));;
		mAutoRegisterButton.setTextColor(Color.WHITE);
		mAutoRegisterButton.setTextSize(16.0F);
		mAutoRegisterButton.setText("随机账号");
		buttomlayout.addView(mAutoRegisterButton, controrlAutoView_Params);
		//buttomlayout添加controrlView(注册)
		LinearLayout.LayoutParams controrlView_Params = new LinearLayout.LayoutParams(Utils.dip2px(getContext(), 150.0F), LayoutParams.MATCH_PARENT);
		controrlView_Params.gravity = Gravity.CENTER;
		controrlView_Params.setMargins(Utils.dip2px(getContext(), 10.0F), 0, 0, 0);
		//mRegisterButton(注册)
		Button registerButton =new Button(getContext());
		registerButton.setId(loadId("gr_register_button"));
		registerButton.setBackgroundResource(loadDrawable("yj_login_to_register_selector"));
		registerButton.setText("注册");
		registerButton.setTextColor(Color.WHITE);
		registerButton.setTextSize(16.0F);
		buttomlayout.addView(registerButton, controrlView_Params);
		//获取滚动区
		this.mScrollView = ((ScrollView) this.mFrameView.findViewById(loadId("gr_frame_scroll")));
		//从框架中移除滚动区
		this.mFrameView.removeView(this.mScrollView);
		RelativeLayout rl=new RelativeLayout(getContext());
		rl.setPadding(10, 10, 10, 10);
		// Measuring with UNSPECIFIED gives the frame's natural height without the scroll area;
		// subtracting that from the ScreenUtils screen height gives the space the form divides up.
		this.mFrameView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int totalheight = this.mFrameView.getMeasuredHeight();
		int totalByScreenHeight = ScreenUtils.getHeight(getContext());
		int remainingHeight = totalByScreenHeight- totalheight;
		//布局1添加到主界面中
		RelativeLayout.LayoutParams promptLayout_layout=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, remainingHeight/8);
		promptLayout_layout.setMargins(Utils.dip2px(getContext(), 10.0F), Utils.dip2px(getContext(), 10.0F), Utils.dip2px(getContext(), 10.0F), 0);
		promptLayout.setOrientation(LinearLayout.VERTICAL);
		rl.addView( promptLayout,promptLayout_layout);
		//布局2添加到主界面中
		RelativeLayout.LayoutParams inputLayout_layout=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, remainingHeight/8*3);
		// Stacks the inputs under the prompt by the prompt's ID; the checkbox row is stacked under
		// the inputs the same way.
		inputLayout_layout.addRule(RelativeLayout.BELOW, loadId("gr_contorl_center_promtlayout"));
		inputLayout_layout.setMargins(Utils.dip2px(getContext(), 10.0F), 0, Utils.dip2px(getContext(), 10.0F), 0);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		rl.addView( inputLayout,inputLayout_layout);
		
		//布局3添加到主界面中
		RelativeLayout.LayoutParams clauseLayout_layoutParamas =new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,  Utils.dip2px(getContext(), 25.0F));
		clauseLayout_layoutParamas.addRule(RelativeLayout.BELOW, loadId("gr_contorl_center_inputlayout"));
		clauseLayout_layoutParamas.setMargins(Utils.dip2px(getContext(), 15.0F), Utils.dip2px(getContext(), 10.0F), Utils.dip2px(getContext(), 15.0F), 0);
		rl.addView( clauselayout,clauseLayout_layoutParamas);
		
		//布局4添加到主界面中
		RelativeLayout.LayoutParams buttomLayout_layoutparams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,  remainingHeight/8);
		buttomLayout_layoutparams.setMargins(Utils.dip2px(getContext(), 20.0F), 0, Utils.dip2px(getContext(), 20.0F), Utils.dip2px(getContext(), 20.0F));
		// The button row is pinned to the bottom of the RelativeLayout instead of being placed
		// below the checkbox row.
		buttomLayout_layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rl.addView(buttomlayout,buttomLayout_layoutparams);
		//设置大布局
		LinearLayout.LayoutParams mFrameView_layout=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mFrameView.addView(rl, mFrameView_layout);
		return mFrameView;
	}

	
	@Override
	protected void initChildView(View view) {
		this.mTitleLeftButton = ((TextView) view
				.findViewById(loadId("gr_title_bar_button_left")));
		mTitleLeftButton.setText(loadString("yj_topbar_ret"));

		// The back button goes through the shared onClick, which calls exitRegister and then
		// navigates back.
		this.mTitleLeftButton.setOnClickListener(this);

		((TextView) view.findViewById(loadId("gr_title_bar_title")))
				.setText("注册");

		this.mRegisterAccount = ((EditText) view
				.findViewById(loadId("gr_account_register_account")));
		this.mRegisterPassword = ((EditText) view
				.findViewById(loadId("gr_account_register_password")));

		this.mRegisterButton = ((Button) view
				.findViewById(loadId("gr_register_button")));
		this.mRegisterButton.setOnClickListener(this);

		this.mAutoRegisterButton = ((Button) view
				.findViewById(loadId("gr_register_login_button")));
		this.mAutoRegisterButton.setOnClickListener(this);

		this.mRegisterAccount.setText(this.mAccountText);
		this.mRegisterAccount	.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
						YJRegisterInnerView.this.isAccountHasFocus = true;
				} else {
					YJRegisterInnerView.this.isAccountHasFocus = false;
				}
			}
		});
		this.isShowPassword = ((CheckBox) view.findViewById(loadId("gr_account_register_show_password")));
		this.isShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked switches the password field to the visible-password variation; unchecked
				// restores masked class-text input.
				if(isChecked){
					YJRegisterInnerView.this.mRegisterPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					YJRegisterInnerView.this.mRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}

	@Override
	protected void initVariable() {
		isTitleVisible = false;
		isScrollView = false;
	}

	@Override
	protected void resume(boolean isShow, int code) {
		
	}

	@Override
	public void notifyDataChanged(int action, Object result) {
		switch(action)
		{
		
		case 104://随机生成账号
			FastRegResultBean fastRegResult = (FastRegResultBean)result; 			
			// A null reply or a ret other than 1 shows the failure toast; a successful reply with
			// an empty username is skipped without any message.
			if(fastRegResult==null||fastRegResult.getRet() != 1)
			{
				ToastUtils.toastShow(getContext(), "没有获得默认账号");
			}
			else{
				if(!TextUtils.isEmpty(fastRegResult.getUname()))
				{	
					if(!isAccountHasFocus)
					{
						// The reply is applied only while the account field lacks focus; both
						// fields are null-checked before their text is set.
						fastResult = fastRegResult;
						if(mRegisterAccount != null)
						{
							mRegisterAccount.setText(fastRegResult.getUname());
						}
						if(mRegisterPassword != null)
						{
							mRegisterPassword.setText(fastRegResult.getPwd());
						}
					}
				}
			}
			break;
		case 213://注册账号
			// Cleared before the reply is inspected, so a failed or null reply still lets the user
			// tap register again.
			this.isRegistering = false;
			RegisterResultBean data = (RegisterResultBean)result;
			// Only ret 1 toasts success; unlike the phone registration screen, this screen stays
			// open afterward.
			if(data != null && data.ret == 1)
			{
				ToastUtils.toastShow(getContext(), this.loadString("yj_register_success"));
			}
			break;
		
		}
	}

	@Override
	public void onClick(View v) {
		if (this.mRegisterButton == v) {
			// The account and password are trimmed for both the check and the request, so
			// surrounding spaces are never sent.
			if (this.checkInput(mRegisterAccount.getText().toString().trim(),mRegisterPassword.getText().toString().trim())) {
				this.toRegister(this.getContext(),mRegisterAccount.getText().toString().trim(),mRegisterPassword.getText().toString().trim());
			} else {
				Toast.makeText(this.getContext(), "请输入用户名或密码！",Toast.LENGTH_SHORT).show();
			}
		} else if(v == mTitleLeftButton){
			this.exitRegister();
			YJInnerViewOperator.getInstance().back(this.getContext());
		}else if(v==mAutoRegisterButton){
			getRandomAccount(this.mActivity);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only back, clears the pending-registration flag before the base class
		// handles the event.
		this.isRegistering = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
			exitRegister();
		Log.i(TAG, "GrRegisterInnerView:onKeyDown");
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void pause() {
		// Pausing clears the flag, so a reply that never arrives cannot keep the register button
		// disabled once the screen resumes.
		this.isRegistering = false;
		super.pause();
	}

}
