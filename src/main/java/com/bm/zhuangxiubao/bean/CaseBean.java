package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * A case found by the search: id, title, memo and picture.
 */
public class CaseBean implements Serializable {
	private String id;
	private String title;
	private String memo;
	private String picurl;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMemo() {
		return memo;
	}

	public String getPicurl() {
		return picurl;
	}
}
