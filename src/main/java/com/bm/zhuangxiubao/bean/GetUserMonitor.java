/*
 * Pairs paging conditions, held under the name collections, with one page of ItemUserMonitor
 * entries for a user's inspection list. Both fields are plain references with no copying or null
 * checks.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetUserMonitor implements Serializable {

	private PagerConditions collections;
	private ArrayList<ItemUserMonitor> monitorlist;

	public PagerConditions getCollections() {
		return collections;
	}

	public void setCollections(PagerConditions collections) {
		this.collections = collections;
	}

	public ArrayList<ItemUserMonitor> getMonitorlist() {
		return monitorlist;
	}

	public void setMonitorlist(ArrayList<ItemUserMonitor> monitorlist) {
		this.monitorlist = monitorlist;
	}

	@Override
	public String toString() {
		return "GetUserMonitor [collections=" + collections + ", monitorlist="
				+ monitorlist + "]";
	}

}
