/*
 * Shows the logged-in account and, once the pay centre has loaded coin info, the exchange rate,
 * then turns the typed amount into a pay action. onCreateView wires the confirm button to onClick.
 * onClick parses the amount, rejects anything under 5, and sends mPayAction with the server id and
 * amount in a Bundle. setPayAction has to be called before confirm to choose the kind; otherwise
 * 301 is sent. close then leaves through the parent container, or dismisses this fragment when
 * there is none.
 */
package com.selvora.mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.net.model.CoinInfoResultBean;
import com.selvora.mobile.widget.view.YJInnerFragementPayCenterView;

/**
 * Right side of the fragment pay centre: the account, the rate and the amount in yuan (at least
 * 5). Confirm sends the chosen kind's action (301 Alipay, 302 UnionPay).
 */
public class YJInnerChooseMoneyFragment extends YJBaseFragment implements View.OnClickListener {

    private int mPayAction = 301;
    private EditText mMoney;

    public void setPayAction(int action) {
        mPayAction = action;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(loadLayout("yj_pay_fragement_money"), container, false);
        ((TextView) view.findViewById(loadId("gr_pay_fragment_pay_account"))).setText(YJState.get().getUname());
        // The rate comes from a static field of the pay centre view; while it is null, the rate
        // line keeps its layout text.
        CoinInfoResultBean coinInfo = YJInnerFragementPayCenterView.mCoinInfo;
        if (coinInfo != null) {
            ((TextView) view.findViewById(loadId("gr_tv_little")))
                    .setText("1元=" + coinInfo.getExchangeRate() + coinInfo.getName());
        }
        mMoney = (EditText) view.findViewById(loadId("gr_pay_fragment_pay_money"));
        view.findViewById(loadId("gr_sure_button")).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int yuan;
        try {
            // Empty text, non-integers such as "4.5" and values beyond int range all throw. They
            // fall to 0 and then fail the minimum check below.
            yuan = Integer.parseInt(mMoney.getText().toString().trim());
        } catch (NumberFormatException e) {
            yuan = 0;
        }
        if (yuan < 5) {
            ToastUtils.toastShow(getActivity(), "输入金额需不小于5元.");
            return;
        }
        // With no extra user data the server id defaults to "1".
        String serverId = YJState.get().getUserExtraData() == null ? "1"
                : YJState.get().getUserExtraData().getServerID();
        Bundle bundle = new Bundle();
        bundle.putString("ActionCode.Argument.serverId", serverId);
        // payCount is the whole-yuan amount as text, so an input of " 12 " is sent as "12".
        bundle.putString("ActionCode.Argument.payCount", String.valueOf(yuan));
        sendAction(mPayAction, bundle);
    }

    /**
     * The pay page has opened (or the order failed): the pay centre leaves.
     */
    @Override
    public void close() {
        if (getParentContainer() != null) {
            getParentContainer().close();
        } else {
            dismiss();
        }
    }
}
