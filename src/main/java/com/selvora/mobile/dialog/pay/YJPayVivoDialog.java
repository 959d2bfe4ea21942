/*
 * Shows a top-up dialog where the user picks Alipay or WeChat and then confirms, and the choice
 * becomes an action for the listener. The constructor takes the params, a ratio used to display
 * in-game currency, and two flags that can hide either option. onCreate binds the views, shows
 * price times ratio and the price on the confirm button, caches price, server id and order id, and
 * preselects the option when exactly one is visible. Tapping an option stores it in mPayType and
 * updates the check icons through enterSelect(type, false). Confirm calls enterSelect(mPayType,
 * true), which checks that the chosen app is installed and sends 301 for Alipay or 300 for WeChat.
 */
package com.selvora.mobile.dialog.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.mobile.dialog.YJBaseDialog;
import com.selvora.mobile.utils.Utils;

public class YJPayVivoDialog extends YJBaseDialog implements View.OnClickListener {
    /**
     * Overwritten by every constructor call; the close button and the popup act on this dialog
     * rather than on this.
     */
    private static YJPayVivoDialog instance;
    private static final String TAG = "YJPayVivoDialog";
    private TextView mTitleText,mGameCoin;
    private LinearLayout mLayoutWeicaht,mLayoutAlipay;
    private ImageView mImageWeicaht,mImageAlipay;
    private ImageView mCloseBtn;
    private Button mConfirmBtn;
    private int payMoney;
    private String orderid;
    private String[] mWxResultParams;
    /**
     * Starts at 1, so confirming without any tap pays by WeChat; the check icons keep their layout
     * state until enterSelect runs.
     */
    private int mPayType = 1;//支付方式 0:支付宝 1:微信
    /**
     * Multiplies the price only for the currency label; the amount sent is the plain price.
     */
    private int mRatio;

    private YJPayParams mParams;
    private ViewGroup.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    private String serverId;
    /**
     * Only the value 1 hides an option, and the preselection in onCreate also needs the other flag
     * to be exactly 0.
     */
    private int hideAlipay = 0;//0:未隐藏 1:隐藏
    private int hideWx = 0;//0:未隐藏 1:隐藏
    public YJPayVivoDialog(Activity context, YJPayParams params,int ratio,int alipay,int wx) {
        super(context, ResLoader.get(context).style("yj_PayDialog_vivo"));
        instance = this;
        mParams = params;
        mRatio = ratio;
        hideAlipay = alipay;
        hideWx = wx;
    }

    public static YJPayVivoDialog getInstance(){
        return instance;
    }

