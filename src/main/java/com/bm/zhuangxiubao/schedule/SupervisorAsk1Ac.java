package com.bm.zhuangxiubao.schedule;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.zhuangxiubao.R;
import com.bm.zhuangxiubao.adapter.WelcomeAdapter;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.bm.zhuangxiubao.bean.CatalogPicList;
import com.bm.zhuangxiubao.bean.PicBean;
import com.bm.zhuangxiubao.bean.ResultBean;
import com.bm.zhuangxiubao.BaseAc;
import com.bm.zhuangxiubao.http.DataService;
import com.bm.zhuangxiubao.http.StaticField;
import com.bm.zhuangxiubao.personalcenter.MyUploadPicAc;
import com.bm.zhuangxiubao.pop.ChoicePicPop;
import com.bm.zhuangxiubao.util.GetImgUtil;
import com.bm.zhuangxiubao.util.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 质检员模式，提问Ac
 */
@InjectLayer(R.layout.ac_supervisor_question_1)
public class SupervisorAsk1Ac extends BaseAc implements ViewPager.OnPageChangeListener, View.OnTouchListener {

	@InjectView
	private LinearLayout ll_example_imgs;

	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onBtnClick") })
	private Button btn_here;
	
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onBtnClick") })
	private Button btn_submit;
	
	@InjectView
	private LinearLayout ll_upload_imgs;
	@InjectView
	private ImageButton ibtn_add_img;

	@InjectView
	private EditText et_monitor;
	@InjectView
	private TextView tv_title;
	@InjectView
	private ImageButton ibtn_mask;
	
	@InjectView
	private ViewPager vp_help;
	/**
	 * `onPageSelected` treats index length - 1 (here 3) as the last help page, which unlocks
	 * dismissal.
	 */
	private int[] help_pic_ids = { R.drawable.help_ask_0, R.drawable.help_ask_1, R.drawable.help_ask_2, R.drawable.help_ask_3 };
	// 待上传的本地图片
	private ArrayList<PicBean> mlocalPics = new ArrayList<PicBean>();
	// 上传列表选择的图片(本地图片和网络图片)
	private ArrayList<PicBean> mUploadPics = new ArrayList<PicBean>();
	private ChoicePicPop mChoicePicPop;
	private static final int REQUEST_CODE_EXAMPLE = 225405;// 请求从模板中选择图片的请求码
	public static final int RESULT_CODE_EXAMPLE = 225406;// 从模板中选择图片(返回)
	public static final int RESULT_CODE_NET = 225408;// 模板上传(返回)
	private int mUploadPicWidth;// 上传的图片尺寸
	private String customerId;
	private SharedPreferences preferences;
	private GetImgUtil mGetImgUtil; // 拍照上传
	private String mCatalogid;// 分类ID
	private CatalogPicList mCatalogPicList;// 模板上所有图片对象集合
	private String mStageId;// 阶段id
	private boolean isHelpPageCanGone;
	private SharedPreferences mSpfHelpPage;
	/**
	 * Index of the upload thumbnail last tapped, set by `listener` from the view tag and read by
	 * the delete button.
	 */
	int tag;
	private String date; // 中间界面传过来的日期.

	@InjectInit
	private void init() {
		date = getIntent().getStringExtra("date");
		System.out.println("date============="+date);
		// Four thumbnails share one row: the screen width, minus the `dip2px` result for 12 and 40
		// px for the four 10 px left margins `addPics` sets, is divided by 4.
		mUploadPicWidth = (StaticField.SCREEN_WIDHT - Tools.dip2px(this, 12) - 40) / 4;

		mSpfHelpPage = getSharedPreferences("show_help_page", MODE_PRIVATE);
		// Defaults to true, so the pager shows until `onTouch` stores false.
		boolean is_show_help_page = mSpfHelpPage.getBoolean("is_show_help_page", true);
		if (is_show_help_page) {
			vp_help.setVisibility(View.VISIBLE);
			vp_help.setOnPageChangeListener(this);
			vp_help.setOnTouchListener(this);
			vp_help.setAdapter(new WelcomeAdapter(this, help_pic_ids));
		} else {
			vp_help.setVisibility(View.GONE);
		}

		preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		customerId = preferences.getString("customerId", "");
		mStageId = getIntent().getStringExtra("stage_id");
		mCatalogid = getIntent().getStringExtra("catalog_id");
		mGetImgUtil = new GetImgUtil(this);
		Tools.getScreenWidth(this);
		// Kept in a field because `CreateMonitor` later signs with this same timestamp.
		timestamp = String.valueOf(System.currentTimeMillis());
		// With no catalog id, no template request is made and the example strip stays empty.
		if (!Tools.isNull(mCatalogid)) {
			DataService.getInstance().GetCatalogPicList(handler_request, mCatalogid, timestamp,
					Tools.getSign(timestamp));
		}
		int total_width = StaticField.SCREEN_WIDHT - Tools.dip2px(this, 16);
		// The screen width minus 16 dp is split into 7, and `addPics` puts that width into remote
		// image URLs as the size segment.
		every_width = total_width / 7; // 平分屏幕宽度给模板图片显示

		// 获取当前时间的时分秒
		Time t = new Time();
		t.setToNow();
		int hour = t.hour;
		int minute = t.minute;
		int second = t.second;
		// The fields are not zero-padded, so 9 h 5 min 7 s appends " 9:5:7" to the passed date.
		date = date + " " + hour + ":" + minute + ":" + second;
	}

