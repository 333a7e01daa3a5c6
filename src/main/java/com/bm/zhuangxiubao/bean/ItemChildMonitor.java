/*
 * Represents one follow-up entry under an inspection record, holding the creator id, the child id,
 * the message, a numeric record type and the images attached to this follow-up. It is the element
 * type of the child list in GetMonitorById.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemChildMonitor implements Serializable {
	
	private String childcreatorid;//	String	巡检人Id
	private String childid;//	String	巡检子编号
	private String childmessage;//	String	巡检留言
	/**
	 * Being an int, an unset type is 0, which is neither of the two codes listed beside it.
	 */
	private int monitortype;//	int	记录类型 1--现场未解决 2现场已解决
	private ArrayList<ItemImage> imagelist;//	List<image>

	
	public String getChildcreatorid() {
		return childcreatorid;
	}
	public void setChildcreatorid(String childcreatorid) {
		this.childcreatorid = childcreatorid;
	}
	public String getChildid() {
		return childid;
	}
	public void setChildid(String childid) {
		this.childid = childid;
	}
	public String getChildmessage() {
		return childmessage;
	}
	public void setChildmessage(String childmessage) {
		this.childmessage = childmessage;
	}
	
	public int getMonitortype() {
		return monitortype;
	}
	public void setMonitortype(int monitortype) {
		this.monitortype = monitortype;
	}
	public ArrayList<ItemImage> getImagelist() {
		return imagelist;
	}
	public void setImagelist(ArrayList<ItemImage> imagelist) {
		this.imagelist = imagelist;
	}
	@Override
	public String toString() {
		return "ItemChildMonitor [childcreatorid=" + childcreatorid
				+ ", childid=" + childid + ", childmessage=" + childmessage
				+ ", monitortype=" + monitortype + ", imagelist=" + imagelist
				+ "]";
	}
	

}
