package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * Reply of every web service call: code ("200" is success), message and the data.
 */
public class BaseBean<T> implements Serializable {
	private String code;
	private String msg;
	private T data;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
