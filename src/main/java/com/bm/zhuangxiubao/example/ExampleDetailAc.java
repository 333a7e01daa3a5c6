/*
 * Shows the pictures of one decoration case in a swipeable pager, with like, favorite, comment,
 * share and save actions. init reads the case id from the intent and the user id from the
 * "userInfo" preferences, then asks DataService for the case detail. requestSuccess turns each
 * returned picture into an ImageView for the adapter and sets the like and favorite boxes from the
 * reply. Each image gets its own OnTouchListenerImp, which keeps a matrix for drag and pinch zoom
 * and tells the pager through setIntercept when a swipe should go to it. The share popup and the
 * mask button are closed together, from the back key and from clicks.
 */
package com.bm.zhuangxiubao.example;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.adapter.ExampleDetailAdapter;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bm.zhuangxiubao.bean.CaseList;
import com.bm.zhuangxiubao.bean.ItemCase;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.comment.CommentAc;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.home.CustomToast;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.onekeyshare.ShareModel;
import com.bm.zhuangxiubao.onekeyshare.ShareUtil;
import com.bm.zhuangxiubao.pop.SharePop;
import com.bm.zhuangxiubao.util.ImgUtil;
import com.bm.zhuangxiubao.util.Tools;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@InjectLayer(value = R.layout.ac_exampledetail)
public class ExampleDetailAc extends BaseAc implements View.OnClickListener {

	/**
	 * Used as the log tag and as the origin marker on the share model built in showSharePop.
	 */
	public static final String TAG = ExampleDetailAc.class.getSimpleName();
	@InjectView
	private ImageButton ibtn_back;

	@InjectView
	private Button btn_design;//在线设计
	@InjectView
	private Button btn_save;//保存
	@InjectView
	private TextView content_tv;
	@InjectView
	private CoustomViewPager vp_detail;
	@InjectView
	private LinearLayout ll_heart_item_livi_example_ac;
	@InjectView
	private CheckBox heart_cb_item_livi_example_ac;
	@InjectView
	private LinearLayout ll_star_item_livi_example_ac;
	@InjectView
	private CheckBox star_cb_item_livi_example_ac;
	@InjectView
	private LinearLayout ll_notes_item_livi_example_ac;
	@InjectView
	private CheckBox notes_cb_item_livi_example_ac;
	@InjectView
	private LinearLayout ll_share_item_livi_example_ac;
	@InjectView
	private CheckBox share_cb_item_livi_example_ac;
	@InjectView
	private ImageButton ibtn_mask;

	private Context context;

	private ExampleDetailAdapter mExampleDetailAdapter;
	private ArrayList<ItemCase> mItemCases;
	private ArrayList<ImageView> mChildViews;//用于实例详情的图片集合
	private CaseList mCaseList;
	private String mUserId;//当前用户ID
	private String mCaseID;//当前专辑的ID
	private String mSharePicUrl;//当前分享图片的URL
	private SharePop mSharePop;

	private final String SHARE_TEXT = "这个装修风格不错，分享给你";

	/**
	 * mChildViews and the adapter are created before the detail request is sent, because
	 * requestSuccess fills that same list and adapter.
	 */
	@InjectInit
	private void init() {
		context = this;
		Intent intent = getIntent();
		// getStringExtra gives null when "case_id" is absent, and that null then flows into the
		// request, the share link and saved file names.
		mCaseID = intent.getStringExtra("case_id");
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Empty string when no customer is stored; that empty id is sent with the detail request.
		mUserId = sp.getString("customerId", "");
		mExampleDetailAdapter = new ExampleDetailAdapter(this);
		mChildViews = new ArrayList<ImageView>();
		vp_detail.setAdapter(mExampleDetailAdapter);

		vp_detail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The counter is 1-based: selecting position 2 with 5 images shows 第3张/共5张.
				content_tv.setText("第" + (position + 1) + "张/共" + mChildViews.size() + "张");
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		String timestamp = String.valueOf(System.currentTimeMillis());
		// The sign is computed from the same timestamp string that is sent, so both must come from
		// one value; the reply is handled in requestSuccess under GET_CASE_DETIAL.
		DataService.getInstance().GetCaseDetail(handler_request, mCaseID, StaticField.SCREEN_WIDHT, 0, mUserId, timestamp, Tools.getSign(timestamp));
		showPD();
		addListener();
	}

