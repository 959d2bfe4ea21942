/*
 * Shows a message dialog with one OK button that dismisses it. setMessage stores the text in the
 * arguments bundle, onCreateView reads it back into the message view, and onStart sizes the window
 * to half the screen width and 40% of its height.
 */
package com.selvora.mobile.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selvora.common.ResLoader;

public class YJDialogFragment extends DialogFragment {
    private static final String ARGUMENTS_MSG = "YJDialogFragment.msg";

    private String msg;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // The no-title feature has to be requested before the content view is attached.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // setMessage must be called before the dialog is shown; otherwise getArguments() is null
        // here. A missing key gives an empty string.
        msg = getArguments().getString(ARGUMENTS_MSG, "");
        View view = inflater.inflate(ResLoader.get(getActivity()).layout("yj_pay_intercept"), container);
        TextView tv = (TextView) view.findViewById(ResLoader.get(getActivity()).id("gr_pay_intercept_msg"));
        tv.setText(msg);
        Button ok = (Button) view.findViewById(ResLoader.get(getActivity()).id("gr_pay_intercept_ok"));
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // For example, a 1080 x 1920 display gives a 540 x 768 window.
        getDialog().getWindow()
                .setLayout((int) (dm.widthPixels * (0.5)), (int) (dm.heightPixels * (0.4)));

    }

    public void setMessage(String msg) {
        // Keeping the text in the arguments rather than in a field lets Android restore it when it
        // recreates the fragment.
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENTS_MSG, msg);
        this.setArguments(arguments);
    }


}
