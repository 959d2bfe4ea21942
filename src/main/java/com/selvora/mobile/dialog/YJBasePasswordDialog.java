/*
 * Gives password dialogs a YJPasswordObserver whose initInputMap, onTextEmpty and updateView
 * overrides call this class's abstract methods of the same names, and passes every other protected
 * helper straight through to that observer. A subclass supplies the field setup, the empty-field
 * handling and the view refresh. It calls the helpers to register fields, to read or set their
 * state and to fetch tip texts.
 */
package com.selvora.mobile.dialog;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvora.mobile.utils.YJPasswordObserver;

/**
 * Base for password dialogs. Input tracking and tip texts are delegated to a YJPasswordObserver,
 * as in YJBasePasswordFragment.
 */
public abstract class YJBasePasswordDialog extends YJBaseDialog {

	/**
	 * It is assigned only in the constructor, so every helper below works on the same observer and
	 * the fields registered with it.
	 */
	private YJPasswordObserver passwordObserver;

	public YJBasePasswordDialog(Context context) {
		super(context);
		// Created here, so it exists before onCreate, where subclasses register their fields.
		passwordObserver = new YJPasswordObserver(context, this) {
			// Each override calls the outer dialog's method of the same name, so the subclass's
			// code runs whenever the observer calls it.
			@Override
			public void initInputMap() {
				YJBasePasswordDialog.this.initInputMap();
			}

			@Override
			public void onTextEmpty(EditText et) {
				YJBasePasswordDialog.this.onTextEmpty(et);
			}

			@Override
			public void updateView(EditText et) {
				YJBasePasswordDialog.this.updateView(et);
			}
		};
	}

	protected abstract void initInputMap();

	protected abstract void updateView(EditText et);

	protected abstract void onTextEmpty(EditText et);

	protected boolean getInputState() {
		return passwordObserver.getInputState();
	}

	protected void addEditText(EditText et, ImageView ivDelete) {
		passwordObserver.addEditText(et, ivDelete);
	}

	protected ImageView setEditState(EditText et, boolean isRight) {
		return passwordObserver.setEditState(et, isRight);
	}

	protected boolean getEditState(EditText et) {
		return passwordObserver.getEditState(et);
	}

	protected ImageView getCurrentTipView(EditText et) {
		return passwordObserver.getCurrentTipView(et);
	}

	protected void updateState(boolean isRight, EditText et) {
		passwordObserver.updateState(isRight, et);
	}

	protected String getPasswordShortNumericalTips() {
		return passwordObserver.getPasswordShortNumericalTips();
	}

	protected String getPasswordNotIdenticalTips() {
		return passwordObserver.getPasswordNotIdenticalTips();
	}

	protected String getEnterPasswordAgainTips() {
		return passwordObserver.getEnterPasswordAgainTips();
	}
}
