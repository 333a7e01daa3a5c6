package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * One choice of a case filter group.
 */
public class ItemExampleSearchCondition implements Serializable {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
