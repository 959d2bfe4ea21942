/*
 * Exit confirmation dialog with confirm and cancel buttons. Confirm dismisses the dialog and then
 * passes a fixed status code to the optional OnExitListener; cancel only dismisses. onStart sizes
 * the window from the display size, with separate ratios for landscape and for portrait or square
 * screens.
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

import com.selvora.common.ResLoader;

public class YJExitDialogFragment extends DialogFragment {

    private Button mBtnExitSure;
    private Button mBtnExitCancel;

    private OnExitListener mExitListener;

    /** 生命周期s **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it applies when the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, ResLoader.get(getActivity()).style(
                "yj_TipDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(ResLoader.get(getActivity()).layout("yj_exit_fragment"), container);

        mBtnExitSure = (Button) view.findViewById(ResLoader.get(getActivity()).id("gr_exit_sure"));
        mBtnExitSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and a missing listener is
                // simply skipped.
                YJExitDialogFragment.this.dismiss();

                if (null != mExitListener) {
                    mExitListener.exitSuccess(100001);
                }
            }
        });
        // The id name must match the layout resource exactly as written here.
        mBtnExitCancel = (Button) view.findViewById(ResLoader.get(getActivity()).id("gr_exit_cencal"));
        mBtnExitCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                YJExitDialogFragment.this.dismiss();
            }
        });
        return view;
    }
    
    
    
    @Override
    public void onStart() {
    	super.onStart();				

    	Dialog dialog = getDialog();
        if (dialog != null) {

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            
            // The comparison is strict, so a square display takes the portrait ratios. Landscape
            // 1920 x 1080 gives 960 x 540, and portrait 1080 x 1920 gives 864 x 576.
            if (dm.widthPixels > dm.heightPixels) {
	            dialog.getWindow()
	                    .setLayout((int) (dm.widthPixels * (0.5)), (int) (dm.heightPixels * (0.5)));
			} else {
	            dialog.getWindow()
				.setLayout((int) (dm.widthPixels * (0.8)), (int) (dm.heightPixels * (0.3)));
			}
        }
    }

    /**
     * Set this before the user can tap confirm; a listener set later misses that tap.
     */
    public void setOnExitListener(OnExitListener listener) {
        this.mExitListener = listener;
    }

    /**
     * Callback for the confirm button, called after the dialog is dismissed.
     */
    public interface OnExitListener {
        void exitSuccess(int status);
    }


}
