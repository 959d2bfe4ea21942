/*
 * Shows a payment dialog with the amount, an optional customer-service phone and two payment
 * options, and turns a tap on either option into an action for the listener. onCreate binds the
 * views and then calls updateView, which copies price, server id and order id from mParams into
 * fields and hides options or discount labels as the params direct. A tap on an option fills in a
 * default server id and product description, checks that the matching payment app is installed,
 * and then either shows a popup or calls handleAction: 300 for the WeChat layout, 301 for the
 * Alipay layout. Each constructor call stores the new dialog in the static instance, which the
 * close button and the popup use.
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.mobile.dialog.YJBaseDialog;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;

public class YJPayDialog extends YJBaseDialog implements View.OnClickListener{
    /**
     * Overwritten by every constructor call, so it holds the most recently constructed dialog.
     */
    private static YJPayDialog instance;
    private static final String TAG = "YJPayDialog";
    private TextView tvTitle,tvPhone,tvGameMoney;
    private RelativeLayout layoutWeicaht,layoutAlipay;
    private ImageView ivClose;
    private TextView tvWechatDiscount,tvAlipayDiscount;
    /**
     * payMoney, orderid and serverId are cached by updateView; the action bundles read these
     * fields rather than mParams.
     */
    private int payMoney;
    private String orderid;

    private YJPayParams mParams;
    /**
     * Defaults to wrap_content in both directions; setViewSize replaces it only if it is called
     * before onCreate.
     */
    private ViewGroup.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    private String serverId;

    public YJPayDialog(Activity context, YJPayParams params) {
        // The theme style is looked up by resource name through ResLoader.
        super(context, ResLoader.get(context).style("yj_PayDialog_vivo"));
        instance = this;
        mParams = params;
    }

    public static YJPayDialog getInstance(){
        return instance;
    }

    @Override
    public void close() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Dismisses whichever dialog instance holds, not necessarily the one that was tapped.
        if (view == ivClose){
            if (instance != null) {
                instance.dismiss();
            }
        }
        if(view == layoutWeicaht){
            if( mParams == null ){
                Log.i(TAG, "toPay WdToBuyInfo is null");
                return ;
            }
            // These defaults change mParams; the server id default also replaces the cached
            // serverId. The bundle below is built from the fields cached in updateView.
            if(TextUtils.isEmpty(mParams.getServerId())){
                mParams.setServerId("1");
                serverId = mParams.getServerId();
            }
            if ( mParams.getProductDesc() == null)
            {
                mParams.setProductDesc("商品");
            }
            // If the app is missing, only the popup appears and the listener is not called.
            if(!Utils.isWeChatClientAvailable(getActivity())){
                dialog((Activity)mContext,"您未安装微信，请安装后重试！");
            }
            else {
                // With no listener set, a tap on an installed option does nothing.
                if (actionListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ActionCode.Argument.serverId",serverId);
                    // payCount is the price as a decimal string, for example 6 becomes "6". It
                    // comes from getPrice, while the amount label shows getPaidAmount.
                    bundle.putString("ActionCode.Argument.payCount",String.valueOf(payMoney));
                    bundle.putString("ActionCode.Argument.order",orderid);
                    actionListener.handleAction(300, YJPayDialog.this, bundle);
                }
            }
        }
        // Same steps as the WeChat branch, but it checks for Alipay and sends 301.
        if(view == layoutAlipay){
            if( mParams == null ){
                Log.i(TAG, "toPay WdToBuyInfo is null");
                return ;
            }
            if(TextUtils.isEmpty(mParams.getServerId())){
                mParams.setServerId("1");
                serverId = mParams.getServerId();
            }
            if ( mParams.getProductDesc() == null)
            {
                mParams.setProductDesc("商品");
            }
            if(!Utils.isAlipayClientAvailable(getActivity())){
                dialog((Activity)mContext,"您未安装支付宝，请安装后重试！");
            }
            else {
                if (actionListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ActionCode.Argument.serverId",serverId);
                    bundle.putString("ActionCode.Argument.payCount",String.valueOf(payMoney));
                    bundle.putString("ActionCode.Argument.order",orderid);
                    actionListener.handleAction(301, YJPayDialog.this, bundle);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout mRootLayout = (RelativeLayout) layoutInflater.inflate(loadLayout("yj_pay_frame_default"), null);
        // Uses whatever mLayoutParams holds at creation time.
        setContentView(mRootLayout, mLayoutParams);

        tvTitle = (TextView) mRootLayout.findViewById(loadId("yj_tv_dialog_title"));

        View mTitleBarLeftBtn = mRootLayout.findViewById(loadId("gr_dialog_title_bar_button_left"));
        mTitleBarLeftBtn.setVisibility(View.GONE);

        ivClose = (ImageView) mRootLayout.findViewById(loadId("gr_dialog_title_bar_button_right"));
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(this);

        layoutWeicaht =(RelativeLayout)mRootLayout.findViewById(loadId("gr_pay_gaore_layout_wechat"));
        layoutWeicaht.setOnClickListener(this);
        layoutAlipay =(RelativeLayout)mRootLayout.findViewById(loadId("gr_pay_gaore_layout_alipay"));
        layoutAlipay.setOnClickListener(this);

        tvGameMoney = (TextView) mRootLayout.findViewById(loadId("gr_pay_paymoney_gaore"));
        tvPhone =(TextView) mRootLayout.findViewById(loadId("gr_pay_gaore_kf_phone"));
        tvWechatDiscount = (TextView) mRootLayout.findViewById(loadId("gr_pay_gaore_layout_wechat_discount"));
        tvAlipayDiscount = (TextView) mRootLayout.findViewById(loadId("gr_pay_gaore_layout_alipay_discount"));

        // A phone number that is missing or empty in shared preferences hides the label.
        String phone = YJSharePreferences.getString(mContext, "yj_customer_phonenum");
        if (!TextUtils.isEmpty(phone)) {
            tvPhone.setText("客服电话：" + phone);
        } else {
            tvPhone.setVisibility(View.GONE);
        }

        tvTitle.setText("支付中心");

        Log.i(TAG,"onCreate");

        // Must run after the views above are bound, because updateView writes to them.
        updateView();

        applyDialogCompat();
    }

    /**
     * Only replaces mParams; the labels and the cached payMoney, serverId and orderid stay stale
     * until updateView is called.
     */
    public void setPayParams(YJPayParams params){
        mParams=params;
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
     * Does nothing while mParams is null. The server id is concatenated with "", so a null id
     * becomes the string "null"; a tap then still sees mParams' empty id, sets it to "1" and
     * replaces the cache.
     */
    public void updateView(){
        if(mParams != null){
            tvGameMoney.setText(""+mParams.getPaidAmount());
            payMoney = mParams.getPrice();
            serverId = ""+mParams.getServerId();
            orderid = mParams.getOrderID();
            // Both labels show the same discount text, and a null or empty discount hides both.
            if (TextUtils.isEmpty(mParams.getDiscount())){
                tvWechatDiscount.setVisibility(View.GONE);
                tvAlipayDiscount.setVisibility(View.GONE);
            } else {
                tvWechatDiscount.setVisibility(View.VISIBLE);
                tvAlipayDiscount.setVisibility(View.VISIBLE);
                tvWechatDiscount.setText(""+mParams.getDiscount());
                tvAlipayDiscount.setText(""+mParams.getDiscount());
            }

            // Only the value 1 hides an option. If both are 1, there is nothing left to tap.
            if (mParams.getHideAlipay() == 1)
                layoutAlipay.setVisibility(View.GONE);

            if (mParams.getHideWx() == 1)
                layoutWeicaht.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the install-prompt popup. Its OK button is the only way out that this code sets up.
     */
    private void dialog(Activity context,String msg){
        final PopupWindow popupWindow = new PopupWindow(context);
        View view = context.getLayoutInflater().inflate(loadLayout("yj_pay_intercept"),null);
        popupWindow.setContentView(view);

        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Orientation is judged by width against height, but both sizes come from heightPixels.
        // Example: landscape 2340x1080 gives 702x486, and portrait 1080x2340 gives 819x585.
        if(outMetrics.widthPixels > outMetrics.heightPixels)//横向
        {
            popupWindow.setWidth((int)(outMetrics.heightPixels *0.65));
            popupWindow.setHeight((int)(outMetrics.heightPixels *0.45));
        }
        else //竖向
        {
            popupWindow.setWidth((int)(outMetrics.heightPixels *0.35));
            popupWindow.setHeight((int)(outMetrics.heightPixels *0.25));
        }

        popupWindow.setOutsideTouchable(true);
        // ColorDrawable(0) is fully transparent, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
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
