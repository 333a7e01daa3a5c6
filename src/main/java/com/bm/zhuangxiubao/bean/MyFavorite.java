package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * A favourite: its type (大学堂, 案例, 每日提醒), the object it points to, title and picture.
 */
public class MyFavorite implements Serializable {
	private String favtype;
	private String objectid;
	private String title;
	private String summary;
	private String picurl;

	public String getFavtype() {
		return favtype;
	}

	public String getObjectid() {
		return objectid;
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
