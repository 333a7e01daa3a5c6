package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * An article in a list: id, title, summary and picture.
 */
public class HomeSchoolBean implements Serializable {
	private String id;
	private String title;
	private String summary;
	private String picurl;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getPicurl() {
		return picurl;
	}
}
