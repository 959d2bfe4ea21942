/*
 * A small confirm dialog whose title, message and button labels travel in the arguments Bundle,
 * while its callbacks are kept in fields. The setDialogArguments overloads build that Bundle and
 * keep only non-empty texts. onCreateView reads the Bundle back with empty-string defaults and
 * replaces layout texts only where a value is non-empty. Each button dismisses the dialog first
 * and then calls its listener; the close listener runs on dismiss and on cancel. onStart sizes the
 * window as a fraction of the screen, depending on whether width exceeds height.
 */
package com.selvora.mobile.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.selvora.common.ResLoader;

public class YJTipDialogFragment extends DialogFragment {
	static final String ARGUMENT_TITLE = "YJTipDialogFragment.title";
	static final String ARGUMENT_MESSAGE = "YJTipDialogFragment.msg";
	static final String ARGUMENT_POSITIVE = "YJTipDialogFragment.positiveText";
	static final String ARGUMENT_NEGATIVE = "YJTipDialogFragment.negativeText";

	private String title;
	private String msg;
	private String positiveText;
	private String negativeText;

	/**
	 * Read only in onCreateView, so it must be set before the view is created.
	 */
	private boolean isHideNegative = false;

	private OnClickListener cancelClickListener;
	private OnClickListener positiveClickListener;
	private OnDismissListener onCloseListener;

	/**
	 * With no arguments the four fields stay null; the isEmpty checks in onCreateView treat null
	 * like empty, so the layout's own texts remain.
	 */
	private void initArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			title = arguments.getString(ARGUMENT_TITLE, "");
			msg = arguments.getString(ARGUMENT_MESSAGE, "");
			positiveText = arguments.getString(ARGUMENT_POSITIVE, "");
			negativeText = arguments.getString(ARGUMENT_NEGATIVE, "");
		}
	}

	/**
	 * The close listener runs after super.dismiss() and receives the dialog from getDialog().
	 */
	@Override
	public void dismiss() {
		super.dismiss();

		if (onCloseListener != null) {
			onCloseListener.onDismiss(getDialog());
		}
	}

	public void hideNegativeButton(boolean isHid) {
		isHideNegative = isHid;
	}

	/**
	 * Cancel, e.g. by the back key, goes to the same close listener as dismiss, so one listener
	 * covers both ways of closing.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

		if (onCloseListener != null) {
			onCloseListener.onDismiss(dialog);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL,
				ResLoader.get(getActivity()).style("yj_TipDialog"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		initArguments();

		View contentView = inflater.inflate(
				ResLoader.get(getActivity()).layout(
						"yj_tip_dialogfragment"), container);
		TextView msgTV = (TextView) contentView.findViewById(ResLoader.get(
				getActivity()).id("gr_tip_dialogfragment_msg"));
		msgTV.setText(msg);
		Button cancelbtn = (Button) contentView.findViewById(ResLoader.get(
				getActivity()).id("gr_tip_dialogfragment_cancel_btn"));
		Button comfirmbtn = (Button) contentView.findViewById(ResLoader.get(
				getActivity()).id("gr_tip_dialogfragment_confirm_btn"));

		if (!TextUtils.isEmpty(title)) {
			TextView yj_tip_tv_title = (TextView) contentView
					.findViewById(ResLoader.get(getActivity()).id(
							"yj_tip_tv_title"));
			yj_tip_tv_title.setText(title);
		}
		if (!TextUtils.isEmpty(positiveText)) {
			comfirmbtn.setText(positiveText);
		}
		if (!TextUtils.isEmpty(negativeText)) {
			cancelbtn.setText(negativeText);
		}

		// Hiding the cancel button also hides the separator beside it, leaving only the confirm
		// button.
		if (isHideNegative) {
			cancelbtn.setVisibility(View.GONE);
			View separator = contentView.findViewById(ResLoader.get(
					getActivity()).id("yj_tip_dialogfragment_separator"));
			separator.setVisibility(View.GONE);
		}

		cancelbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// dismiss() runs first, so the close listener fires before the click listener.
				dismiss();
				if (cancelClickListener != null) {
					// Reports BUTTON_NEUTRAL, not BUTTON_NEGATIVE, so a listener testing the
					// button code must compare against NEUTRAL.
					cancelClickListener.onClick(getDialog(),
							DialogInterface.BUTTON_NEUTRAL);
				}
			}
		});
		comfirmbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (positiveClickListener != null) {
					positiveClickListener.onClick(getDialog(),
							DialogInterface.BUTTON_POSITIVE);
				}
			}
		});
		return contentView;
	}

	@Override
	public void onStart() {
		super.onStart();

		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Landscape uses 55% of each side, e.g. 1920x1080 gives 1056x594; otherwise (including
		// square screens) 80% width and 30% height, e.g. 1080x1920 gives 864x576.
		if (metric.widthPixels>metric.heightPixels) {
            getDialog()
            .getWindow()
            .setLayout(
                    (int) (metric.widthPixels * 0.55),
                    (int) (metric.heightPixels * 0.55));
        }else{
            getDialog()
            .getWindow()
            .setLayout(
                    (int) (metric.widthPixels * 0.8),
                    (int) (metric.heightPixels * 0.3));
        }

	}

	public void setCancelClickListener(OnClickListener cancelClickListener) {
		this.cancelClickListener = cancelClickListener;
	}

	public void setCloseClickListener(OnDismissListener closeClickListener) {
		onCloseListener = closeClickListener;
	}

	/**
	 * Passes null button texts, so the layout's default labels are kept.
	 */
	public void setDialogArguments(String msg) {
		setDialogArguments(msg, null, null);
	}

	public void setDialogArguments(String msg, String positiveText,
			String negativeText) {
		setDialogArguments(null, msg, positiveText, negativeText);
	}

	/**
	 * Empty or null values are left out of the Bundle, so onCreateView falls back to the layout
	 * text for them.
	 */
	public void setDialogArguments(String title, String msg,
			String positiveText, String negativeText) {
		Bundle arguments = new Bundle();
		if (!TextUtils.isEmpty(title)) {
			arguments.putString(ARGUMENT_TITLE, title);
		}

		if (!TextUtils.isEmpty(msg)) {
			arguments.putString(ARGUMENT_MESSAGE, msg);
		}
		if (!TextUtils.isEmpty(positiveText)) {
			arguments.putString(ARGUMENT_POSITIVE, positiveText);
		}
		if (!TextUtils.isEmpty(negativeText)) {
			arguments.putString(ARGUMENT_NEGATIVE, negativeText);
		}
		setArguments(arguments);
	}

	public void setPositiveClickListener(OnClickListener positiveClickListener) {
		this.positiveClickListener = positiveClickListener;
	}

}
