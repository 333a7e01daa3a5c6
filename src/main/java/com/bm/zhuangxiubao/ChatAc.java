/*
 * Implements a chat screen where the user sends text or image asks and sees the conversation, with
 * an emoji grid and soft-keyboard handling. init picks an identity, either the stored customer ID
 * or the telephony device ID, and loads the ask list. Images go camera icon, GetImgUtil dialog,
 * pick or capture, crop, then upload, and the upload callback stores the server's name in
 * mPicName. Sending adds the message to the list at once and posts CreateAsk with whatever
 * mPicName holds, so an image is only attached if its upload finished first. Server replies come
 * back through requestSuccess and requestFail, dispatched on the request sign.
 */
package com.bm.zhuangxiubao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.util.ToastUtil;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.bean.UserInfo;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.adapter.ChatAd;
import com.bm.zhuangxiubao.adapter.EmojiAdapter;
import com.bm.zhuangxiubao.bean.Chat;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.NetGetAskList;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.util.GetImgUtil;
import com.bm.zhuangxiubao.util.Tools;
import com.bm.zhuangxiubao.view.emoji.EmojiUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

@InjectLayer(R.layout.ac_chat)
public class ChatAc extends BaseAc implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, View.OnFocusChangeListener {
	/**
	 * Focus sink: when the emoji grid opens, focus moves here so the edit box loses it and
	 * onFocusChange hides the keyboard.
	 */
	@InjectView
	private TextView tv_focus;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageButton ibtn_back, ibtn_biaoqing;
	@InjectView
	private ListView lv_chat;
	@InjectView
	private GridView gv_emoji;
	@InjectView
	private EditText et_context;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private Button btn_send;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageView iv_carema;
	private ChatAd mChatAd;
	private Chat mChat;
	private ArrayList<Chat> mChats;
	private NetGetAskList mGetAskList;
	private GetImgUtil mGetImgUtil;
	/**
	 * mUserID goes into every request, type is set to "0" before each send, and mMsgId comes from
	 * the intent's "msgid" extra.
	 */
	private String mUserID, type, mMsgId;
	/**
	 * Server-side image name from the last upload; empty means no image, and it is cleared after
	 * each successful ask.
	 */
	private String mPicName = "";
	/**
	 * Starts empty for the first list request, then holds the ID returned by CreateAsk.
	 */
	private String mAskId = "";
	/**
	 * True when the last scroll event found the list's end visible; new data only auto-scrolls
	 * then. Starts true so the first load lands on the newest message.
	 */
	private boolean isScorll2Bottom = true;
	/**
	 * Set by the crop result and cleared by the next sendMsg, which then shows the local image
	 * path in the new bubble.
	 */
	private boolean isHavaPic;

