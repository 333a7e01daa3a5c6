/*
 * Describes the current stage of a project: stage id and name, days until the next milestone,
 * total days, a state code and a start time, all held as Strings. The day counts must be parsed
 * before use, for example 3 days left of 10 gives 10 - 3 = 7 days done.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;

public class ProjectStageInfoBean implements Serializable {
	
	private String stageid;//string	阶段编号
	private String stagename;//	string	阶段名称
	private String nextstageday;// string	距离下个节点多少天
	private String fulldays;//	string	一共为几天
	private String projectstate;// 当前阶段状态，-1--未开始，1--预约，2--开始，3--结束
	/**
	 * The start time is kept as the raw string given; no date format is enforced here.
	 */
	private String starttime;
	
	public String getProjectstate() {
		return projectstate;
	}

	public void setProjectstate(String projectstate) {
		this.projectstate = projectstate;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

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
	
	public String getNextstageday() {
		return nextstageday;
	}
	
	public void setNextstageday(String nextstageday) {
		this.nextstageday = nextstageday;
	}
	
	public String getFulldays() {
		return fulldays;
	}
	
	public void setFulldays(String fulldays) {
		this.fulldays = fulldays;
	}

}
