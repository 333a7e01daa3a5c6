package com.bm.zhuangxiubao.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A stage of my task list with its tasks.
 */
public class GetMyStageInventory implements Serializable {
	private String stagename;
	private ArrayList<GetMyStageInventoryItems> items;

	public String getStagename() {
		return stagename;
	}

	public ArrayList<GetMyStageInventoryItems> getItems() {
		return items;
	}
}
