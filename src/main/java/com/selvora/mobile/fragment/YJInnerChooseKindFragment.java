/*
 * Keeps the money fragment it was built with and keeps exactly one of the two kind buttons
 * selected. Each tap writes the pay type through YJInnerFragementPayCenterView's static setter. It
 * also gives the money fragment the matching action: 301 for Alipay, 302 for UnionPay.
 */
package com.selvora.mobile.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvora.mobile.alipay.YJPayType;
import com.selvora.mobile.widget.view.YJInnerFragementPayCenterView;

/**
 * Left side of the fragment pay centre: the pay kinds, Alipay (the default) and UnionPay. A tap
 * sets the centre's pay type and the kind the money fragment pays with.
 */
@SuppressLint("ValidFragment")
public class YJInnerChooseKindFragment extends YJBaseFragment implements View.OnClickListener {

    private final YJInnerChooseMoneyFragment mMoneyFragment;
    private View mAlipayButton;
    private View mUpmpButton;

    public YJInnerChooseKindFragment(YJInnerChooseMoneyFragment moneyFragment) {
        mMoneyFragment = moneyFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(loadLayout("yj_pay_fragement_kinds"), container, false);
        mAlipayButton = view.findViewById(loadId("gr_alipayButton"));
        mUpmpButton = view.findViewById(loadId("gr_upmpButton"));
        mAlipayButton.setOnClickListener(this);
        mUpmpButton.setOnClickListener(this);
        // Calling onClick here makes Alipay the starting choice, so the pay type and the money
        // fragment's action are set before any tap.
        onClick(mAlipayButton);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any view other than the Alipay button counts as UnionPay; only these two buttons have
        // this listener.
        boolean alipay = v == mAlipayButton;
        mAlipayButton.setSelected(alipay);
        mUpmpButton.setSelected(!alipay);
        YJInnerFragementPayCenterView.setmPayType(alipay ? YJPayType.zhifubao : YJPayType.upmp);
        mMoneyFragment.setPayAction(alipay ? 301 : 302);
    }
}