	/**
	 * Only the four action rows go through onClick; back, save, design and mask are routed through
	 * btnOnCilck.
	 */
	private void addListener() {
		ll_heart_item_livi_example_ac.setOnClickListener(this);
		ll_star_item_livi_example_ac.setOnClickListener(this);
		ll_notes_item_livi_example_ac.setOnClickListener(this);
		ll_share_item_livi_example_ac.setOnClickListener(this);
	}

	@Override
	protected void requestSuccess(String methodName, Bundle data) {
		if (StaticField.GET_CASE_DETIAL.equals(methodName)) {
			mCaseList = (CaseList) data.getSerializable("data");
			if (mCaseList != null) {
				// Any count above zero checks the box; when logged out, both boxes are cleared
				// whatever the server returned.
				if (StaticField.Is_Login) {// 如果用户已经登录则判断该条实例是否已经收藏或喜欢
					boolean isFav = mCaseList.getIsfav() > 0 ? true : false; // 是否已收藏本条案例
					star_cb_item_livi_example_ac.setChecked(isFav);
					boolean isLiked = mCaseList.getIsliked() > 0 ? true : false; // 是否已有喜欢本条案例
					heart_cb_item_livi_example_ac.setChecked(isLiked);
				}else{
					star_cb_item_livi_example_ac.setChecked(false);
					heart_cb_item_livi_example_ac.setChecked(false);
				}
				mItemCases = mCaseList.getCases();
				// With no pictures, the method returns early and leaves the previous pages and the
				// counter as they were.
				if (Tools.isEmptyList(mItemCases)) {
					Log.i(TAG, "mItemCases is null");
					return;
				} else {
					// Cleared first so a repeated reply replaces the pages instead of appending
					// duplicates.
					mChildViews.clear();//清除mChildViews中保存的数据
					for (int i = 0; i < mItemCases.size(); i++) {
						ImageView iv = new ImageView(this);
						IMApplication.getIMApplication().displayImage(mItemCases.get(i).getPicurl(), iv);
						iv.setScaleType(ImageView.ScaleType.CENTER);
						LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(StaticField.SCREEN_WIDHT, LinearLayout.LayoutParams.MATCH_PARENT);
						iv.setLayoutParams(mLayoutParams);
						// A separate listener per image, so each page keeps its own matrix and
						// gesture state.
						iv.setOnTouchListener(new OnTouchListenerImp());
						mChildViews.add(iv);
					}
				}
				mExampleDetailAdapter.setItemCases(mChildViews);
				// Uses the pager's current item, so a first load shows 第1张/共N张.
				content_tv.setText("第" + (vp_detail.getCurrentItem() + 1) + "张/共" + mChildViews.size() + "张");
			}
		} else if (StaticField.FAVORITE_CASE.equals(methodName)) {// 收藏接口返回
		}else if (Tools.judgeStringEquals(methodName, StaticField.UPDATE_USER_REGISTERION_ID)) {
			ResultBean resultBean = (ResultBean) data.getSerializable("data");
			System.out.println("registId改完了返回-------------" + data.getString("msg"));
		} else {
			Tools.judgeStringEquals(methodName, StaticField.INSET_USERLIKE);
		}

	}

	@Override
	protected void requestFail(String methodName, Bundle data) {
		// The favorite click already flipped the box before sending, so a failed reply flips it
		// back: unchecked → checked on click → unchecked again on failure.
		if (StaticField.FAVORITE_CASE.equals(methodName)) {
			if (star_cb_item_livi_example_ac.isChecked()) {
				star_cb_item_livi_example_ac.setChecked(false);
			} else {
				star_cb_item_livi_example_ac.setChecked(true);
			}
		}
	}