    @Override
    public void close() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view == mCloseBtn){
            if (instance != null) {
                instance.dismiss();
            }
        }

        // Choosing an option only records it and moves the check mark; payment waits for the
        // confirm button.
        if(view == mLayoutWeicaht){
            mPayType = 1;
            enterSelect(mPayType,false);
        }

        if(view == mLayoutAlipay){
           mPayType = 0;
            enterSelect(mPayType,false);
        }

        if(view == mConfirmBtn){
            // With both options hidden, confirm shows a toast and sends nothing.
            if (hideAlipay==1 && hideWx==1) {
                ToastUtils.toastShow(mContext,"支付系统正在维护");
                return;
            }
            enterSelect(mPayType,true);
        }
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // The window animation style is looked up by resource name and applied before the content
        // view is set.
        getWindow().setWindowAnimations(loadStyle("yj_dialogWindowAnim"));
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout mRootLayout = (RelativeLayout) layoutInflater.inflate(loadLayout("yj_pay_frame_vivo"), null);
        setContentView(mRootLayout,mLayoutParams);

        mTitleText = (TextView) mRootLayout.findViewById(loadId("gr_vivo_dialog_title_bar_titletext"));
        mImageAlipay = (ImageView) mRootLayout.findViewById(loadId("gr_vivo_select_alipay"));
        mImageWeicaht = (ImageView) mRootLayout.findViewById(loadId("gr_vivo_select_weichat"));


        mCloseBtn = (ImageView) mRootLayout.findViewById(loadId("gr_vivo_dialog_title_bar_button_close"));
        mCloseBtn.setOnClickListener(this);

        mConfirmBtn = (Button) mRootLayout.findViewById(loadId("gr_vivo_pay_comfirm"));
        mConfirmBtn.setOnClickListener(this);

        mLayoutWeicaht =(LinearLayout) mRootLayout.findViewById(loadId("gr_vivo_pay_part_layout_weichat"));
        mLayoutWeicaht.setOnClickListener(this);
        mLayoutAlipay =(LinearLayout)mRootLayout.findViewById(loadId("gr_vivo_pay_part_layout_alipay"));
        mLayoutAlipay.setOnClickListener(this);

        mGameCoin = (TextView) mRootLayout.findViewById(loadId("gr_vivo_pay_game_coin"));


        if (mParams != null) {
            // Example: price 6 with ratio 10 shows 60 on the currency label, while the button text
            // uses 6.
            mGameCoin.setText(mParams.getPrice() * mRatio + "元宝");
            mConfirmBtn.setText("去充值" + mParams.getPrice() + "元并支付");
        }
        mTitleText.setText("请先充值");
        Log.i(TAG,"onCreate");
        // The server id is concatenated with "", so a null id is cached as the string "null" until
        // confirm swaps in the default "1".
        if (mParams != null) {
            payMoney = mParams.getPrice();
            serverId = ""+mParams.getServerId();
            orderid = mParams.getOrderID();
        }

        if(hideAlipay==1){
            mLayoutAlipay.setVisibility(View.GONE);
        }
        if(hideWx==1){
            mLayoutWeicaht.setVisibility(View.GONE);
        }
        // When exactly one option is hidden, the other is selected and checked. With both visible,
        // mPayType stays 1 and the icons stay as inflated.
        if (hideAlipay==1 && hideWx==0) {
            mPayType = 1;
            enterSelect(mPayType, false);
        }

        if (hideAlipay==0 && hideWx==1) {
            mPayType = 0;
            enterSelect(mPayType, false);
        }
        applyDialogCompat();
    }

    public void setViewSize(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        Log.i(TAG,"setViewSize");
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * With toPay false, only the check icons change: type 0 marks Alipay and any other value marks
     * WeChat. With toPay true, the type argument is ignored and mPayType decides the payment. Only
     * 0 and 1 send an action.
     */
    private void enterSelect(int type,boolean toPay){
        if(!toPay){
            if(type == 0){
                //支付宝
                mImageAlipay.setImageResource(loadDrawable("yj_pay_select_true_vivo"));
                mImageWeicaht.setImageResource(loadDrawable("yj_pay_select_false_vivo"));
            } else {
                //微信
                mImageAlipay.setImageResource(loadDrawable("yj_pay_select_false_vivo"));
                mImageWeicaht.setImageResource(loadDrawable("yj_pay_select_true_vivo"));
            }

        }else{
            //确认
            if( mParams == null ){
                Log.i(TAG, "toPay WdToBuyInfo is null");
                return ;
            }
            // These defaults change mParams. The bundle uses serverId as cached in onCreate, or
            // the default.
            if(TextUtils.isEmpty(mParams.getServerId())){
                mParams.setServerId("1");
                serverId = mParams.getServerId();
            }
            if ( mParams.getProductDesc() == null)
            {
                mParams.setProductDesc("商品");
            }
            switch (mPayType){
                case 0: {
                    //支付宝
                    if(!Utils.isAlipayClientAvailable(getActivity())){
                        dialog((Activity)mContext,"您未安装支付宝，请安装后重试！");
                    }
                    else {
                        if (actionListener != null) {
                            // Same three keys as the WeChat case; only the action code differs.
                            Bundle bundle = new Bundle();
                            bundle.putString("ActionCode.Argument.serverId",serverId);
                            bundle.putString("ActionCode.Argument.payCount",String.valueOf(payMoney));
                            bundle.putString("ActionCode.Argument.order",orderid);
                            actionListener.handleAction(301, YJPayVivoDialog.this, bundle);
                        }
                    }
                }
                break;
                case 1: {

                    //微信
                    if(!Utils.isWeChatClientAvailable(getActivity())){
                        dialog((Activity)mContext,"您未安装微信，请安装后重试！");
                    }
                    else {
                        if (actionListener != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("ActionCode.Argument.serverId",serverId);
                            bundle.putString("ActionCode.Argument.payCount",String.valueOf(payMoney));
                            bundle.putString("ActionCode.Argument.order",orderid);
                            actionListener.handleAction(300, YJPayVivoDialog.this, bundle);
                        }
                    }
                }
                break;


            }
        }
    }

    /**
     * The popup size does not depend on orientation and is always taken from heightPixels.
     * Example: a height of 2340 gives 1287x819, and a height of 1080 gives 594x378.
     */
    private void dialog(Activity context,String msg){
        final PopupWindow popupWindow = new PopupWindow(context);
        View view = context.getLayoutInflater().inflate(loadLayout("yj_pay_intercept_ysdk"),null);
        popupWindow.setContentView(view);

        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        popupWindow.setWidth((int)(outMetrics.heightPixels *0.55));
        popupWindow.setHeight((int)(outMetrics.heightPixels *0.35));

        popupWindow.setOutsideTouchable(true);
        // The literal 00000000 is octal zero, so the background is fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(00000000));
        TextView tvMsg = (TextView) view.findViewById(loadId("gr_pay_intercept_msg"));
        tvMsg.setText(msg);
        Button btnOk = (Button) view.findViewById(loadId("gr_pay_intercept_ok"));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The popup is centred over the window of the dialog held in instance.
        popupWindow.showAtLocation(instance.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

}