	@InjectInit
	private void init() {
		// Stored user info is JSON; without it, the telephony device ID is used as the user ID.
		if (!TextUtils.isEmpty(IMApplication.getUserInfo())) {
			mUserID = new Gson().fromJson(IMApplication.getUserInfo(),
					UserInfo.class).customerId;
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			mUserID = telephonyManager.getDeviceId();
		}
		mChatAd = new ChatAd(this);
		lv_chat.setAdapter(mChatAd);
		lv_chat.setOnScrollListener(this);
		// Touching the list closes the emoji grid and keyboard; returning false lets the list
		// still scroll.
		lv_chat.setOnTouchListener(new View.OnTouchListener() {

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
		et_context.setOnFocusChangeListener(this);
		gv_emoji.setAdapter(new EmojiAdapter(this));
		gv_emoji.setOnItemClickListener(this);
		// One timestamp, and the signature Tools.getSign builds from it, is shared by both startup
		// requests.
		String timestamp = String.valueOf(System.currentTimeMillis());
		if (!Tools.isNull(mUserID)) {
			mGetAskList = new NetGetAskList();
			mGetAskList.getAskList(handler_request, mUserID, mAskId, timestamp,
					Tools.getSign(timestamp));
		}

		mMsgId = getIntent().getStringExtra("msgid");
		// Marks the message read only when the launching intent carried a msgid extra.
		if (!Tools.isNull(mMsgId)) {
			DataService.getInstance().SetUnreadMessageToReadById(
					handler_request, mMsgId, timestamp, Tools.getSign(timestamp));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mGetAskList stays null when init had no user ID, hence the check.
		if (mGetAskList != null) {
			mGetAskList.setContinue(false);
		}
	}

	void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		case R.id.iv_carema:
			// Created lazily here; onActivityResult relies on this instance existing.
			if (mGetImgUtil == null) {
				mGetImgUtil = new GetImgUtil(this);
			}
			mGetImgUtil.showDialog();
			break;
		case R.id.ibtn_biaoqing:
			// Hiding the grid hands focus back to the edit box, which shows the keyboard through
			// onFocusChange; showing it moves focus to tv_focus, which hides the keyboard.
			if (gv_emoji.isShown()) {
				gv_emoji.setVisibility(View.GONE);
				et_context.setFocusable(true);
				et_context.setFocusableInTouchMode(true);
				et_context.requestFocus();
			} else {
				tv_focus.requestFocus();
				gv_emoji.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_send:
			// The button stays disabled until validation fails, sendMsg finds no user ID, or a
			// CREATE_ASK success or failure comes back, which blocks double sends.
			showPD();
			type = "0";
			btn_send.setEnabled(false);
			String content = et_context.getText().toString();
			// Sending needs text or an uploaded image name; both blank stops here.
			if (Tools.isNull(content) && Tools.isNull(mPicName)) {
				cancelPD();
				showToast("请输入内容");
				btn_send.setEnabled(true);
			} else {
				sendMsg(content);
			}
			break;
		default:
			break;
		}
	}

	private void sendMsg(String content) {
		// The message is added locally before the server answers. Without a user ID, the dialog
		// and button are restored and a toast is shown.
		if (!Tools.isNull(mUserID)) {
			if (isHavaPic) {
				// mGetImgUtil is non-null here because isHavaPic is only set by a crop result,
				// which needs the dialog opened from iv_carema.
				mChat = new Chat(mGetImgUtil.getImagePath().toString(), content);
				isHavaPic = false;
			} else {
				mChat = new Chat("", content);
			}
			mChat.setAsktype(0);
			mChats.add(mChat);
			setData2ListView();
			// Scrolls to the new message even if the user had scrolled up.
			lv_chat.setSelection(mChats.size() - 1);
			String timestamp = String.valueOf(System.currentTimeMillis());
			// mUserID fills two argument positions, and the image goes by its uploaded name, not
			// its local path.
			DataService.getInstance().CreateAsk(handler_request, type, mUserID,
					mPicName, content, mUserID, "", timestamp,
					Tools.getSign(timestamp));
		} else {
			cancelPD();
			btn_send.setEnabled(true);
			ToastUtil.show("您已禁止读取手机状态和身份信息!");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 110 is handled as a gallery pick and 111 as a camera capture; both go on to
			// cropping.
			case 110:
				if (mGetImgUtil.saveBitmapFromGallery(data)) {
					mGetImgUtil.cropImageUri();
				} else {
					showToast("获取图片失败");
				}
				break;
			case 111:
				if (mGetImgUtil.saveBitmapFromCamera()) {
					mGetImgUtil.cropImageUri();
				} else {
					showToast("获取图片失败");
				}
				break;
			case 112:
				// 112 is treated as the crop result: the image is previewed in iv_carema and
				// uploaded under a progress dialog.
				isHavaPic = true;
				System.out.println(mGetImgUtil.getImagePath().toString());
				IMApplication.getIMApplication().displayImage(
						"file://" + StaticField.SDCARD_PATH + "/"
								+ mGetImgUtil.getImageName(), iv_carema);
				showPD();
				upLoadImage(mGetImgUtil.getImageName());
				break;
			}
		}

	}

	private void upLoadImage(String pic_name) {
		// Multipart form with field type=ask and the file under key pic0, read from the SD card
		// folder by name.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("type", "ask");
		HashMap<String, File> files = new HashMap<String, File>();
		File file = new File(StaticField.SDCARD_PATH, pic_name);
		files.put("pic0", file);

		FastHttp.ajaxForm("http://upload.example/ImageHandler.ashx", params, files,
				new AjaxCallBack() {

					@Override
					public boolean stop() {
						// Returning false lets the request run to completion.
						return false;
					}

					@Override
					public void callBack(ResponseEntity status) {
						// Status 0 keeps the uploaded name; any other status only closes the dialog.
						switch (status.getStatus()) {
						case 0:
							cancelPD();
							if (status.getContentAsString() != null) {
								String pic_name = status.getContentAsString();
								// The response body is the new mPicName; a null or blank body
								// keeps the previous value.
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

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		// A successful ask clears the input, preview and mPicName, and keeps the returned ID as
		// mAskId.
		if (StaticField.CREATE_ASK.equals(sign)) {
			cancelPD();
			btn_send.setEnabled(true);
			et_context.setText(null);
			iv_carema.setImageResource(R.drawable.iv_carema);
			mPicName = "";
			ResultBean resultbean = (ResultBean) bundle
					.getSerializable("data");
			if (resultbean != null) {
				mAskId = resultbean.getResult();
			}
			cancelPD();
		} else if (StaticField.GET_ASK_LIST.equals(sign)) {
			cancelPD();
			// The server list replaces the whole local list, including messages added by sendMsg.
			mChats = (ArrayList<Chat>) bundle.getSerializable("data");
			setData2ListView();
		} else if (Tools.judgeStringEquals(sign,
				StaticField.UPDATE_USER_REGISTERION_ID)) {
			cancelPD();
			ResultBean serializable = (ResultBean) bundle
					.getSerializable("data");
			System.out.println("registId  ------------"
					+ bundle.getString("msg"));
		} else if (Tools.judgeStringEquals(sign,
				StaticField.SET_UNREADMESSAGE_TOREADBYID)) {
			cancelPD();
			System.out
					.println(" ====" + bundle.getString("msg"));
		}
	}

	/**
	 * Auto-scrolls only if the user was already at the bottom, so reading older messages is not
	 * interrupted.
	 */
	private void setData2ListView() {
		mChatAd.setData(mChats);

		if (isScorll2Bottom) {
			lv_chat.setSelection(mChats.size() - 1);
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		if (StaticField.CREATE_ASK.equals(sign)) {
			// Only a failed ask is handled here; the button comes back so the user can retry.
			btn_send.setEnabled(true);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Focus on the edit box closes the emoji grid and opens the keyboard; losing focus hides
		// the keyboard.
		if (v.getId() == R.id.et_context) {
			if (hasFocus) {
				gv_emoji.setVisibility(View.GONE);
				showSoftInputMethod(et_context);
			} else {
				hideSoftInputMethod(et_context);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid's position picks the emoji name appended to the text.
		if (R.id.gv_emoji == parent.getId()) {
			// position indexes EMOJI_NAME directly, so EmojiAdapter must list emojis in the same
			// order.
			et_context.append(EmojiUtil.EMOJI_NAME[position]);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 5, 10 visible, 15 total gives 5 + 10 = 15, so the list is at the
		// bottom.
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
	protected void getRegId(String regId) {
		// Sends the push registration ID with the device ID under a fresh signed timestamp.
		String timestamp = "" + System.currentTimeMillis();
		DataService.getInstance().UpdateUserRegisterationId(handler_request,
				Tools.getDeviceId(this), regId, timestamp,
				Tools.getSign(timestamp));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open emoji grid and consumes the key; otherwise normal back
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& gv_emoji.getVisibility() == View.VISIBLE) {
			gv_emoji.setVisibility(View.GONE);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch the views don't consume dismisses the emoji grid and keyboard.
		if (gv_emoji.getVisibility() == View.VISIBLE) {
			gv_emoji.setVisibility(View.GONE);
		}
		hideSoftInputMethod(et_context);
		return super.onTouchEvent(event);
	}
}
