/*
 * Places one stage on a schedule strip by day range, with stagebegin and stageend marking where it
 * starts and ends, plus a colour and a started flag. Begin and end are Strings, so both must be
 * parsed before any span is computed; a stage from day 3 to day 7 gives 7 - 3 = 4.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

public class ProjectStageListBean implements Serializable {
	
	private String stageid;//string	阶段编号
	private String stagename;//	string	阶段名称
	private String stagebegin;//	string	阶段天数开始位置
	private String stageend;//	string	阶段天数结束位置
	private String color;//	string	颜色
	/**
	 * The started flag is a String, so it is compared as text and is null when never set.
	 */
	private String isstagestart;//string	阶段是否开始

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
	
	public String getStagebegin() {
		return stagebegin;
	}
	
	public void setStagebegin(String stagebegin) {
		this.stagebegin = stagebegin;
	}
	
	public String getStageend() {
		return stageend;
	}
	
	public void setStageend(String stageend) {
		this.stageend = stageend;
	}
	
	public String getColor() {
		return color;
	}
	
	public void setColor(String color) {
		this.color = color;
	}

	public String getIsstagestart() {
		return isstagestart;
	}

	public void setIsstagestart(String isstagestart) {
		this.isstagestart = isstagestart;
	}

}
