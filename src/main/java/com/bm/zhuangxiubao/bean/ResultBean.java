package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * Data of a call that answers with one value (an id, a code, a count).
 */
public class ResultBean implements Serializable {
	private String result;

	public String getResult() {
		return result;
	}
}
