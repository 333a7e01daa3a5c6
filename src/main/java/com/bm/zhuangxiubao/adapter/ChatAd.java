/*
 * Renders chat entries into rows of one layout that holds both an own side and an other side, and
 * each entry's asktype picks which side is visible. setConvertView reuses or inflates the row,
 * fills the chosen side's text and picture through setMsgViewVisibility, and attaches tap
 * listeners that open BigImgAc with a full-size picture URL. A picture value starting with "file"
 * is used as is. Any other value is a name appended to IMAGE_URL together with a size part.
 */
package com.bm.zhuangxiubao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.BigImgAc;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.bean.Chat;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.util.Tools;
import com.bm.zhuangxiubao.view.RoundImageView;
import com.bm.zhuangxiubao.view.emoji.EmojiTextView;

import java.util.ArrayList;

public class ChatAd extends BaseAd<Chat> {

	/**
	 * Prefix for server pictures. Callers append "_<w>_<h>_" and the picture name, so the value
	 * carries no trailing separator.
	 */
	private final String IMAGE_URL = "http://pic.homeapp.example/img/com/ask";

	public ChatAd(Activity mActivity) {
		super(mActivity);
	}

	/**
	 * Keeps the caller's list object, not a copy. The tap listeners read this list again at tap
	 * time.
	 */
	public void setData(ArrayList<Chat> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	/** 自己的消息 */
	private static final int MY_MSG = 0;
	/** 别人的消息 */
	private static final int OTHER_MSG = 1;

	/**
	 * Holder saved on the row with setTag, so the findViewById lookups run only when a row is
	 * first inflated.
	 */
	class Views {
		RoundImageView riv_other;
		RelativeLayout rl_msg_other;
		EmojiTextView tv_msg_ohter;
		ImageView iv_other_img;
		RoundImageView riv_my;
		RelativeLayout rl_msg_my;
		EmojiTextView tv_msg_my;
		ImageView iv_my_img;
	}

	/**
	 * 点击获取录音url监听
	 */
	public interface GetAudioUrlListener {
		public void getUrl(View view, String url);
	}

	@Override
	protected View setConvertView(View convertView, final int position) {
		Views views = null;
		if (convertView == null) {
			views = new Views();
			convertView = mInflater.inflate(R.layout.item_chat, null);
			views.riv_other = (RoundImageView) convertView.findViewById(R.id.riv_other);
			views.rl_msg_other = (RelativeLayout) convertView.findViewById(R.id.rl_msg_other);
			views.tv_msg_ohter = (EmojiTextView) convertView.findViewById(R.id.tv_msg_ohter);
			views.iv_other_img = (ImageView) convertView.findViewById(R.id.iv_other_img);
			views.riv_my = (RoundImageView) convertView.findViewById(R.id.riv_my);
			views.rl_msg_my = (RelativeLayout) convertView.findViewById(R.id.rl_msg_my);
			views.tv_msg_my = (EmojiTextView) convertView.findViewById(R.id.tv_msg_my);
			views.iv_my_img = (ImageView) convertView.findViewById(R.id.iv_my_img);
			convertView.setTag(views);
		} else {
			views = (Views) convertView.getTag();
		}

		// Colors are set on every bind, not only at inflation, because a recycled row may carry
		// state from another entry.
		views.tv_msg_my.setTextColor(Color.WHITE);
		views.tv_msg_ohter.setTextColor(Color.BLACK);

		final Chat item = mDatas.get(position);
		// A null entry, or an asktype other than 0 or 1, sets no visibility or content, so the row
		// keeps whatever its previous bind left.
		if (item != null) {
			if (item.getAsktype() == MY_MSG) {
				setPersonViewVisiblity(views, true);
				// fromHtml(...).toString() parses the message as markup and keeps only the text,
				// so "a&amp;b" shows as "a&b".
				setMsgViewVisibility(views.tv_msg_my, views.iv_my_img, Html.fromHtml(item.getMsginfo()).toString(), item.getMsgpic());
			} else if (OTHER_MSG == item.getAsktype()) {
				setPersonViewVisiblity(views, false);
				setMsgViewVisibility(views.tv_msg_ohter, views.iv_other_img, Html.fromHtml(item.getMsginfo()).toString(), item.getMsgpic());
			}
		}

		// 点击查看大图
		views.iv_my_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is replaced on each bind and looks the entry up by position when
				// tapped, so it sees the list as it is at tap time.
				String url = "";
				// A "file" path opens unchanged. Any other name gets a SCREEN_WIDHT square: a
				// width of 720 and the name "p.jpg" give IMAGE_URL + "_720_720_p.jpg".
				if (mDatas.get(position).getMsgpic().startsWith("file")) {
					url = mDatas.get(position).getMsgpic();
				} else {
					url = IMAGE_URL + "_" + StaticField.SCREEN_WIDHT + "_" + StaticField.SCREEN_WIDHT + "_" + mDatas.get(position).getMsgpic();
				}

				Intent intent = new Intent(mActivity, BigImgAc.class);
				intent.putExtra("url", url);
				mActivity.startActivity(intent);
			}
		});
		views.iv_other_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The other side always builds a server URL and makes no "file" check.
				String url = IMAGE_URL + "_" + StaticField.SCREEN_WIDHT + "_" + StaticField.SCREEN_WIDHT + "_" + mDatas.get(position).getMsgpic();
				Intent intent = new Intent(mActivity, BigImgAc.class);
				intent.putExtra("url", url);
				mActivity.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Text and picture are shown or hidden separately by Tools.isNull, so a bubble may hold either
	 * one, both or neither. Inline thumbnails use 100x100: "p.jpg" loads IMAGE_URL +
	 * "_100_100_p.jpg".
	 */
	private void setMsgViewVisibility(EmojiTextView etv, ImageView iv_img, String msg, String msgpic) {
		if (!Tools.isNull(msg)) {
			etv.setVisibility(View.VISIBLE);
			etv.setText(msg);
		} else {
			etv.setVisibility(View.GONE);
		}
		if (!Tools.isNull(msgpic)) {
			iv_img.setVisibility(View.VISIBLE);
			if (msgpic.startsWith("file")) {
				IMApplication.getApplication().displayImage(msgpic, iv_img);
			} else {
				IMApplication.getApplication().displayImage(IMAGE_URL + "_100_100_" + msgpic, iv_img);
			}
		} else {
			iv_img.setVisibility(View.GONE);
		}
	}

	/** 设置两个人的显隐 */
	private void setPersonViewVisiblity(final Views views, boolean isShowMy) {
		// With isShowMy true, the own avatar and bubble show and the other pair is hidden; false
		// does the reverse.
		views.riv_other.setVisibility(isShowMy ? View.GONE : View.VISIBLE);
		views.rl_msg_other.setVisibility(isShowMy ? View.GONE : View.VISIBLE);
		views.riv_my.setVisibility(isShowMy ? View.VISIBLE : View.GONE);
		views.rl_msg_my.setVisibility(isShowMy ? View.VISIBLE : View.GONE);
	}
}