	// 响应返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回键的时候判断分享是否处于显示状态
		if (mSharePop != null && mSharePop.isShowing()) {
			// While the share popup is open, back closes it and the mask instead of passing the
			// key to the superclass.
			mSharePop.dismiss();
			ibtn_mask.setVisibility(View.GONE);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void getRegId(String registId) {
		String timestamp = System.currentTimeMillis() + "";
		// The reply lands in the UPDATE_USER_REGISTERION_ID branch of requestSuccess, which only
		// prints the returned message.
		DataService.getInstance().UpdateUserRegisterationId(handler_request, Tools.getDeviceId(this), registId, timestamp, Tools.getSign(timestamp));
	}

	public void btnOnCilck(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;
		case R.id.btn_save:
			MobclickAgent.onEvent(this, "case_Details_Save");
			saveCurrImg();
			break;
		case R.id.ibtn_mask:
			MobclickAgent.onEvent(this, "case_Share_Cancel");
			// The mask is hidden before the check, so tapping it clears the mask even when the
			// popup is already gone.
			ibtn_mask.setVisibility(View.GONE);
			if (mSharePop != null && mSharePop.isShowing()) {
				mSharePop.dismiss();
				ibtn_mask.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_design:
			MobclickAgent.onEvent(this, "case_Details_Applydevise");
			Intent intent = new Intent(this, DesignAc.class);
			startAc(intent);

			break;
		default:
			// Any other id first closes an open share popup; only when none is open does the click
			// reach BaseAc.onBtnClick.
			if (mSharePop != null && mSharePop.isShowing()) {
				mSharePop.dismiss();
				ibtn_mask.setVisibility(View.GONE);
			} else {
				super.onBtnClick(v);
			}
			break;
		}
	}

	// 保存当前显示的图片至本地
	private void saveCurrImg() {
		// Nothing to save until the detail reply has filled mItemCases.
		if (Tools.isEmptyList(mItemCases)) {
			return;
		}
		ImageLoader.getInstance().loadImage(mItemCases.get(vp_detail.getCurrentItem()).getPicurl(), new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
				try {
					// File name is case id, underscore, page index: case "12" on page 2 gives
					// "12_2.jpg". The index is read when loading completes, so it names the page
					// showing at that moment.
					ImgUtil.getInstance().savaBitmap2SDCard(bmp, mCaseID + "_" + vp_detail.getCurrentItem() + ".jpg", ExampleDetailAc.this);
					showToast("保存图片成功!");
				} catch (Exception e) {
					e.printStackTrace();
					showToast("保存图片失败!");
				}

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	// 缩放动画
	private void scaleAnim(View v) {
		// Grows from 1x to 1.1x around the view's centre over 500 ms, then snaps back to normal
		// size.
		Animation scaleAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(500);
		v.startAnimation(scaleAnimation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_heart_item_livi_example_ac:// 点击喜欢
			MobclickAgent.onEvent(this, "case_Details_Like");
			// Liking needs a login and only goes one way: an already checked heart shows a toast
			// and sends nothing.
			if (!StaticField.Is_Login) {
				CustomToast.showToast(this, "您还没登陆", Toast.LENGTH_LONG);
			} else {
				if (heart_cb_item_livi_example_ac.isChecked()) {
					showToast("您已经喜欢过了");
				} else {
					heart_cb_item_livi_example_ac.setChecked(true);
					scaleAnim(heart_cb_item_livi_example_ac);
					// 这里给服务器发喜欢的信息
					String timestamp = String.valueOf(System.currentTimeMillis());
					// The customer id is reread from preferences at click time rather than taken
					// from mUserId.
					SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					String username = sp.getString("customerId", "");
					DataService.getInstance().InsertUserLike(handler_request, timestamp, Tools.getSign(timestamp), username, mCaseID);
				}
			}
			break;
		case R.id.ll_star_item_livi_example_ac:// 点击收藏
			MobclickAgent.onEvent(this, "case_Details_Collect");
			if (!StaticField.Is_Login) {
				CustomToast.showToast(this, "您还没登陆", Toast.LENGTH_LONG);
			} else {
				// A checked star means favorited, so this click sends type "0" and unchecks; the
				// else branch sends "1" and checks. The box changes before the reply, and
				// requestFail reverts it.
				if (star_cb_item_livi_example_ac.isChecked()) {
					String type = "0";
					SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					String mUserId = sp.getString("customerId", "");
					String timestamp = String.valueOf(System.currentTimeMillis());
					DataService.getInstance().FavoriteCase(handler_request, mUserId, mCaseID, type, timestamp, Tools.getSign(timestamp));
					star_cb_item_livi_example_ac.setChecked(false);
					CustomToast.showToast(this, "已经取消了收藏", Toast.LENGTH_LONG);
				} else {
					star_cb_item_livi_example_ac.setChecked(true);
					scaleAnim(star_cb_item_livi_example_ac);
					// 这里给服务器发送收藏信息
					String type = "1";
					SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					String mUserId = sp.getString("customerId", "");
					String timestamp = String.valueOf(System.currentTimeMillis());
					DataService.getInstance().FavoriteCase(handler_request, mUserId, mCaseID, type, timestamp, Tools.getSign(timestamp));
				}
			}
			break;
		case R.id.ll_notes_item_livi_example_ac:// 这里跳至评论及评论列表界面进行评论
			MobclickAgent.onEvent(this, "case_Details_Comment");
			Intent intent = new Intent(this, CommentAc.class);
			// CommentAc receives the case id under the key "mExampleId".
			intent.putExtra("mExampleId", mCaseID);
			startAc(intent);
			break;
		case R.id.ll_share_item_livi_example_ac:// 点击分享
			MobclickAgent.onEvent(this, "case_Details_Share");
			showSharePop(v);
			break;
		}

	}

	private void showSharePop(View v) {
		ShareModel shareModel = new ShareModel();
		shareModel.setTitle(SHARE_TEXT);
		// Without a share picture URL, the first case image is used, once the cases have arrived.
		if (mSharePicUrl == null && !Tools.isEmptyList(mItemCases)) {
			shareModel.setImagePath(mItemCases.get(0).getPicurl());
		} else {
			shareModel.setImagePath(mSharePicUrl);
		}
		shareModel.setUrl("http://img.decor.example/share/case_" + mCaseID +".html");
		shareModel.setComefrom(TAG);
		ShareUtil.showShare(true, null, this, shareModel, true);
	}

	/**
	 * Pan and pinch zoom for one page image through its image matrix. matrix is the live transform
	 * and savedMatrix a snapshot taken when a gesture starts; every move rebuilds from the
	 * snapshot plus the total offset, so small steps do not accumulate error.
	 */
	class OnTouchListenerImp implements View.OnTouchListener {

		private Matrix matrix = new Matrix();
		private Matrix savedMatrix = new Matrix();
		// 我们的动作
		private static final int NONE = 0;// 初始状态
		private static final int DRAG = 1;// 拖动
		private static final int ZOOM = 2;// 缩放
		private int mode = NONE;// 当前状态

		private PointF start = new PointF();
		private float oldDist;
		private PointF mid = new PointF();
		/**
		 * Drawable bounds, refreshed on every handled touch before checkScale reads them.
		 */
		private Rect rect;

		/**
		 * Distance between the first two pointers, e.g. (0,0) and (30,40) give 50; needs at least
		 * two pointers down.
		 */
		private float spacing(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		/** 计算两个触摸点的中点 */
		private void midPoint(PointF point, MotionEvent event) {
			// Average of the first two pointers, e.g. (0,0) and (100,40) give (50,20).
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}

		float minScaleR = 1f;// 最小缩放比例
		static final float MAX_SCALE = 6f;// 最大缩放比例

		float dist = 1f;

		/**
		 * Screen-space edges of the transformed image. checkScale fills these on every touch.
		 */
		public class SubwayMapState {
			private float left;
			private float top;
			private float right;
			private float bottom;

			public float getLeft() {
				return this.left;
			}

			public void setLeft(float left) {
				this.left = left;
			}

			public float getTop() {
				return this.top;
			}

			public void setTop(float top) {
				this.top = top;
			}

			public float getRight() {
				return this.right;
			}

			public void setRight(float right) {
				this.right = right;
			}

			public float getBottom() {
				return this.bottom;
			}

			public void setBottom(float bottom) {
				this.bottom = bottom;
			}
		}

		private SubwayMapState mapState = new SubwayMapState();

		/**
		 * Takes the live scale from values[0] and fills mapState: left is the X translation and
		 * right is left plus bounds width times the scale, e.g. tx -100, width 800, scale 1.5
		 * gives right 1100. The bottom uses the X scale too, which equals the Y scale because
		 * every scale step here is uniform.
		 */
		protected void checkScale() {
			float[] values = new float[9];
			matrix.getValues(values);
			// 图片实时 缩放比例
			float dist = values[0];

			mapState.setLeft(values[Matrix.MTRANS_X]);
			mapState.setTop(values[Matrix.MTRANS_Y]);
			mapState.setRight(mapState.getLeft() + rect.width() * values[Matrix.MSCALE_X]);
			mapState.setBottom(mapState.getTop() + rect.height() * values[Matrix.MSCALE_X]);

			// While zooming, a scale below minScaleR is replaced by a plain minimum scale with no
			// translation, and one above MAX_SCALE falls back to the gesture-start snapshot.
			if (mode == ZOOM) {
				if (dist < minScaleR) {
					matrix.setScale(minScaleR, minScaleR);
				}
				if (dist > MAX_SCALE) {
					matrix.set(savedMatrix);
				}
			}

			// f < 4 holds when the scale exceeds 1.5 (6 / 4): scale 2 gives f 3 and the drag edge
			// test runs; scale 1 gives f 6 and intercept is simply turned on.
			float f = MAX_SCALE / dist;

			if (f < 4) {// 如果要全局控制是否显示图片把画面拖出理论画布外，请把条件改为:f<MAX_SCALE
				if (mode == DRAG) {
					// 图片边缘进入屏幕时交给ViewPager处理滑动
					if (mapState.getLeft() > 10 || mapState.getRight() < (StaticField.SCREEN_WIDHT - 10)) {
						// On a 1080-px-wide screen, a left edge at 20 or a right edge at 1060
						// turns intercept on; an image spanning past both 10 and 1070 turns it
						// off.
						vp_detail.setIntercept(true);
					} else {
						vp_detail.setIntercept(false);
					}
				}
			} else {

				vp_detail.setIntercept(true);

			}

		}

		/**
		 * Applies the edge correction on both axes.
		 */
		protected void center(ImageView view) {

			center(true, true, view);

		}

		/**
		 * 定义对图片进行居中处理的方法
		 * 使图片不超出边界
		 */
		private void center(boolean horizontal, boolean vertical, ImageView view) {
			// 得到图片的Drawable对象
			Drawable d = view.getDrawable();
			Bitmap bm = null;
			if (d != null && d instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable) d;
				bm = bd.getBitmap();
			}
			// With no bitmap yet, the matrix is left untouched.
			if (bm != null) {
				Matrix m = new Matrix();
				m.set(matrix);
				RectF rect = new RectF(0, 0, bm.getWidth(), bm.getHeight());
				// 根据原始位置及变换矩阵计算变换之后在屏幕显示的上下左右边界
				m.mapRect(rect);
				final float height = rect.height();
				final float width = rect.width();
				float deltaX = 0f;
				float deltaY = 0f;
				if (vertical) {

					int screenHeight = view.getMeasuredHeight();
					System.out.println(screenHeight);
					// Shorter than the view: centre it; otherwise close a gap at the top, else at
					// the bottom. Height 400 in a 1000-px view with top 100 gives deltaY = 300 -
					// 100 = 200.
					if (height < screenHeight) {
						deltaY = (screenHeight - height) / 2f - rect.top;
						System.out.println("rect.top is " + rect.top + "deltaY" + deltaY);
					} else if (rect.top > 0) {
						deltaY = -rect.top;
						System.out.println("rect.top is " + rect.top + "deltaY" + deltaY);
					} else if (rect.bottom < screenHeight) {
						deltaY = view.getHeight() - rect.bottom;
					}
				}

				if (horizontal) {
					int screenWidth = view.getMeasuredWidth();
					// Same rule horizontally: width 2000 in a 1080-px view with left 50 gives
					// deltaX = -50, pulling the left edge to the screen edge.
					if (width < screenWidth) {
						deltaX = (screenWidth - width) / 2f - rect.left;
					} else if (rect.left > 0) {
						deltaX = -rect.left;
					} else if (rect.right < screenWidth) {
						deltaX = screenWidth - rect.right;
					}
				}
				System.out.println("rect.top is " + rect.top);
				// Only the matrix changes here; the view shows it at the next setImageMatrix.
				matrix.postTranslate(deltaX, deltaY);

			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Until the bitmap has loaded, each touch only shows a wait toast, yet the event is
			// still consumed.
			ImageView iv = (ImageView) v;
			Drawable d = iv.getDrawable();
			Bitmap bm = null;
			if (d != null && d instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable) d;
				bm = bd.getBitmap();
			}
			if (bm == null) {
				CustomToast.showToast(ExampleDetailAc.this, "正在下载请稍后......", 3000);
			} else {
				// Switching to MATRIX scale type and centring before the gesture means the
				// snapshot taken on DOWN starts from a corrected matrix.
				iv.setScaleType(ImageView.ScaleType.MATRIX); // 设置 为 可拖拽缩放
				center(iv);

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// Snapshot and anchor point for the drag that follows.
					savedMatrix.set(matrix);
					start.set(event.getX(), event.getY());
					mode = DRAG;
					break;
				case MotionEvent.ACTION_UP:
				// Lifting any finger ends the gesture; moves are ignored until the next DOWN or
				// second finger.
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					// Fingers closer than 10 px are ignored, so a tiny start distance cannot
					// produce a huge scale ratio.
					if (oldDist > 10f) {
						savedMatrix.set(matrix);
						midPoint(mid, event);
						mode = ZOOM;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG)// 拖动的情况下
					{
						matrix.set(savedMatrix);
						// Offset is measured from the DOWN point and applied to the snapshot, not
						// added to the last position.
						matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
					} else if (mode == ZOOM) { // 缩放的情况下
						float newDist = spacing(event);
						if (newDist > 10f) {
							matrix.set(savedMatrix);
							// Spread from 100 px to 150 px gives scale 1.5, anchored at the
							// midpoint recorded when the pinch began.
							float scale = newDist / oldDist;
							matrix.postScale(scale, scale, mid.x, mid.y);
						}
					}
					break;
				}
				// Shown before checkScale and center adjust the matrix; those adjustments appear
				// on the next touch's setImageMatrix.
				iv.setImageMatrix(matrix);
				rect = iv.getDrawable().getBounds();
				// checkScale reads rect, so rect must be refreshed from the drawable bounds first.
				checkScale();
				// Centred again, because the clamping in checkScale can move the image away from
				// the edges.
				center(iv);
			}
			// Returning true keeps delivering the rest of the gesture to this listener.
			return true;
		}
	}

}
