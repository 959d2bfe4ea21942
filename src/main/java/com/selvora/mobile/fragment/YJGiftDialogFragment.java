/*
 * Shows YJChildGiftFragment's gift list inside a dialog with a close button, and sends 206 each
 * time its view is built, so each new view asks again. The 206 answer fills the list or shows an
 * error toast, and every other action goes to the parent class.
 */
package com.selvora.mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.mobile.fragment.personalcenter.YJChildGiftFragment;

import java.util.List;

/**
 * The gifts as a dialog (YJSDK_GAME_TYPE 1); it asks for them itself (206).
 */
public class YJGiftDialogFragment extends YJChildGiftFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, loadStyle("yj_LoginDialog_Transparent"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(loadLayout("yj_gift"), container, false);
        view.findViewById(loadId("gr_dialog_title_bar_button_right")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initGiftList(view);
        applyDialogCompat();
        sendAction(206, null);
        return view;
    }

    /**
     * 206: data is the list of gifts; 207 as in the tab.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void notifyDataChanged(int action, Object data) {
        if (action != 206) {
            super.notifyDataChanged(action, data);
            return;
        }
        // Returns when the fragment is detached, because the toast below needs an activity.
        if (getActivity() == null) {
            return;
        }
        // data is taken to be a BaseResultBean or null; when ret is 1, its data holds the gift
        // list.
        BaseResultBean result = (BaseResultBean) data;
        if (result != null && result.ret == 1) {
            addDataToFragment((List<GiftInfo>) result.data);
        } else {
            // A null result means no answer came, so the generic network error string is shown;
            // otherwise the server's msg is shown.
            ToastUtils.toastShow(getActivity(), result == null ? getString("yj_network_error") : result.msg);
        }
    }
}
