package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * A picture: an example of a category (imgname) or one picked for upload (title, url).
 */
public class PicBean implements Serializable {
	private String imgname;
	private String title;
	private String descriptions;
	private String url;

	public PicBean(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public String getImgname() {
		return imgname;
	}

	public String getTitle() {
		return title;
	}

	public String getDescriptions() {
		return descriptions;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
