/*
 * Shows the messages list of YJChildMessageFragment inside a transparent dialog with its own close
 * button. onCreateView builds the list and then requests the messages with action 204. The reply
 * comes back through notifyDataChanged, which fills the list through addData or shows a toast.
 */
package com.selvora.mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.mobile.fragment.personalcenter.YJChildMessageFragment;

import java.util.List;

/**
 * The messages as a dialog (YJSDK_GAME_TYPE 1); it asks for them itself (204).
 */
public class YJMsgDialogFragment extends YJChildMessageFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, loadStyle("yj_LoginDialog_Transparent"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(loadLayout("yj_msg"), container, false);
        view.findViewById(loadId("gr_dialog_title_bar_button_right")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initMessageList(view);
        applyDialogCompat();
        // Sent after initMessageList, so the adapter already exists when the reply reaches
        // addData.
        sendAction(204, null);
        return view;
    }

    /**
     * 204: data is the list of messages.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void notifyDataChanged(int action, Object data) {
        // Replies to other actions are dropped. So are replies that arrive after the fragment has
        // left its activity, because both branches below need the activity.
        if (action != 204 || getActivity() == null) {
            return;
        }
        BaseResultBean result = (BaseResultBean) data;
        if (result != null && result.ret == 1) {
            addData((List<MessageInfo>) result.data);
        } else {
            // A non-1 ret shows the server's msg; a null result shows the network-error string.
            ToastUtils.toastShow(getActivity(), result == null ? getString("yj_network_error") : result.msg);
        }
    }
}
