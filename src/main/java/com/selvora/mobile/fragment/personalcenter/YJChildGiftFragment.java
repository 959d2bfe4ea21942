/*
 * Lists the gifts passed to addDataToFragment and lets the user claim a gift's code or view it
 * again. A row button calls claim. A gift that already has a code shows it at once. Otherwise the
 * gift is held in mClaiming and 207 is sent with its id. notifyDataChanged pairs the reply with
 * that gift, stores the returned code on it, refreshes the list so the button reads 查看, and opens
 * the code dialog, whose copy button puts the code on the clipboard. At most one claim waits for a
 * reply at a time.
 */
package com.selvora.mobile.fragment.personalcenter;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.mobile.fragment.YJBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Gifts tab of the account centre: the gift list; 领取 claims a gift's code (207, the gift's id as
 * giftCode) and shows it with a copy button, 查看 shows a claimed code again.
 */
public class YJChildGiftFragment extends YJBaseFragment {

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static YJChildGiftFragment instance;

    /**
     * Owned here: addDataToFragment copies the entries in, and the adapter and claim flow both
     * read from this list.
     */
    private final List<GiftInfo> mData = new ArrayList<GiftInfo>();

    private BaseAdapter mAdapter;

    /**
     * The gift whose 207 reply is awaited, or null. It is set in claim and cleared when a 207
     * reply arrives.
     */
    private GiftInfo mClaiming;

    public static YJChildGiftFragment getInstance() {
        if (instance == null) {
            instance = new YJChildGiftFragment();
        }
        return instance;
    }

    /**
     * Replaces the shown gifts.
     */
    public void addDataToFragment(List<GiftInfo> data) {
        // Clearing first means a null argument leaves the list empty.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Before onCreateView there is no adapter; the data stays in mData and is shown once the
        // adapter is created.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(loadLayout("yj_personcenter_gift_fragment"), container, false);
        initGiftList(view);
        return view;
    }

    /**
     * Sets up the list of view (holding yj_personcenter_gift_fragment).
     */
    protected void initGiftList(View view) {
        ListView listView = (ListView) view.findViewById(loadId("gr_listview_fragment_gift"));
        mAdapter = new GiftAdapter();
        listView.setAdapter(mAdapter);
        addEmptyView(listView);
    }

    /**
     * 207: data is the claimed gift, with its code.
     */
    @Override
    public void notifyDataChanged(int action, Object data) {
        // Read before the check, so a 207 arriving with no claim pending is dropped.
        GiftInfo gift = mClaiming;
        if (action != 207 || gift == null) {
            return;
        }
        // Cleared before the detach check, so a reply that arrives after the fragment left still
        // frees the way for the next claim.
        mClaiming = null;
        BaseResultBean result = (BaseResultBean) data;
        boolean claimed = result != null && result.ret == 1 && result.data != null;
        if (claimed) {
            // The code is stored even when the fragment is detached, so the next tap on this gift
            // shows it without another request.
            gift.code = ((GiftInfo) result.data).code;
        }
        if (getActivity() == null) {
            return;
        }
        if (claimed) {
            mAdapter.notifyDataSetChanged();
            showCode(gift);
        } else {
            ToastUtils.toastShow(getActivity(), result == null ? getString("yj_network_error") : result.msg);
        }
    }

    private void claim(GiftInfo gift) {
        if (gift.code != null) {
            showCode(gift);
            return;
        }
        // While a reply is pending, taps on other unclaimed gifts do nothing: tapping two 领取
        // buttons quickly sends only the first request.
        if (mClaiming != null) {
            return;
        }
        mClaiming = gift;
        Bundle bundle = new Bundle();
        // The giftCode argument carries the gift's id, not a code.
        bundle.putString("ActionCode.Argument.giftCode", gift.id);
        sendAction(207, bundle);
    }

    private void showCode(final GiftInfo gift) {
        View view = LayoutInflater.from(getActivity()).inflate(loadLayout("yj_getgiftcode_pop"), null);
        ((TextView) view.findViewById(loadId("gr_giftname_detail"))).setText(gift.name);
        ((TextView) view.findViewById(loadId("gr_giftcode"))).setText(gift.code);
        // The dialog uses the inflated view; the copy button below closes it after copying.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        view.findViewById(loadId("gr_getgiftcode_copy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) v.getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("gift code", gift.code));
                ToastUtils.toastShow(v.getContext(), "礼包码已复制");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private class GiftAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled, and every text and the button are set again below, so a reused
            // row shows nothing from its previous gift.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        loadLayout("yj_listview_fragment_personcenter_gift"), parent, false);
            }
            final GiftInfo gift = mData.get(position);
            ((TextView) convertView.findViewById(loadId("gr_tv_gift_name"))).setText(gift.name);
            ((TextView) convertView.findViewById(loadId("gr_tv_gift_surplus"))).setText("剩余：" + gift.surplus);
            ((TextView) convertView.findViewById(loadId("gr_tv_gift_deadline"))).setText("截止：" + gift.deadline);
            Button button = (Button) convertView.findViewById(loadId("gr_btn_getgift"));
            button.setText(gift.code == null ? "领取" : "查看");
            // The listener is replaced on each bind, so a recycled button claims the gift now at
            // this position.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    claim(gift);
                }
            });
            return convertView;
        }
    }
}
