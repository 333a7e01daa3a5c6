package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * A task of my task list; isfinish "1" is done.
 */
public class GetMyStageInventoryItems implements Serializable {
	private String id;
	private String name;
	private String isfinish;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIsfinish() {
		return isfinish;
	}

	public void setIsfinish(String isfinish) {
		this.isfinish = isfinish;
	}
}
