package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * The newest app version: version code, name and download address.
 */
public class GetLatestVersion implements Serializable {
	private int code;
	private String name;
	private String url;

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
