package com.selvora.mobile.widget;

import java.util.HashMap;

/**
 * Values handed to an inner view, kept by the operator under the view's index.
 */
public class YJTransferInfo implements Cloneable {

	private final int index;

	private HashMap<String, Object> elements = new HashMap<String, Object>();

	public YJTransferInfo(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void addElement(String key, Object value) {
		elements.put(key, value);
	}

	/**
	 * null when the key is absent.
	 */
	public Object getValueByKey(String key) {
		return elements.get(key);
	}

	/**
	 * The copy has its own map, so changing it leaves this one as it is.
	 */
	@Override
	public YJTransferInfo clone() throws CloneNotSupportedException {
		YJTransferInfo copy = (YJTransferInfo) super.clone();
		copy.elements = new HashMap<String, Object>(elements);
		return copy;
	}

	@Override
	public String toString() {
		return "YJTransferInfo{index=" + index + ", elements=" + elements + "}";
	}
}