	@Override
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_mask:
			ibtn_mask.setVisibility(View.GONE);
			if (mChoicePicPop != null && mChoicePicPop.isShowing()) {
				mChoicePicPop.dismiss();
			}
			break;
		case R.id.ibtn_add_img:
			ibtn_mask.setVisibility(View.VISIBLE);
			showChoicePicPop(v, false);
			break;
		case R.id.btn_submit:
			// Checks run in order (pictures, empty text, length), and the first failure shows a
			// toast and stops.
			if (mUploadPics.size() == 0) {
				showToast("请上传图片！");
				return;
			}
			if (Tools.isNull(et_monitor.getText().toString())) {
				showToast("输入框不能为空！");
				return;
			}
			// Text of 5 characters or fewer is rejected, so 5 fails and 6 passes.
			if (et_monitor.getText().toString().length() <= 5) {
				showToast("监理问题字数不低于5个字");
				return;
			} else {
				upLoadImage();
			}

			break;
		case R.id.ll_example_tmp:// 模板
			break;
		case R.id.btn_here:
			// 打开股东号登录界面
			startAc(new Intent(this, LoginNumberAc.class));
			
			break;
		default:
			// Any other click hides the mask, and if the popup is open it only closes it without
			// reaching the base handler.
			ibtn_mask.setVisibility(View.GONE);
			if (mChoicePicPop != null && mChoicePicPop.isShowing()) {
				mChoicePicPop.dismiss();
				return;
			}
			super.onBtnClick(v);
			break;
		}
	}
	private String timestamp;

	// 上传图片到服务端
	private void upLoadImage() {
			int i = 0;
			// Rebuilt on every submit, so a retry does not queue the same pictures again.
			mlocalPics.clear();
			for(i=0;i<mUploadPics.size();i++){
				if(mUploadPics.get(i).getUrl().startsWith("file://")){
					mlocalPics.add(mUploadPics.get(i));
				}
			}
		// With local pictures, `CreateMonitor` waits for the upload reply; otherwise it is called
		// at once with the remote names.
		if (mlocalPics.size()>0) {
			showPD();
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("type", "monitor");
			HashMap<String, File> files = new HashMap<String, File>();
			for (i = 0; i < mlocalPics.size(); i++) {
				// Each file is found by its title under `SDCARD_PATH`, not by its URL; form keys
				// run pic0, pic1 and so on.
				File pic_item = new File(StaticField.SDCARD_PATH, mlocalPics.get(i).getTitle());
				files.put("pic" + i, pic_item);
			}
			FastHttp.ajaxForm("http://api.renovation.example/ImageHandler.ashx", params, files, new AjaxCallBack() {

				@Override
				public boolean stop() {
					return false;
				}

				@Override
				public void callBack(ResponseEntity status) {
					cancelPD();
					// Only status 0 continues. Any other status closes the progress dialog and says so.
					switch (status.getStatus()) {
					case 0:
						if (status.getContentAsString() != null) {
							String imagename = status.getContentAsString();
							Tools.Log("context = " + imagename);
							// The upload reply comes first, remote URLs follow, and the trailing
							// comma is cut by substring. For example, "a.jpg" plus remote "b.jpg"
							// gives "a.jpg,b.jpg".
							String names = imagename + ",";
							if (Tools.isNull(imagename))
								return;
							if (mUploadPics == null || mUploadPics.size() == 0) {
								// 当只提交本地图片的情况下.
							} else {
								for (int i = 0; i < mUploadPics.size(); i++) {
									// The prefix "file" is tested here, so every picture excluded
									// from the upload above is appended.
									if (!mUploadPics.get(i).getUrl().startsWith("file")) {
										names = names + mUploadPics.get(i).getUrl() + ",";
									}
								}
							}
							Log.i("info", names);
							Toast.makeText(SupervisorAsk1Ac.this, "上传成功", Toast.LENGTH_SHORT).show();
							DataService.getInstance().CreateMonitor(handler_request, customerId,
									et_monitor.getText().toString(), names.substring(0, names.length() - 1), mStageId,
									mCatalogid, "", date, timestamp, Tools.getSign(timestamp));
						}
						break;
					default:
						showToast("图片上传失败,请重试!");
						break;
					}

				}
			});
		}else{
			// Every picture is remote here, so all URLs are joined with commas and the last one is
			// trimmed.
			String netnames = "";
			if(mUploadPics==null||mUploadPics.size()==0){
				return;
			}else{
				for(i =0;i<mUploadPics.size();i++){
					netnames = netnames+mUploadPics.get(i).getUrl()+",";
				}
			}
			Log.i("info", netnames);
			DataService.getInstance().CreateMonitor(handler_request, customerId,
					et_monitor.getText().toString(), netnames.substring(0, netnames.length() - 1), mStageId,
					mCatalogid, "", date, timestamp, Tools.getSign(timestamp));
		}

	}

	// 选择图片的PopWindow
	private void showChoicePicPop(View v, boolean is_show_del_btn) {
		// Created once and reused, with `mChoicePicListener` handling its buttons.
		if (mChoicePicPop == null) {
			mChoicePicPop = new ChoicePicPop(this, mChoicePicListener);
		}
		mChoicePicPop.show(v, is_show_del_btn);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the popup is open, back only closes it and the mask, skipping super, so the
		// activity stays.
		if (mChoicePicPop != null && mChoicePicPop.isShowing()) {
			mChoicePicPop.dismiss();
			ibtn_mask.setVisibility(View.GONE);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A plain OK comes from the camera, gallery or crop flow and is routed by request code.
		// Both custom result codes carry an "upload_pics" list.
		if (resultCode == RESULT_OK) {// 从拍照或相册中获取
			getPicFromSrc(requestCode, data);
		} else if (resultCode == RESULT_CODE_EXAMPLE) {// 从模板中获取
			getPicsFromExample(data);
		} else if (resultCode == RESULT_CODE_NET) {
			getPicsFromExample(data);
		}
	}

	// 从模板中获取图片
	private void getPicsFromExample(Intent data) {
		ArrayList<PicBean> picBeans = (ArrayList<PicBean>) data.getSerializableExtra("upload_pics");
		if (picBeans == null)
			return;
		System.out.println("pic.size======="+picBeans.size());
		System.out.println("mUploadPics.size======="+mUploadPics.size());
		// Slots left out of four decide how many arrive. With 1 held and 5 offered, 3 are added
		// and 2 dropped; with 4 held, none are added.
		final int diff_value_num = 4 - mUploadPics.size();
		int i = 0;
		if (diff_value_num > 0) {
			if (diff_value_num >= picBeans.size()) {
				mUploadPics.addAll(picBeans);
			} else {
				for (i = 0; i < diff_value_num; i++) {
					mUploadPics.add(picBeans.get(i));
				}
			}
		}

		// Rebuilding the strip makes each thumbnail's tag match its list index.
		ll_upload_imgs.removeAllViews();
		for (i = 0; i < mUploadPics.size(); i++) {
			String url = mUploadPics.get(i).getUrl();
			addPictures(url, ll_upload_imgs, String.valueOf(i));
		}
	}

	private void getPicFromSrc(int requestCode, Intent data) {
		switch (requestCode) {
		// Gallery and camera results are saved and then cropped, and only the crop result (112)
		// adds a picture.
		case 110:// 从相册中获取
			if (mGetImgUtil.saveBitmapFromGallery(data)) {
				mGetImgUtil.cropImageUri();
			} else {
				showToast("从相册获取图片失败,请重试!");
			}
			break;
		case 111: // 从相机中获取
			if (mGetImgUtil.saveBitmapFromCamera()) {
				mGetImgUtil.cropImageUri();
			} else {
				showToast("图片处理失败,请重试!");
			}
			break;
		case 112: // 裁剪完成
			// The tag is the size before the add, which equals the new item's index.
			addPictures(mGetImgUtil.getImagePath().toString(), ll_upload_imgs, String.valueOf(mUploadPics.size()));
			mUploadPics.add(new PicBean(mGetImgUtil.getImageName(), mGetImgUtil.getImagePath().toString()));
			break;
		default:
			break;
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		if (Tools.judgeStringEquals(sign, StaticField.GET_CATALOG_PICLIST)) {
			mCatalogPicList = (CatalogPicList) bundle.getSerializable("data");
			if (mCatalogPicList == null)
				return;
			// Every example thumbnail gets the catalog's type id as its tag, and `exampleListener`
			// forwards it as "PicId".
			tv_title.setText(mCatalogPicList.getTypename());
			mPictures = mCatalogPicList.getPictures();
			if (Tools.isEmptyList(mPictures))
				return;
			for (int i = 0; i < mPictures.size(); i++) {
				addPics(mPictures.get(i).getImgname(), mCatalogPicList.getTypeid(), ll_example_imgs, exampleListener);
			}
		} else if (Tools.judgeStringEquals(sign, StaticField.CREATE_MONITOR)) {
			ResultBean bean = (ResultBean) bundle.getSerializable("data");
			if (bean != null) {
				if (bean.getResult() != null) {
					// Only a non-null result closes the screen, and the server message is toasted
					// either way.
					finishCurrentAc();
				}
			}
			showToast(bundle.getString("msg"));
		}
	}

	private ArrayList<PicBean> mPictures; // 模板图片集合
	private int every_width;

	/**
	 * 在上传列表中添加图片，满4张时隐藏添加按钮
	 * 
	 * @param pic_path
	 */
	private void addPictures(String pic_path, LinearLayout ll, String tag) {
		// `listener` lets a tap open the popup with delete shown for that index.
		addPics(pic_path, tag, ll, listener);

		// Once the strip holds four thumbnails, the add button hides, and with fewer it shows
		// again.
		if (ll.getChildCount() >= 4) {
			ibtn_add_img.setVisibility(View.GONE);
		} else {
			ibtn_add_img.setVisibility(View.VISIBLE);
		}
	}

	View.OnClickListener exampleListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SupervisorAsk1Ac.this, SupervisorAsk3Ac.class);
			intent.putExtra("PicId", v.getTag().toString());
			// Pictures picked there return as `RESULT_CODE_EXAMPLE` and go to
			// `getPicsFromExample`.
			startActivityForResult(intent, REQUEST_CODE_EXAMPLE);
		}
	};

	private void addPics(String img_path, String picId, LinearLayout ll, View.OnClickListener listener) {
		ImageView iv = new ImageView(this);
		// Square views of `mUploadPicWidth` are used for both strips.
		LinearLayout.LayoutParams iv_lp = new LinearLayout.LayoutParams(mUploadPicWidth, mUploadPicWidth);
		iv_lp.leftMargin = 10;
		iv.setLayoutParams(iv_lp);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Paths starting with "file" load directly, while other names are wrapped into a sized
		// server URL built from `every_width`.
		if (img_path.startsWith("file")) {
			IMApplication.getIMApplication().displayImage(img_path, iv);
		} else {
			IMApplication.getIMApplication().displayImage(
					"http://img.renovation.example/img/com/monitor" + "_" + every_width + "_" + every_width + "_" + img_path,
					iv);
		}
		iv.setOnClickListener(listener);
		iv.setTag(picId);
		ll.addView(iv);

	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showChoicePicPop(v, true);
			// Tags are set from list indexes, so parsing yields the index the delete button
			// removes.
			tag = Integer.parseInt(v.getTag().toString());
			System.out.println("tag-----------"+tag);
		}
	};

	public static final int REQUEST_CODE_NET = 225407;// 请求从我的现场选择图片的请求码
	private View.OnClickListener mChoicePicListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A millisecond-based name gives each captured picture a distinct file name.
			mGetImgUtil.setImageName("img_" + System.currentTimeMillis()); // 图片名称不能，如果是同一个就分不清是哪张图片

			switch (v.getId()) {
			case R.id.btn_camera:
				mGetImgUtil.goToCamera();
				break;
			case R.id.btn_gallery:
				mGetImgUtil.goToGallery();
				break;
			case R.id.btn_scene:
				// 进入我的现场
				startAcForRes(new Intent(SupervisorAsk1Ac.this, MyUploadPicAc.class), REQUEST_CODE_NET);
				break;
			case R.id.btn_delete:
				// Removal happens only when `tag` is a valid index, after which the strip is
				// rebuilt so the tags become contiguous again.
				if (mUploadPics.size() != 0 && mUploadPics.size() > tag) {
					mUploadPics.remove(tag);
					ll_upload_imgs.removeAllViews();
					for(int i=0;i<mUploadPics.size();i++){
						addPictures(mUploadPics.get(i).getUrl(), ll_upload_imgs, String.valueOf(i));
					}
				}
				
				break;
			default:
				break;
			}
			// Every button closes the popup and the mask after acting.
			mChoicePicPop.dismiss();
			ibtn_mask.setVisibility(View.GONE);
		}
	};

	@Override
	protected void requestFail(String sign, Bundle bundle) {
	}

	@Override
	protected void getRegId(String regId) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// 如果滑动到最后一个，那么就点击可以取消欢迎页面
		if (position >= help_pic_ids.length - 1) {
			isHelpPageCanGone = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.vp_help) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (isHelpPageCanGone) {
					if (mSpfHelpPage != null) {
						SharedPreferences.Editor editor = mSpfHelpPage.edit();
						editor.putBoolean("is_show_help_page", false);
						// Storing false makes `init` hide the pager on later visits, and returning
						// false below leaves swiping to the pager.
						editor.commit();
					}
					vp_help.setVisibility(View.GONE);
				}
			}
		}
		return false;
	}

}
