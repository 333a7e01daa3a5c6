package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * A category of the site photos: name, count and a cover picture.
 */
public class ItemUserImage implements Serializable {
	private String typeid;
	private String typename;
	private String count;
	private String picurl;

	public String getTypeid() {
		return typeid;
	}

	public String getTypename() {
		return typename;
	}

	public String getCount() {
		return count;
	}

	public String getPicurl() {
		return picurl;
	}
}
