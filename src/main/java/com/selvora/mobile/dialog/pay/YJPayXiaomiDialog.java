/*
 * Shows a payment dialog where the player picks Alipay or WeChat for a YJPayParams order, then
 * passes the chosen payment to the dialog's action listener. The constructor stores the params and
 * the two hide flags. onCreate inflates the layout, copies price, server id and order id into
 * fields, and applies the hide flags. onClick routes row taps and the confirm tap into
 * enterSelect, which either only repaints the selection or, when paying, checks that the matching
 * client app is installed and sends a bundle with action code 300 for WeChat or 301 for Alipay. A
 * static field holds the most recently constructed dialog, which the warning popup uses as its
 * anchor.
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

public class YJPayXiaomiDialog extends YJBaseDialog implements
        View.OnClickListener {

    private static final String TAG = "YJPayXiaomiDialog";

    /**
     * Set to the newest dialog in the constructor and read by getInstance and by dialog(), whose
     * popup is shown over this instance's window; building a second dialog repoints it.
     */
    private static YJPayXiaomiDialog instance;

    private LinearLayout mConfirmBtn;
    private LinearLayout mLayoutWeicaht;
    private LinearLayout mLayoutAlipay;

    private ViewGroup.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    // 支付方式：0 支付宝，1 微信
    private int mPayType = 1;
    /**
     * Indexed by mPayType, so its order must follow the 0 Alipay, 1 WeChat mapping; it supplies
     * the method name in the confirm button text.
     */
    private String[] mPayTypeText = { "支付宝", "微信" };

    private TextView mGameCoin;
    private TextView mGameCoinPrice;
    private TextView mConfirmBtnPrice;

    /**
     * A flag set to 1 hides that row in onCreate; with both at 1 the confirm button shows a
     * maintenance toast instead of paying.
     */
    private int hideAlipay = 0;
    private int hideWx = 0;

    /**
     * Shows a small popup with the given message and a button that closes it. Width is 55% and
     * height 35% of the screen height in pixels, so a 1080-pixel-tall screen gives a 594 by 378
     * popup.
     */
    private void dialog(Activity activity, String msg) {
        final PopupWindow mPopupWindow = new PopupWindow(activity);
        View mMenuView = activity.getLayoutInflater().inflate(
                loadLayout("yj_pay_intercept_ysdk"), null);
        mPopupWindow.setContentView(mMenuView);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mPopupWindow.setWidth((int) (dm.heightPixels * 0.55));
        mPopupWindow.setHeight((int) (dm.heightPixels * 0.35));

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

        // 显示窗口
        mPopupWindow.showAtLocation(instance.getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
    }

    /**
     * Only stores the order, ratio and hide flags; views are built later in onCreate, so nothing
     * here touches the layout.
     */
    public YJPayXiaomiDialog(Activity activity, YJPayParams info, int ratio,
            int hideAlipay, int hideWx) {
        super(activity, ResLoader.get(activity).style("yj_PayDialog_vivo"));
        instance = this;

        mParams = info;

        mRatio = ratio;

        // 控制隐藏支付方式
        this.hideAlipay = hideAlipay;
        this.hideWx = hideWx;
    }

    public static YJPayXiaomiDialog getInstance() {
        return instance;
    }

    @Override
    public void close() {
        super.dismiss();
    }

    /**
     * With toPay false this only repaints: type 0 highlights the Alipay row and shows its check
     * image, any other type highlights WeChat, and the confirm text is rebuilt, e.g. type 1 and
     * price 6 give 使用微信支付6.00元. With toPay true, mPayType picks the branch; a missing client app
     * shows the popup and stops, otherwise the listener, if set, gets the bundle.
     */
    private void enterSelect(int type, boolean toPay) {
        if (!toPay) {
            if (type != 0) {
                mImageAlipay.setVisibility(View.GONE);
                mImageWeicaht.setVisibility(View.VISIBLE);
                mLayoutAlipay
                        .setBackground(mContext
                                .getResources()
                                .getDrawable(
                                        loadDrawable("yj_xiaomi_pay_unselected_background")));
                mLayoutWeicaht
                        .setBackground(mContext
                                .getResources()
                                .getDrawable(
                                        loadDrawable("yj_xiaomi_pay_select_background")));
            } else {
                mImageAlipay.setVisibility(View.VISIBLE);
                mImageWeicaht.setVisibility(View.GONE);
                mLayoutAlipay
                        .setBackground(mContext
                                .getResources()
                                .getDrawable(
                                        loadDrawable("yj_xiaomi_pay_select_background")));
                mLayoutWeicaht
                        .setBackground(mContext
                                .getResources()
                                .getDrawable(
                                        loadDrawable("yj_xiaomi_pay_unselected_background")));
            }
            // mPayTypeText[type] needs type 0 or 1; any other value would index past the array.
            mConfirmBtnPrice.setText("使用"
                    + mPayTypeText[type] + "支付" + mParams.getPrice()
                    + ".00元");
            return;
        }
        if (mParams == null) {
            Log.i(TAG, "toPay WdToBuyInfo is null");
            return;
        }

        if (TextUtils.isEmpty(mParams.getServerId())) {
            // The bundles below send the serverId field copied in onCreate, so the default goes
            // there too.
            mParams.setServerId("1");
            serverId = mParams.getServerId();
        }

        // A null description gets the default 商品; the bundle does not carry it, so the change
        // shows only through mParams.
        if (mParams.getProductDesc() == null) {
            mParams.setProductDesc("商品");
        }

        // Branches on the field, not the type argument; onClick passes mPayType itself, so both
        // agree.
        switch (mPayType) {
        case 1:
            boolean isWeChatAvailable = Utils
                    .isWeChatClientAvailable(getActivity());
            if (!isWeChatAvailable) {
                dialog((Activity) mContext, "您未安装微信，请安装后重试！");
                return;
            }

            // Without a listener the confirm tap ends here with no message.
            if (actionListener != null) {
                Bundle bundle = new Bundle();
                bundle.putString("ActionCode.Argument.serverId", serverId);
                bundle.putString("ActionCode.Argument.payCount",
                        String.valueOf(payMoney));
                bundle.putString("ActionCode.Argument.order", orderid);
                // Code 300 is sent for WeChat; the same three keys go with code 301 for Alipay
                // below.
                actionListener.handleAction(300, this, bundle);
            }

            break;
        case 0:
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

    /**
     * Check images on the two rows; enterSelect shows one and hides the other to mark the current
     * selection.
     */
    private ImageView mImageAlipay;

    private ImageView mImageWeicaht;

    /**
     * Row taps only change the selection. Payment starts only from the confirm button, which first
     * refuses when both methods are hidden.
     */
    @Override
    public void onClick(View v) {
        if (v == mLayoutWeicaht) {
            mPayType = 1;
            enterSelect(mPayType, false);
        }

        if (v == mLayoutAlipay) {
            mPayType = 0;
            enterSelect(mPayType, false);
        }

        if (v == mConfirmBtn) {
            if ((hideAlipay == 1 && hideWx == 1)) {
                ToastUtils.toastShow(mContext, "支付系统正在维护");
                return;
            }
            enterSelect(mPayType, true);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout;
        layout = (RelativeLayout) inflater.inflate(
                loadLayout("yj_pay_frame_xiaomi"), null);

        setContentView(layout, mLayoutParams);

        // Reads back the params set by setContentView to add an 8 dp bottom margin; Utils.dip2px
        // converts the dp value to pixels for this screen.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout
                .getLayoutParams();
        params.bottomMargin = Utils.dip2px(mContext, 8.0F);
        layout.setLayoutParams(params);

        mImageAlipay = (ImageView) layout
                .findViewById(loadId("gr_xiaomi_pay_select_iv_alipay"));

        mImageWeicaht = (ImageView) layout
                .findViewById(loadId("gr_xiaomi_pay_select_iv_weichat"));

        mConfirmBtn = (LinearLayout) layout
                .findViewById(loadId("gr_xiaomi_pay_comfirm"));
        mConfirmBtn.setOnClickListener(this);

        mLayoutWeicaht = (LinearLayout) layout
                .findViewById(loadId("gr_xiaomi_pay_part_layout_weichat"));
        mLayoutWeicaht.setOnClickListener(this);

        mLayoutAlipay = (LinearLayout) layout
                .findViewById(loadId("gr_xiaomi_pay_part_layout_alipay"));
        mLayoutAlipay.setOnClickListener(this);

        mGameCoin = (TextView) layout
                .findViewById(loadId("gr_xiaomi_pay_game_coin"));
        mGameCoinPrice = (TextView) layout
                .findViewById(loadId("gr_xiaomi_pay_game_price"));

        mConfirmBtnPrice = (TextView) layout
                .findViewById(loadId("gr_xiaomi_pay_comfirm_text"));

        // The initial button text uses the default mPayType 1, so it names WeChat until the
        // selection changes.
        if (mParams != null) {
            mGameCoin
                    .setText(Utils.getApplicationName((Activity) mContext)
                            + "-" + mParams.getProductName());
            mGameCoinPrice.setText(mParams.getPrice() + ".00元");
            mConfirmBtnPrice.setText("使用"
                    + mPayTypeText[mPayType] + "支付" + mParams.getPrice()
                    + ".00元");
        }

        Log.i(TAG, "onCreate");

        // The payment bundle sends these copies, so later changes to mParams do not reach it,
        // except the serverId default that enterSelect writes to both.
        payMoney = mParams.getPrice();
        // Concatenating with an empty string turns a null server id into the text null;
        // enterSelect then replaces it with 1 because the params' id is still empty.
        serverId = mParams.getServerId() + "";
        orderid = mParams.getOrderID();

        // When only one method is hidden, the other is selected and highlighted so confirm cannot
        // pay with a hidden method. With both hidden, confirm shows the maintenance toast; with
        // neither hidden, the WeChat default stays.
        if (hideAlipay == 1) {
            mLayoutAlipay.setVisibility(View.GONE);
        }
        if (hideWx == 1) {
            mLayoutWeicaht.setVisibility(View.GONE);
        }
        if (hideAlipay == 1 && hideWx == 0) {
            mPayType = 1;
            enterSelect(mPayType, false);
        }
        if (hideAlipay == 0 && hideWx == 1) {
            mPayType = 0;
            enterSelect(mPayType, false);
        }

        applyDialogCompat();
    }

    /**
     * Takes effect only if called before onCreate, because the layout params are read only when
     * setContentView runs there.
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
    private int mRatio;

}
