/*
 * A chat screen where a logged-in customer sends questions made of text, emoji and an optional
 * cropped photo, and sees the conversation fetched from the server. init reads the customer id
 * from the "userInfo" preferences, starts the ask-list fetch and, if the Intent carries a message
 * id, marks that message read. Each network reply comes back through requestSuccess or
 * requestFail, dispatched on its sign string. A photo is picked, cropped and uploaded before
 * sending, and the returned name is kept in mPicName so the next send attaches it.
 * isScorll2Bottom, kept up to date by onScroll, decides whether refreshed data jumps the list to
 * its newest row.
 */
package com.bm.zhuangxiubao.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.adapter.ChatAd;
import com.bm.zhuangxiubao.adapter.EmojiAdapter;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.bean.Chat;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.NetGetAskList;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.util.GetImgUtil;
import com.bm.zhuangxiubao.util.Tools;
import com.bm.zhuangxiubao.view.emoji.EmojiUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

@InjectLayer(R.layout.ac_chat)
public class ChatAc extends BaseAc implements OnItemClickListener,
		OnScrollListener, OnFocusChangeListener {

	@InjectView
	private EditText et_context;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private Button btn_send;
	@InjectView
	private ListView lv_chat;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageButton ibtn_back;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageView iv_carema;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageButton ibtn_biaoqing;
	@InjectView
	private GridView gv_emoji;
	@InjectView
	private TextView tv_focus;
	/**
	 * Messages shown in the list; a fetched ask list replaces it wholesale, and each send appends
	 * to whichever list is current.
	 */
	private ArrayList<Chat> mChats;
	private GetImgUtil mGetImgUtil;
	private ChatAd mChatAd;
	/**
	 * Server-side name of the uploaded image, empty when none; the upload callback sets it and a
	 * successful create-ask clears it.
	 */
	private String mPicName = "";
	/**
	 * Set when cropping finishes; sendMsg then builds the local bubble with the image path and
	 * resets it, so it covers one send only.
	 */
	private boolean isHavaPic;
	private Chat mChat;
	private String mUserID;
	private NetGetAskList mGetAskList;
	/**
	 * Empty for the first fetch; after a create-ask it holds the result id the server returned.
	 */
	private String mAskId = "";
	private String type;
	/**
	 * Starts true so the first load lands on the newest message.
	 */
	private boolean isScorll2Bottom = true;
	private String mMsgId;

	@InjectInit
	private void init() {
		// An empty customer id means no fetch here, and sendMsg then only resets the button.
		SharedPreferences contextSp = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		this.mUserID = contextSp.getString("customerId", "");

		this.mChatAd = new ChatAd(this);
		this.lv_chat.setAdapter(mChatAd);
		this.lv_chat.setOnScrollListener(this);
		// Touching the list closes the emoji grid and keyboard; returning false leaves scrolling
		// and clicks to the list.
		this.lv_chat.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (gv_emoji.getVisibility() == View.VISIBLE) {
					gv_emoji.setVisibility(View.GONE);
				}
				hideSoftInputMethod(et_context);
				return false;
			}
		});
		mChats = new ArrayList<Chat>();
		this.et_context.setOnFocusChangeListener(this);
		this.gv_emoji.setAdapter(new EmojiAdapter(this));
		this.gv_emoji.setOnItemClickListener(this);
		// One timestamp is shared by both requests below, each signed with Tools.getSign over it.
		String timestamp = String.valueOf(System.currentTimeMillis());
		
		if (!Tools.isNull(mUserID)) {
			mGetAskList = new NetGetAskList();
			mGetAskList.getAskList(handler_request, mUserID, mAskId, timestamp,
					Tools.getSign(timestamp));
		}
		// 有消息id则标记为已读
		mMsgId = getIntent().getStringExtra("msgid");
		if (!Tools.isNull(mMsgId)) {
			DataService.getInstance().SetUnreadMessageToReadById(handler_request,
					mMsgId, timestamp, Tools.getSign(timestamp));
		}

	}

	

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mGetAskList != null) {
			// mGetAskList stays null when no customer id was found, hence the check.
			mGetAskList.setContinue(false);
		}

	}

	/**
	 * Bound through InjectBinder to the send, back, camera and emoji buttons.
	 */
	void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		case R.id.iv_carema:
			// Created on first use; onActivityResult relies on it existing, which holds once the
			// camera button has opened the picker.
			if (mGetImgUtil == null) {
				mGetImgUtil = new GetImgUtil(this);
			}
			mGetImgUtil.showDialog();
			MobclickAgent.onEvent(this, "consultant_Photo");
			break;
		case R.id.ibtn_biaoqing:
			// Hiding the grid hands focus back to the text box, which raises the keyboard via
			// onFocusChange; showing it moves focus to tv_focus so the text box loses focus and
			// the keyboard hides.
			if (gv_emoji.isShown()) {
				gv_emoji.setVisibility(View.GONE);
				this.et_context.setFocusable(true);
				this.et_context.setFocusableInTouchMode(true);
				this.et_context.requestFocus();
			} else {
				tv_focus.requestFocus();
				gv_emoji.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_send:
			MobclickAgent.onEvent(this, "consultant_Submint");
			showPD();
			type = "0";
			// Disabled until the create-ask reply arrives, or re-enabled right away when there is
			// nothing to send.
			this.btn_send.setEnabled(false);
			String content = et_context.getText().toString();
			// Only both empty blocks a send: empty text with an uploaded picture still goes out.
			if (Tools.isNull(content) && Tools.isNull(mPicName)) {
				cancelPD();
				showToast("");
				this.btn_send.setEnabled(true);
			} else {
				sendMsg(content);
			}
			break;
		}
	}

	private void sendMsg(String content) {
		if (!Tools.isNull(mUserID)) {
			if (isHavaPic) {
				mChat = new Chat(mGetImgUtil.getImagePath().toString(), content);
				isHavaPic = false;
			} else {
				mChat = new Chat("", content);
			}

			// The bubble appears before the server confirms it, and the list is forced to the last
			// row whatever isScorll2Bottom says.
			mChat.setAsktype(0);
			mChats.add(mChat);
			setData2ListView();
			lv_chat.setSelection(mChats.size() - 1);
			String timestamp = String.valueOf(System.currentTimeMillis());
			// mPicName is the upload's server-side name, while the local bubble above uses the
			// device image path.
			DataService.getInstance().CreateAsk(handler_request, type,
					mUserID, mPicName, content, mUserID, "",
					timestamp, Tools.getSign(timestamp));
		} else {
			cancelPD();
			this.btn_send.setEnabled(true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers or crops are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 相册
			case 110:
				// 保存相册图片并进行裁剪
				if (mGetImgUtil.saveBitmapFromGallery(data)) {
					// 裁剪图片
					mGetImgUtil.cropImageUri();
				} else {
					showToast("");
				}
				break;
			// 拍照
			case 111:
				if (mGetImgUtil.saveBitmapFromCamera()) {
					// 裁剪图片
					mGetImgUtil.cropImageUri();
				} else {
					showToast("");
				}
				break;
			// 裁剪图片完成
			case 112:
				// Set now, before the upload finishes; the crop is previewed in the camera button
				// from the SD-card file and uploaded at once.
				isHavaPic = true;
				System.out.println(mGetImgUtil.getImagePath().toString());
				IMApplication.getIMApplication().displayImage(
						"file://" + StaticField.SDCARD_PATH + "/"
								+ mGetImgUtil.getImageName(), this.iv_carema);
				showPD();
				upLoadImage(mGetImgUtil.getImageName());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Posts the cropped file as a multipart form; on status 0 the response body is the server name
	 * and goes into mPicName, while any other status only dismisses the progress dialog and leaves
	 * mPicName as it was.
	 */
	private void upLoadImage(String pic_name) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("type", "");
		HashMap<String, File> files = new HashMap<String, File>();
		File file = new File(StaticField.SDCARD_PATH, pic_name);
		files.put("", file);
		FastHttp.ajaxForm("http://app.example/ImageHandler.ashx", params, files,
				new AjaxCallBack() {

					@Override
					public boolean stop() {
						// Returning false lets the request run to completion.
						return false;
					}

					@Override
					public void callBack(ResponseEntity status) {
						switch (status.getStatus()) {
						case 0:
							cancelPD();
							if (status.getContentAsString() != null) {
								String pic_name = status.getContentAsString();
								if (!Tools.isNull(pic_name)) {
									mPicName = pic_name;
								}
							}
							break;
						default:
							cancelPD();
						}
					}
				});
	}

	/**
	 * Replies are routed by sign; unmatched signs are ignored.
	 */
	@Override
	protected void requestSuccess(String sign, Bundle bundle) {

		// 创建问题
		if (StaticField.CREATE_ASK.equals(sign)) {
			cancelPD();
			this.btn_send.setEnabled(true);
			// Clearing text, preview and picture name readies the box for the next question.
			this.et_context.setText(null);
			this.iv_carema.setImageResource(R.drawable.iv_carema);
			this.mPicName = "";
			ResultBean resultbean = (ResultBean) bundle
					.getSerializable("data");
			if (resultbean != null) {
				mAskId = resultbean.getResult();
			}
			cancelPD();

		}
		// 加载聊天文字
		else if (StaticField.GET_ASK_LIST.equals(sign)) {
			cancelPD();
			// The fetched list replaces local messages, then goes to the adapter.
			mChats = (ArrayList<Chat>) bundle
					.getSerializable("data");
			setData2ListView();
		} else if (Tools.judgeStringEquals(sign,
				StaticField.UPDATE_USER_REGISTERION_ID)) {
			cancelPD();
			ResultBean result = (ResultBean) bundle
					.getSerializable("data");
			System.out.println(bundle.getString("msg"));
		}
		// 将消息标记为已读
		else if (Tools.judgeStringEquals(sign,
				StaticField.SET_UNREADMESSAGE_TOREADBYID)) {
			cancelPD();
			System.out.println(bundle.getString("msg"));
		}
	}

	/**
	 * Pushes the list to the adapter and only jumps to the newest row if the user was already at
	 * the bottom, so reading older messages isn't interrupted.
	 */
	private void setData2ListView() {
		mChatAd.setData(mChats);
		if (isScorll2Bottom) {
			lv_chat.setSelection(mChats.size() - 1);
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		// Only a failed create-ask needs the send button restored.
		if (StaticField.CREATE_ASK.equals(sign)) {
			this.btn_send.setEnabled(true);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_context:
			if (hasFocus) {
				gv_emoji.setVisibility(View.GONE);
				showSoftInputMethod(et_context);
			} else {
				hideSoftInputMethod(et_context);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.gv_emoji:
			// The grid position indexes EMOJI_NAME directly, so EmojiAdapter must list emoji in
			// the same order.
			et_context.append(EmojiUtil.EMOJI_NAME[position]);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible row 10 with 8 rows showing out of 18 gives 10 + 8 = 18, so the
		// bottom is in view.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			isScorll2Bottom = true;
		} else {
			isScorll2Bottom = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	protected void getRegId(final String regId) {
		String timestamp = String.valueOf(System.currentTimeMillis());
		DataService.getInstance().UpdateUserRegisterationId(handler_request,
				Tools.getDeviceId(this), regId, timestamp,
				Tools.getSign(timestamp));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open emoji grid first and is consumed; otherwise it acts as normal.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& this.gv_emoji.getVisibility() == View.VISIBLE) {
			this.gv_emoji.setVisibility(View.GONE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.gv_emoji.getVisibility() == View.VISIBLE) {
			this.gv_emoji.setVisibility(View.GONE);
		}
		hideSoftInputMethod(et_context);
		return super.onTouchEvent(event);
	}
}
