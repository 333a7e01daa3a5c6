/*
 * Shows the comments for one example, identified by the "mExampleId" intent extra, in a paged
 * list, and lets a signed-in user post a new one. getComment requests a page through DataService.
 * The results come back in requestSuccess or requestFail, which are matched by the sign string.
 * mPageIndex and isClearViews are shared between refreshList and those callbacks, and they decide
 * whether a page replaces the list or is appended to it. Posting builds commentBean first. On
 * success that same object is shown at the top of the list without reloading. Users who are not
 * logged in go through LoginAc, and the post is retried from onActivityResult.
 */
package com.bm.zhuangxiubao.comment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.adapter.EmojiAdapter;
import com.bm.zhuangxiubao.bean.UserCommentBean;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.login.LoginAc;
import com.bm.zhuangxiubao.util.Tools;
import com.bm.zhuangxiubao.view.emoji.EmojiUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@InjectLayer(R.layout.ac_comment)
public class CommentAc extends BaseAc implements View.OnClickListener,
		View.OnFocusChangeListener, AdapterView.OnItemClickListener {
	public static final String TAG = CommentAc.class.getSimpleName();

	// 0: 没有评论 1: 有评论
	private static final int STATE_COMMENT_NOCOMMENT = 0;
	private static final int STATE_COMMENT_HAVECOMMENT = 1;
	/**
	 * Never changed in this class; paging and the empty-state panel are driven by isClearViews and
	 * fail_nocomment instead.
	 */
	private int state_comment = 1;
	/**
	 * The single list the adapter displays: setData hands this same reference to the adapter, so
	 * later add/remove calls must be followed by setData or notifyDataSetChanged.
	 */
	private ArrayList<UserCommentBean> userComments;
	@InjectView
	private RelativeLayout fail_nocomment;
	@InjectView(pull = true, down = true)
	private ListView listview_comment;
	private AdapterHaveComment_listview adapter;
	private EditText sentComment;
	private ImageButton backbutton;
	private ImageButton biaoqing_imagebutton_comment;
	private ImageView note_imageview_comment;
	private Button sent_button_comment;

	private GridView gv_emoji;
	/** 启动登陆的请求码 */
	private static final int LOGIN_REQUEST_CODE = 55;
	private String mExampleId;
	private int mPageIndex;
	private String mPagesize;
	/**
	 * True means the next successful page replaces userComments; false means it is appended. After
	 * an append, or a failed append, it is reset to true so a later refresh starts clean.
	 */
	private boolean isClearViews = true;

	@InjectInit
	private void init() {
		inits();
		addContent();
		addListenner();
	}

	private void inits() {
		userComments = new ArrayList<UserCommentBean>();
		adapter = new AdapterHaveComment_listview();
		listview_comment.setAdapter(adapter);
		note_imageview_comment = (ImageView) findViewById(R.id.note_imageview_comment);
		backbutton = (ImageButton) findViewById(R.id.backbutton_comment);
		sentComment = (EditText) findViewById(R.id.edittext_comment);
		// The box starts unfocusable so the first tap arrives in onClick, which then enables focus
		// and reveals the emoji and send buttons.
		sentComment.setFocusable(false);
		biaoqing_imagebutton_comment = (ImageButton) findViewById(R.id.biaoqing_imagebutton_comment);
		gv_emoji = (GridView) findViewById(R.id.gv_emoji);
		gv_emoji.setAdapter(new EmojiAdapter(this));
		gv_emoji.setOnItemClickListener(this);

		sent_button_comment = (Button) findViewById(R.id.sent_button_comment);
		// Paging starts at page 1 with 30 items per page; the page size is sent as a string.
		mPageIndex = 1;
		mPagesize = "30";
	}

	private void addListenner() {
		backbutton.setOnClickListener(this);
		sentComment.setOnFocusChangeListener(this);
		sentComment.setOnClickListener(this);
		biaoqing_imagebutton_comment.setOnClickListener(this);
		sent_button_comment.setOnClickListener(this);
	}

	private void addContent() {
		mExampleId = this.getIntent().getStringExtra("mExampleId");
		Log.i(TAG, mExampleId);
		getComment();

	}

	private void getComment() {
		// The same timestamp string is sent both raw and through Tools.getSign, so both values
		// must come from one call.
		String timestamp = String.valueOf(System.currentTimeMillis());
		DataService.getInstance().GetComment(handler_request, timestamp,
				Tools.getSign(timestamp), mExampleId,
				String.valueOf(mPageIndex), mPagesize);
		showPD("正在请求数据，请稍后......");
	}

	@InjectPullRefresh
	void refreshList(int type) {
		// Type 1 asks for the next page and appends it; type 2 goes back to page 1 and replaces
		// the list. Any other value is ignored.
		switch (type) {
		case 1:
			mPageIndex++;
			isClearViews = false;
			getComment();
			break;
		case 2:
			mPageIndex = 1;
			isClearViews = true;
			getComment();
			break;
		default:
			break;
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if (StaticField.GET_CASE_COMMENT.equals(sign)) {
			ArrayList<UserCommentBean> list = (ArrayList<UserCommentBean>) bundle
					.getSerializable("data");
			// An empty or missing page leaves the list and the flag untouched, but the refresh
			// indicators below are still completed.
			if (!Tools.isEmptyList(list)) {
				if (fail_nocomment.getVisibility() == View.VISIBLE) {
					fail_nocomment.setVisibility(View.GONE);
				}
				if (isClearViews) {
					userComments.clear();
				} else {
					// This branch runs only after an append. The flag is restored to true so the
					// default mode is "replace" again.
					isClearViews = true;
				}
				userComments.addAll(list);

				adapter.setData(userComments);
			}
			// Both header and footer are completed whichever pull started the request, so no
			// spinner is left running.
			PullToRefreshManager.getInstance().onFooterRefreshComplete();
			PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		} else if (StaticField.INSERT_COMMENT.equals(sign)) {
			String result = bundle.getString("msg");
			if (result != null) {
				// Relies on commentBean, built by sentComment() before the request. The comment is
				// shown locally at the top instead of reloading.
				userComments.add(0, commentBean);
				// This keeps the local list at the page size. For example, 30 shown plus the new
				// one makes 31, and the oldest (last) entry is dropped.
				if (userComments.size() > 30) {
					userComments.remove(userComments.size() - 1);
				}
				if (fail_nocomment.getVisibility() == View.VISIBLE) {
					fail_nocomment.setVisibility(View.GONE);
				}
				adapter.setData(userComments);
			}
		}
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		if (sign.equals(StaticField.GET_CASE_COMMENT)) {
			// A failure on a replacing load shows the "no comments" panel. A failure while
			// appending undoes the page increment, so if page 2 fails the index returns to 1 and
			// the next pull asks for page 2 again.
			if (isClearViews) {
				fail_nocomment.setVisibility(View.VISIBLE);
			} else {
				isClearViews = true;
				mPageIndex--;
				Toast.makeText(this, "没有更多的评论信息", Toast.LENGTH_LONG).show();
			}
		}
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
	}

	@Override
	protected void getRegId(String regId) {
		// Registers the push registration id against this device, signed with a timestamp in the
		// same way as the comment requests.
		String timestamp = System.currentTimeMillis() + "";
		DataService.getInstance().UpdateUserRegisterationId(handler_request,
				Tools.getDeviceId(this), regId, timestamp,
				Tools.getSign(timestamp));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edittext_comment: // 评论中的编辑框
			// Tapping toggles between editing mode and the collapsed bar. When collapsing, making
			// the box unfocusable also removes its focus, so onFocusChange hides the soft
			// keyboard.
			if (!sentComment.isFocused()) {
				sentComment.setFocusable(true);
				sentComment.setFocusableInTouchMode(true);
				sentComment.requestFocus();
				biaoqing_imagebutton_comment.setVisibility(View.VISIBLE);
				sent_button_comment.setVisibility(View.VISIBLE);
				note_imageview_comment.setVisibility(View.GONE);
			} else {
				sentComment.setFocusable(false);
				biaoqing_imagebutton_comment.setVisibility(View.GONE);
				sent_button_comment.setVisibility(View.GONE);
				note_imageview_comment.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.sent_button_comment: // 评论中的提交评论按钮
			MobclickAgent.onEvent(this, "case_Comment_Send");
			// Every press records an analytics event, whether or not the user is logged in.
			if (StaticField.Is_Login) {
				sentComment();
			} else {
				Intent intent = new Intent(this, LoginAc.class);
				intent.putExtra("TAG", "CommentAc");
				// The typed text is not cleared here, so after a successful login onActivityResult
				// can call sentComment and post the same content.
				startAcForRes(intent, LOGIN_REQUEST_CODE);
				
				if (sentComment.isFocused()) {
					sentComment.setFocusable(false);
					biaoqing_imagebutton_comment.setVisibility(View.GONE);
					sent_button_comment.setVisibility(View.GONE);
					note_imageview_comment.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.biaoqing_imagebutton_comment: // 表情
			gv_emoji.setVisibility(gv_emoji.isShown() ? View.GONE : View.VISIBLE);
			break;
		case R.id.backbutton_comment: // 返回按钮
			finishCurrentAc();
			break;
		default:
			break;
		}
	}

	private UserCommentBean commentBean;

	/**
	 * Reads the phone number stored under "userInfo" as the author name, with an empty string if
	 * none is stored. It then builds commentBean with a local "yyyy-MM-dd HH:mm:ss" time, sends
	 * the insert, clears the box and collapses the editing bar. Blank or whitespace-only input
	 * only shows a toast.
	 */
	private void sentComment() {
		SharedPreferences preferences = getSharedPreferences("userInfo",
				MODE_PRIVATE);
		String username = preferences.getString("phone", "");
		String content = sentComment.getText().toString().trim();
		if (content != null && !"".equals(content)) {
			commentBean = new UserCommentBean();
			commentBean.setContent(content);
			commentBean.setLoginname(username);
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");

			String createtime = formatter.format(new Date(System
					.currentTimeMillis()));
			commentBean.setCreatetime(createtime);
			String timestamp = String.valueOf(System.currentTimeMillis());
			DataService.getInstance().insertComment(handler_request, timestamp,
					Tools.getSign(timestamp), mExampleId, username, content, "");
			showPD("正在提交请稍后......");
			sentComment.setText("");
			if (sentComment.isFocused()) {
				sentComment.setFocusable(false);
				biaoqing_imagebutton_comment.setVisibility(View.GONE);
				sent_button_comment.setVisibility(View.GONE);
				note_imageview_comment.setVisibility(View.VISIBLE);
			}
		} else {
			Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case LOGIN_REQUEST_CODE:
				// Reached only on RESULT_OK with request code 55, and only the result value
				// "loginSuccess" triggers the post.
				String result = data.getStringExtra("result");
				if ("loginSuccess".equals(result)) {
					// 登陆成功
					sentComment();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.edittext_comment:
			// Shows or hides the soft keyboard as the comment box gains or loses focus.
			if (v.hasFocus()) {
				showSoftInputMethod(v);
			} else {
				hideSoftInputMethod(v);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Renders the comment rows. datas is the caller's list, not a copy, and a null list counts as
	 * zero rows.
	 */
	@SuppressWarnings("rawtypes")
	class AdapterHaveComment_listview extends BaseAdapter {
		private ArrayList datas;

		public void setData(ArrayList data) {
			this.datas = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the bean; getView reads datas directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(CommentAc.this).inflate(
						R.layout.item_livi_usercomment, null);
			}
			System.out.println("----------------------------");
			UserCommentBean userComment = (UserCommentBean) datas.get(position);
			TextView username_tv = (TextView) convertView
					.findViewById(R.id.username_commentMess);
			String userNameStr = userComment.getLoginname();
			// For a phone-number name, the first three characters and everything from index 7 are
			// kept, so four characters in the middle are hidden behind "****".
			if (Tools.isPhone(userNameStr)) {
				// 隐藏手机号中间四位
				userNameStr = userNameStr.substring(0, 3) + "****"
						+ userNameStr.substring(7);
			}
			username_tv.setText(userNameStr);
			TextView createtime_tv = (TextView) convertView
					.findViewById(R.id.createtime_commentMess);
			createtime_tv.setText(userComment.getCreatetime());
			TextView content_tv = (TextView) convertView
					.findViewById(R.id.content_commentMess);
			content_tv.setText(userComment.getContent());
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {

		case R.id.gv_emoji:
			// The grid position indexes EmojiUtil.EMOJI_NAME directly, so the EmojiAdapter's item
			// order must match that array. The emoji's name text is appended at the end of the
			// box.
			sentComment.append(EmojiUtil.EMOJI_NAME[position]);
			break;

		default:
			break;
		}
	}
}
