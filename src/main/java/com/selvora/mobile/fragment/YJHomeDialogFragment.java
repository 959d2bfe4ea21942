/*
 * Shows YJChildHomeFragment's home page in a transparent dialog with a close button. Its three
 * openers are overridden to send actions with no extras instead. The constructor stores each new
 * instance in a static field, which other dialogs read to update the real-name row.
 */
package com.selvora.mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvora.mobile.fragment.personalcenter.YJChildHomeFragment;

/**
 * The home page as a dialog (YJSDK_GAME_TYPE 1): the rows open the change-password (102),
 * real-name (100) and bind-phone (101) dialogs.
 */
public class YJHomeDialogFragment extends YJChildHomeFragment {

    /**
     * The most recently constructed instance.
     */
    private static YJHomeDialogFragment instance;

    public YJHomeDialogFragment() {
        // Each construction overwrites the field, including those the system makes when it
        // restores the fragment, so callers must check that the instance is showing.
        instance = this;
    }

    public static YJHomeDialogFragment getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, loadStyle("yj_LoginDialog_Transparent"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(loadLayout("yj_homepage"), container, false);
        view.findViewById(loadId("gr_dialog_title_bar_button_right")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initHomeView(view);
        applyDialogCompat();
        return view;
    }

    @Override
    protected void openChangePassword() {
        sendAction(102, null);
    }

    @Override
    protected void openRealName() {
        sendAction(100, null);
    }

    @Override
    protected void openBindPhone() {
        sendAction(101, null);
    }

    /**
     * Logout (103) has finished: the dialog closes.
     */
    @Override
    public void close() {
        // A close request, such as the one after logout, dismisses this dialog fragment.
        dismiss();
    }
}
