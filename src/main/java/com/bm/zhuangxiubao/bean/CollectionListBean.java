/*
 * Wraps one page of favourites: the paging conditions, held under the name collections, and the
 * MyFavorite entries on that page. Both fields stay null until set, and the getters return the
 * stored references directly.
 */
package com.bm.zhuangxiubao.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionListBean implements Serializable {
	
	private PagerConditions collections;
	private ArrayList<MyFavorite> favorites; 
	
	public PagerConditions getCollections() {
		return collections;
	}
	public void setCollections(PagerConditions collections) {
		this.collections = collections;
	}
	public ArrayList<MyFavorite> getFavorites() {
		return favorites;
	}
	public void setFavorites(ArrayList<MyFavorite> favorites) {
		this.favorites = favorites;
	}
	
	


}
