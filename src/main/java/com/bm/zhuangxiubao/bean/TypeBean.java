package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * A question category of a stage.
 */
public class TypeBean implements Serializable {
	private String id;
	private String typename;

	public String getId() {
		return id;
	}

	public String getTypename() {
		return typename;
	}
}
