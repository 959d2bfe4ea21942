/*
 * Read-only get_pop_image answer: a show flag and an image address.
 */
package com.selvora.game.sdk.net.model;

public class ShowPopImgResultBean {
	private int show;
	private String img;

	public int getShow() {
		return show;
	}

	public String getImg() {
		return img;
	}
}
