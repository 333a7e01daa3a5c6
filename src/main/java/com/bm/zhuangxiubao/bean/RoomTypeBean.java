/*
 * Read-only pair of a house type id and its display name, both kept as strings.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * A house type.
 */
public class RoomTypeBean implements Serializable {
	private String roomtypeid;
	private String roomtypename;

	public String getRoomtypeid() {
		return roomtypeid;
	}

	public String getRoomtypename() {
		return roomtypename;
	}
}
