/*
 * Shows the customer-service phone, QQ and online contacts. One shared fragment comes from
 * getInstance. Each onCreateView finds the three text views and sends 215. notifyDataChanged then
 * fills those views from the reply or shows a toast.
 */
package com.selvora.mobile.fragment.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.CustomerServiceBean;
import com.selvora.mobile.fragment.YJBaseFragment;

/**
 * Customer-service tab of the account centre: asks for the contacts (215) each time it is shown.
 */
public class YJChildCustomerServiceFragment extends YJBaseFragment {

    /**
     * Created on the first getInstance call and returned on every later call, so the fields below
     * belong to whichever view was created last.
     */
    private static YJChildCustomerServiceFragment instance;

    private TextView mPhone;
    private TextView mQQ;
    private TextView mOnline;

    public static YJChildCustomerServiceFragment getInstance() {
        if (instance == null) {
            instance = new YJChildCustomerServiceFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(loadLayout("yj_personcenter_download_fragment"), container, false);
        mPhone = (TextView) view.findViewById(loadId("gr_consumer_hotline"));
        mQQ = (TextView) view.findViewById(loadId("gr_qq_online_service"));
        mOnline = (TextView) view.findViewById(loadId("gr_online_service"));
        sendAction(215, null);
        return view;
    }

    /**
     * 215: data is a CustomerServiceBean.
     */
    @Override
    public void notifyDataChanged(int action, Object data) {
        // Other actions, and replies that arrive after the fragment has left its activity, are
        // ignored, because the toasts need the activity.
        if (action != 215 || getActivity() == null) {
            return;
        }
        BaseResultBean result = (BaseResultBean) data;
        if (result == null) {
            ToastUtils.toastShow(getActivity(), getString("yj_network_error"));
        } else if (result.ret != 1 || result.data == null) {
            ToastUtils.toastShow(getActivity(), result.msg);
        } else {
            // The cast assumes a successful 215 reply always carries a CustomerServiceBean; its
            // three strings go into the views unchanged.
            CustomerServiceBean bean = (CustomerServiceBean) result.data;
            mPhone.setText(bean.phone);
            mQQ.setText(bean.qq);
            mOnline.setText(bean.online);
        }
    }
}
