/*
 * Holds one query page that can carry both CaseBean and SchoolBean entries beside shared paging
 * conditions. The two lists are independent and each stays null unless set, so a reader should
 * check each for null before iterating.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryCasebean implements Serializable {

	private PagerConditions conditions;// 查询条件
	private ArrayList<CaseBean> cases;// 程序集合
	private ArrayList<SchoolBean> schools;// 程序集合


	
	public PagerConditions getConditions() {
		return conditions;
	}

	public void setConditions(PagerConditions conditions) {
		this.conditions = conditions;
	}

	public ArrayList<CaseBean> getCases() {
		return cases;
	}

	public void setCases(ArrayList<CaseBean> cases) {
		this.cases = cases;
	}
	
	public ArrayList<SchoolBean> getSchools() {
		return schools;
	}

	public void setSchools(ArrayList<SchoolBean> schools) {
		this.schools = schools;
	}


	
}
