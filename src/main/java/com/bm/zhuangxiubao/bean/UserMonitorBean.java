/*
 * Pairs a ConditionBean with the MonitorListBean entries for one user's inspection page; unlike
 * GetUserMonitor it uses these types instead of PagerConditions and ItemUserMonitor.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserMonitorBean implements Serializable {
	
	private ConditionBean conditions;
	private ArrayList<MonitorListBean> monitorlist;
	
	public ConditionBean getConditions() {
		return conditions;
	}
	public void setConditions(ConditionBean conditions) {
		this.conditions = conditions;
	}
	public ArrayList<MonitorListBean> getMonitorlist() {
		return monitorlist;
	}
	public void setMonitorlist(ArrayList<MonitorListBean> monitorlist) {
		this.monitorlist = monitorlist;
	}
	
	
	

}
