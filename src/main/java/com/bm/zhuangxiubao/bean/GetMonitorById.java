/*
 * Carries one inspection record: its id, message, creator id, time, status and image list, plus
 * the ItemChildMonitor follow-ups nested under it. Each follow-up holds its own images and
 * message, so a full record is a two-level tree. All scalar fields, including status and
 * createtime, are Strings that nothing here parses or checks.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetMonitorById implements Serializable {
	
	private String monitorid;//String	巡检总编号
	private ArrayList<ItemImage> imagelist;//List<image>
	private String message;//	String	巡检留言
	private String creatorid;//	String	巡检人Id
	private String createtime;//	String	巡检时间
	/**
	 * Status is matched as text, "1" or "2" per the note, so null or any other string matches
	 * neither state.
	 */
	private String status;//	String	状态，1-未解决、2-已解决
	private ArrayList<ItemChildMonitor> childmonitorlist;//	List<childMonitor>
	
	public String getMonitorid() {
		return monitorid;
	}
	public void setMonitorid(String monitorid) {
		this.monitorid = monitorid;
	}
	public ArrayList<ItemImage> getImagelist() {
		return imagelist;
	}
	public void setImagelist(ArrayList<ItemImage> imagelist) {
		this.imagelist = imagelist;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getCreatorid() {
		return creatorid;
	}
	public void setCreatorid(String creatorid) {
		this.creatorid = creatorid;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public ArrayList<ItemChildMonitor> getChildmonitorlist() {
		return childmonitorlist;
	}
	public void setChildmonitorlist(ArrayList<ItemChildMonitor> childmonitorlist) {
		this.childmonitorlist = childmonitorlist;
	}
	@Override
	public String toString() {
		// Both lists are concatenated through their own toString, so the output includes every
		// image and child entry and grows with them.
		return "GetMonitorById [monitorid=" + monitorid + ", imagelist="
				+ imagelist + ", message=" + message + ", creatorid="
				+ creatorid + ", createtime=" + createtime + ", status="
				+ status + ", childmonitorlist=" + childmonitorlist + "]";
	}
	
	

}
