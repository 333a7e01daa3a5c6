/*
 * Pairs paging conditions with the ItemSchool entries on the current page.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SchoolList implements Serializable {
	private PagerConditions conditions;// 查询条件
	private ArrayList<ItemSchool> school;// 学校集

	public PagerConditions getConditions() {
		return conditions;
	}

	public void setConditions(PagerConditions conditions) {
		this.conditions = conditions;
	}

	public ArrayList<ItemSchool> getSchool() {
		return school;
	}

	public void setSchool(ArrayList<ItemSchool> school) {
		this.school = school;
	}

	@Override
	public String toString() {
		// Delegates to each ItemSchool's toString, so the output contains every item's full
		// contents text.
		return "SchoolList [conditions=" + conditions + ", school=" + school
				+ "]";
	}

}
