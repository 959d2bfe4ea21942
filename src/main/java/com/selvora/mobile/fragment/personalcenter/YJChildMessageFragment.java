/*
 * Lists the messages passed to addData, with a dot marking each unread one. Tapping a row adds a
 * detail view on top, inside the container with id "data", and its back button removes it again.
 * Opening an unread message for the first time marks it read locally and reports it with 205.
 * YJMsgDialogFragment extends this class and reuses initMessageList and addData with its own
 * layout.
 */
package com.selvora.mobile.fragment.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.mobile.fragment.YJBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages tab of the account centre: the list, and a message's detail over it. Opening an
 * unread message marks it read (205).
 */
public class YJChildMessageFragment extends YJBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Created on the first getInstance call and shared.
     */
    private static YJChildMessageFragment instance;

    /**
     * Shared by the adapter and onItemClick: a row's position is its index here.
     */
    private final List<MessageInfo> mData = new ArrayList<MessageInfo>();

    private ViewGroup mRoot;

    private BaseAdapter mAdapter;

    public static YJChildMessageFragment getInstance() {
        if (instance == null) {
            instance = new YJChildMessageFragment();
        }
        return instance;
    }

    /**
     * Replaces the shown messages.
     */
    public void addData(List<MessageInfo> data) {
        // Replaces rather than appends, and a null argument empties the list. When there is no
        // adapter yet, the data waits in mData until one is created.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(loadLayout("yj_personcenter_msg_fragment"), container, false);
        initMessageList(view);
        return view;
    }

    /**
     * Sets up the list of view (holding yj_personcenter_msg_fragment).
     */
    protected void initMessageList(View view) {
        // Detail views are stacked into mRoot, so any layout passed here needs a ViewGroup with id
        // "data".
        mRoot = (ViewGroup) view.findViewById(loadId("data"));
        ListView listView = (ListView) view.findViewById(loadId("gr_listview_fragment_msg"));
        mAdapter = new MessageAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        addEmptyView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final MessageInfo info = mData.get(position);
        // mRoot is given as the parent only so that the layout params fit it; the view is attached
        // with addView below.
        final View detail = LayoutInflater.from(getActivity()).inflate(
                loadLayout("yj_msg_fragment_detail"), mRoot, false);
        setText(detail, "gr_tv_msg_account_detail", YJState.get().getUname());
        setText(detail, "gr_tv_msg_content_detail", info.content);
        setText(detail, "gr_tv_msg_date_detail", info.date);
        setText(detail, "gr_tv_msg_from_detail", info.from);
        detail.findViewById(loadId("gr_tv_msg_back_detail")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRoot.removeView(detail);
            }
        });
        // Each tap adds another detail view, and each back button removes only its own.
        mRoot.addView(detail);
        // A read value of 1 means read, and anything else means unread. It is set before sending,
        // so the dot hides at once and reopening the message sends no second 205.
        if (info.read != 1) {
            info.read = 1;
            mAdapter.notifyDataSetChanged();
            Bundle bundle = new Bundle();
            bundle.putString("ActionCode.Argument.msgId", info.id);
            sendAction(205, bundle);
        }
    }

    /**
     * Every id passed in must name a TextView in parent.
     */
    private void setText(View parent, String id, String text) {
        ((TextView) parent.findViewById(loadId(id))).setText(text);
    }

    private class MessageAdapter extends BaseAdapter {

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
            // Rows are recycled, and every field is set again below for the current message.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        loadLayout("yj_listview_fragment_personcenter_msg"), parent, false);
            }
            MessageInfo info = mData.get(position);
            setText(convertView, "gr_tv_msg_title", info.title);
            setText(convertView, "gr_tv_msg_content", info.content);
            setText(convertView, "gr_tv_msg_date", info.date);
            // INVISIBLE rather than GONE, so the dot keeps its space and rows stay aligned whether
            // read or not.
            convertView.findViewById(loadId("iv_msg_item_point"))
                    .setVisibility(info.read == 1 ? View.INVISIBLE : View.VISIBLE);
            return convertView;
        }
    }
}
