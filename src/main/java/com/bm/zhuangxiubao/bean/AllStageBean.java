/*
 * Holds one construction stage as a set of string fields: its id and name, the crew code and
 * matching purchase code, a colour, four style strings and three flags. Every field is a String
 * with a plain getter and setter and no checks, so codes such as "1" and "-1" are kept as text and
 * must be compared with equals, not with == or as numbers.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding or
 * removing a field changes that id, and copies serialized before the change then fail to load.
 */
public class AllStageBean implements Serializable {
	private String stageid;//string	阶段编号
	private String stagename;//	string	阶段名称
	/**
	 * The crew code is kept exactly as given; nothing here checks that it lies in the 1 to 7 range
	 * listed beside it.
	 */
	private String schoolclass;// string	施工班级: 拆旧-1、水电-2、泥工-3、木工-4、结构-5 、油漆-6 、安装-7
	private String pruchaseid;//string	施工班级对应的采购编号: 水电-1、木工-4 、家具-5 、涂料-6 、家电-7 、窗帘-8 、软装-9 、
	private String color;// string	施工班级对应颜色代码
	private String cssfisrt;//第一个样式
	private String csscenter;//中间的样式
	private String csslast;//最后一个的样式
	private String cssoneday;//一个天的样式
	/**
	 * Despite its name, this field holds a purchase flag of "1" or "-1"; it stays null until set.
	 */
	private String stageinfo;//购买状态 1为购买，-1为未购买
	private String isstagestart;//string	阶段是否开始：1-开始、-1-未开始
	private String recordstate;//string	施工班级是否开始：1-开始、-1-未开始
	
	public String getStageid() {
		return stageid;
	}
	public void setStageid(String stageid) {
		this.stageid = stageid;
	}
	public String getStagename() {
		return stagename;
	}
	public void setStagename(String stagename) {
		this.stagename = stagename;
	}
	public String getSchoolclass() {
		return schoolclass;
	}
	public void setSchoolclass(String schoolclass) {
		this.schoolclass = schoolclass;
	}
	public String getPruchaseid() {
		return pruchaseid;
	}
	public void setPruchaseid(String pruchaseid) {
		this.pruchaseid = pruchaseid;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getCssfisrt() {
		return cssfisrt;
	}
	public void setCssfisrt(String cssfisrt) {
		this.cssfisrt = cssfisrt;
	}
	public String getCsscenter() {
		return csscenter;
	}
	public void setCsscenter(String csscenter) {
		this.csscenter = csscenter;
	}
	public String getCsslast() {
		return csslast;
	}
	public void setCsslast(String csslast) {
		this.csslast = csslast;
	}
	public String getCssoneday() {
		return cssoneday;
	}
	public void setCssoneday(String cssoneday) {
		this.cssoneday = cssoneday;
	}
	public String getStageinfo() {
		return stageinfo;
	}
	public void setStageinfo(String stageinfo) {
		this.stageinfo = stageinfo;
	}
	public String getIsstagestart() {
		return isstagestart;
	}
	public void setIsstagestart(String isstagestart) {
		this.isstagestart = isstagestart;
	}
	public String getRecordstate() {
		return recordstate;
	}
	public void setRecordstate(String recordstate) {
		this.recordstate = recordstate;
	}

}
