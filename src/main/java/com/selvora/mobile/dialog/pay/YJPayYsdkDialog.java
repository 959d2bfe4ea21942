/*
 * Shows a payment method dialog for a YJPayParams order with rows for WeChat, Alipay and several
 * other methods, and hands a WeChat or Alipay choice to the action listener. The constructor
 * stores params, ratio and the Alipay hide flag. onCreate builds the views, fills in the coin
 * amount and price, shows either the Alipay row or the phone card row, and copies price, server id
 * and order id into fields. Tapping a WeChat or Alipay row starts payment at once through
 * enterSelect, while the other rows only show a popup. A static field holds the latest dialog,
 * which the popup and the close button use.
 */
package com.selvora.mobile.dialog.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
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
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.dialog.YJBaseDialog;
import com.selvora.mobile.utils.ScreenUtils;
import com.selvora.mobile.utils.Utils;

public class YJPayYsdkDialog extends YJBaseDialog implements
        View.OnClickListener {

    private static final String TAG = "YJPayYsdkDialog";

    /**
     * Repointed by each constructor; dialog() anchors its popup to this instance's window, and the
     * close button dismisses through it.
     */
    private static YJPayYsdkDialog instance;

    private ViewGroup.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    private TextView mGameCoin;

    private TextView mRmbCoin;

    private TextView mTitleText;

    private ImageView mCloseBtn;

    private RelativeLayout mLayoutAlipay;
    private RelativeLayout mLayoutWeicaht;
    private RelativeLayout mLayoutQQWallet;
    private RelativeLayout mLayoutQQCoin;
    private RelativeLayout mLayoutQQCard;
    private RelativeLayout mLayoutPhoneCard;

    // 支付方式：0 微信，1 支付宝
    private int mPayType = 0;

    private boolean isPaying = false;

    /**
     * The same warning popup as in the other pay dialog, but sized by setPopSize from the screen's
     * long and short sides rather than from fixed shares of the height.
     */
    private void dialog(Activity activity, String msg) {
        final PopupWindow mPopupWindow = new PopupWindow(activity);
        View mMenuView = activity.getLayoutInflater().inflate(
                loadLayout("yj_pay_intercept_ysdk"), null);
        mPopupWindow.setContentView(mMenuView);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        setPopSize(activity, mPopupWindow);

        mPopupWindow.setOutsideTouchable(true);
        // 设置点击窗口外边窗口消失
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        TextView msgText = (TextView) mMenuView
                .findViewById(loadId("gr_pay_intercept_msg"));
        msgText.setText(msg);

        Button okBtn = (Button) mMenuView
                .findViewById(loadId("gr_pay_intercept_ok"));
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow.showAtLocation(instance.getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
    }

    /**
     * Only stores state; the views the hide flag acts on exist only after onCreate.
     */
    public YJPayYsdkDialog(Activity activity, YJPayParams info, int ratio,
            int hideAlipay) {
        super(activity, ResLoader.get(activity).style("yj_PayDialog_ysdk"));
        instance = this;

        mParams = info;

        //是否隐藏支付宝
        this.hideAlipay = hideAlipay;
        
        this.mRatio = ratio;
    }

    public static YJPayYsdkDialog getInstance() {
        return instance;
    }

    /**
     * Width is half the longer screen side and height 40% of the shorter, so the size is the same
     * in portrait and landscape; a 1920 by 1080 screen gives 960 by 432.
     */
    private void setPopSize(Context context, PopupWindow mPopupWindow) {
        int wideth = ScreenUtils.getScreenWidth(context);

        int height = ScreenUtils.getScreenHeight(context);

        int max = wideth > height ? wideth : height;

        int min = wideth > height ? height : wideth;

        float per_height = 0.4f;
        int real_height = (int) (min * per_height);

        float per_width = 0.5f;
        int real_width = (int) (max * per_width);
        mPopupWindow.setWidth(real_width);
        mPopupWindow.setHeight(real_height);

    }

    /**
     * Before dismissing, if the orientation flag is set and YJState reports orientation 1, this
     * requests portrait and clears the flag.
     */
    @Override
    public void close() {
        if (isChangeScreenOrientation) {
            if (YJState.get().getScreenOrientation() == 1) {
                ((Activity) mContext)
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isChangeScreenOrientation = false;
            }
        }
        super.dismiss();
    }

    /**
     * The type argument is not read; mPayType picks the branch, and onClick sets it just before
     * the call. It fills a default server id and description, checks that the client app is
     * installed (showing the popup and stopping if not), then sends action 300 for WeChat or 301
     * for Alipay to the listener, if any.
     */
    private void enterSelect(int type) {
        if (mParams == null) {
            Log.i(TAG, "toPay WdToBuyInfo is null");
            return;
        }

        // serverId is the copy made in onCreate that goes into the bundle, so it is reset along
        // with the params.
        if (TextUtils.isEmpty(mParams.getServerId())) {
            mParams.setServerId("1");
            serverId = mParams.getServerId();
        }

        if (mParams.getProductDesc() == null) {
            mParams.setProductDesc("商品");
        }

        switch (mPayType) {
        case 0:
            boolean isWeChatAvailable = Utils
                    .isWeChatClientAvailable(getActivity());
            if (!isWeChatAvailable) {
                dialog((Activity) mContext, "您未安装微信，请安装后重试！");
                return;
            }

            // With no listener set, the tap ends silently.
            if (actionListener != null) {
                Bundle bundle = new Bundle();
                bundle.putString("ActionCode.Argument.serverId", serverId);
                bundle.putString("ActionCode.Argument.payCount",
                        String.valueOf(payMoney));
                bundle.putString("ActionCode.Argument.order", orderid);
                actionListener.handleAction(300, this, bundle);
            }

            break;
        case 1:
            boolean isAlipayAVailable = Utils
                    .isAlipayClientAvailable(getActivity());
            if (!isAlipayAVailable) {
                dialog((Activity) mContext, "您未安装支付宝，请安装后重试！");
                return;
            }

            if (actionListener != null) {
                Bundle bundle = new Bundle();
                bundle.putString("ActionCode.Argument.serverId", serverId);
                bundle.putString("ActionCode.Argument.payCount",
                        String.valueOf(payMoney));
                bundle.putString("ActionCode.Argument.order", orderid);
                actionListener.handleAction(301, this, bundle);
            }

            break;
        }
    }

    private boolean isChangeScreenOrientation = false;

    /**
     * Each view is checked separately, but a tap matches at most one. WeChat and Alipay taps pay
     * immediately, the close icon dismisses the current instance, and the four other rows only
     * show a popup asking the player to choose WeChat.
     */
    @Override
    public void onClick(View v) {
        if (v == mLayoutWeicaht) {
            mPayType = 0;
            enterSelect(mPayType);
        }

        if (v == mLayoutAlipay) {
            mPayType = 1;
            enterSelect(mPayType);
        }

        if (v == mCloseBtn) {
            if (instance != null)
                instance.dismiss();
        }

        if (v == mLayoutQQWallet || v == mLayoutQQCoin || v == mLayoutQQCard
                || v == mLayoutPhoneCard) {
            dialog((Activity) mContext, "该支付方式暂未开通，请选择微信支付！");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setWindowAnimations(loadStyle("yj_dialogWindowAnim"));
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout;
        layout = (RelativeLayout) inflater.inflate(
                loadLayout("yj_pay_frame_ysdk"), null);

        setContentView(layout, mLayoutParams);

        mCloseBtn = (ImageView) layout
                .findViewById(loadId("gr_ysdk_dialog_title_bar_button_close"));
        mCloseBtn.setOnClickListener(this);

        mTitleText = (TextView) layout
                .findViewById(loadId("gr_ysdk_dialog_title_bar_titletext"));

        mLayoutWeicaht = (RelativeLayout) layout
                .findViewById(loadId("gr_ysdk_pay_part_layout_weichat"));
        mLayoutWeicaht.setOnClickListener(this);

        mLayoutAlipay = (RelativeLayout) layout
                .findViewById(loadId("gr_ysdk_pay_part_layout_alipay"));
        mLayoutAlipay.setOnClickListener(this);

        mLayoutQQWallet = (RelativeLayout) layout
                .findViewById(loadId("gr_ysdk_pay_part_layout_qqwallet"));
        mLayoutQQWallet.setOnClickListener(this);

        mLayoutQQCoin = (RelativeLayout) layout
                .findViewById(loadId("gr_ysdk_pay_part_layout_qqcoin"));
        mLayoutQQCoin.setOnClickListener(this);

        mLayoutQQCard = (RelativeLayout) layout
                .findViewById(loadId("gr_ysdk_pay_part_layout_qqcard"));
        mLayoutQQCard.setOnClickListener(this);

        mLayoutPhoneCard = (RelativeLayout) layout
                .findViewById(loadId("gr_ysdk_pay_part_layout_phonecard"));
        mLayoutPhoneCard.setOnClickListener(this);

        mGameCoin = (TextView) layout
                .findViewById(loadId("gr_ysdk_pay_game_coin"));

        mRmbCoin = (TextView) layout
                .findViewById(loadId("gr_ysdk_pay_rmb_coin"));
        

        // The coin line shows price times ratio, e.g. price 6 and ratio 10 give 元宝 × 60; the price
        // line then reads ￥6.00. Both are filled only when a product name is present.
        if (mParams.getProductName() != null) {
            mGameCoin
                    .setText("元宝" + " × "
                            + (mParams.getPrice() * mRatio));
        }

        if (mParams.getProductName() != null) {
            mRmbCoin.setText("￥" + mParams.getPrice() + ".00");
        }

        mTitleText.setText("确认支付方式");

        // A hideAlipay of 0 shows the Alipay row and hides the phone card row. Any other value does
        // the reverse.
        if(hideAlipay==0){
            mLayoutAlipay.setVisibility(View.VISIBLE);
            mLayoutPhoneCard.setVisibility(View.GONE);
        }else{
            mLayoutAlipay.setVisibility(View.GONE);
            mLayoutPhoneCard.setVisibility(View.VISIBLE);
        }
        
        Log.i(TAG, "onCreate");

        // These values are copied once and sent with every payment action. The serverId default
        // set later in enterSelect replaces the copied serverId.
        payMoney = mParams.getPrice();
        // A null server id becomes the text null here; enterSelect then swaps in 1 because the
        // params' id is still empty.
        serverId = mParams.getServerId() + "";
        orderid = mParams.getOrderID();

        applyDialogCompat();
    }

    /**
     * Takes effect only if called before onCreate, where setContentView reads these params.
     */
    public void setViewSize(ViewGroup.LayoutParams layoutParams) {
        this.mLayoutParams = layoutParams;
        Log.i(TAG, "setViewSize");
    }

    @Override
    public void show() {
        super.show();

    }

    private YJPayParams mParams;

    private int payMoney;
    private String orderid;
    private String serverId;
    /**
     * Compared only against 0 in onCreate.
     */
    private int hideAlipay;
    /**
     * Multiplier from the price to the coin count shown in onCreate.
     */
    private int mRatio;

}
