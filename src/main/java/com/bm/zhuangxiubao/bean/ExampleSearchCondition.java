/*
 * Holds one named group of case search options and its ItemExampleSearchCondition entries, giving
 * a two-level filter with the group name on top and its items beneath.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;
import java.util.ArrayList;

// 案例查询条件实体类(二级查找)
public class ExampleSearchCondition implements Serializable {

	private String name;// 名字
	private ArrayList<ItemExampleSearchCondition> items;// 项集合

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<ItemExampleSearchCondition> getItems() {
		return items;
	}

	public void setItems(ArrayList<ItemExampleSearchCondition> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		// The printed label is SearchConditions rather than the class name, which matters when
		// searching logs for this type.
		return "SearchConditions [name=" + name + ", items=" + items + "]";
	}

}
