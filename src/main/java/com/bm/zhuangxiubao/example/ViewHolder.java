/*
 * Holds the child views of one item layout so they are found once and then reused: baseView is the
 * item's root, and the image, check boxes, button, text views and the like, collect and comment
 * rows are stored beside it. The fields are package-private, so code in this package can read them
 * directly or through the matching getters and setters, which do nothing but read and write.
 */
package com.bm.zhuangxiubao.example;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
	View baseView;
	ImageView image;
	CheckBox heart_rb;
	CheckBox star_cb;
	Button notes_b;
	TextView heart_tv;
	TextView star_tv;
	TextView notes_tv;
	TextView picTitle_tv;
	TextView picCount_tv;
	LinearLayout linear_like;
	LinearLayout linear_collect;
	LinearLayout linear_comment;

	/**
	 * Only baseView is set here; every other field stays null until its setter is called or it is
	 * assigned directly.
	 */
	public ViewHolder(View baseView) {
		this.baseView = baseView;
	}

	/**
	 * Each getter returns null until the matching field has been filled.
	 */
	public ImageView getImage() {
		return image;
	}

	public void setImage(ImageView image) {
		this.image = image;
	}

	public CheckBox getHeart_rb() {
		return heart_rb;
	}

	public void setHeart_rb(CheckBox heart_rb) {
		this.heart_rb = heart_rb;
	}

	public CheckBox getStar_cb() {
		return star_cb;
	}

	public void setStar_cb(CheckBox star_cb) {
		this.star_cb = star_cb;
	}

	public Button getNotes_b() {
		return notes_b;
	}

	public void setNotes_b(Button notes_b) {
		this.notes_b = notes_b;
	}

	public TextView getHeart_tv() {
		return heart_tv;
	}

	public void setHeart_tv(TextView heart_tv) {
		this.heart_tv = heart_tv;
	}

	public TextView getStar_tv() {
		return star_tv;
	}

	public void setStar_tv(TextView star_tv) {
		this.star_tv = star_tv;
	}

	public TextView getNotes_tv() {
		return notes_tv;
	}

	public void setNotes_tv(TextView notes_tv) {
		this.notes_tv = notes_tv;
	}

	public TextView getPicTitle_tv() {
		return picTitle_tv;
	}

	public void setPicTitle_tv(TextView picTitle_tv) {
		this.picTitle_tv = picTitle_tv;
	}

	public TextView getPicCount_tv() {
		return picCount_tv;
	}

	public void setPicCount_tv(TextView picCount_tv) {
		this.picCount_tv = picCount_tv;
	}

	public LinearLayout getLinear_like() {
		return linear_like;
	}

	public void setLinear_like(LinearLayout linear_like) {
		this.linear_like = linear_like;
	}

	public LinearLayout getLinear_collect() {
		return linear_collect;
	}

	public void setLinear_collect(LinearLayout linear_collect) {
		this.linear_collect = linear_collect;
	}

	public LinearLayout getLinear_comment() {
		return linear_comment;
	}

	public void setLinear_comment(LinearLayout linear_comment) {
		this.linear_comment = linear_comment;
	}

}
