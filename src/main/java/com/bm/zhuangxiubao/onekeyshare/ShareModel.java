/*
 * Filled through setters before sharing; imagePath and comefrom have no getters, so ShareUtil can
 * only send title, text and url.
 */
package com.bm.zhuangxiubao.onekeyshare;

/**
 * What to share: title, text, picture, link and the screen it comes from.
 */
public class ShareModel {

	private String title;
	/**
	 * text may stay null; ShareUtil then shares the url alone instead of text, a space and the
	 * url.
	 */
	private String text;
	private String imagePath;
	private String url;
	private String comefrom;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComefrom(String comefrom) {
		this.comefrom = comefrom;
	}
}
