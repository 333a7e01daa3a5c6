/*
 * Read-only record of one supervision entry: every field has a getter and none a setter.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * A supervision record of the list; state indexes the superviso_state labels.
 */
public class MonitorListBean implements Serializable {
	private String monitorid;
	private String typename;
	private String stagename;
	/**
	 * state is an int, so a missing value reads as 0; createtime stays plain text, never parsed
	 * here.
	 */
	private int state;
	private String message;
	private String createtime;

	public String getMonitorid() {
		return monitorid;
	}

	public String getTypename() {
		return typename;
	}

	public String getStagename() {
		return stagename;
	}

	public int getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	public String getCreatetime() {
		return createtime;
	}
}
