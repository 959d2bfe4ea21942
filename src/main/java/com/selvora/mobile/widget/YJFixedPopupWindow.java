package com.selvora.mobile.widget;

import android.widget.PopupWindow;

/**
 * The PopupWindow base of the floating ball. Its content view and size are set after creation,
 * and it is placed with showAtLocation and update.
 */
public class YJFixedPopupWindow extends PopupWindow {

	public YJFixedPopupWindow() {
		super();
	}
}
