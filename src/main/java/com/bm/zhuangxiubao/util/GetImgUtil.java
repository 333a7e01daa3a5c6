package com.bm.zhuangxiubao.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.bm.zhuangxiubao.http.StaticField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture from the camera (request 111) or the gallery (110) into StaticField.SDCARD_PATH
 * under the image name, and crops it there (112).
 */
public class GetImgUtil {

	private Activity mActivity;
	private String mImageName;

	public GetImgUtil(Activity activity) {
		mActivity = activity;
		mImageName = "img_" + System.currentTimeMillis();
		new File(StaticField.SDCARD_PATH).mkdirs();
	}

	public void setImageName(String imageName) {
		mImageName = imageName;
	}

	public String getImageName() {
		return mImageName;
	}

	/** file:// address of the picture. */
	public Uri getImagePath() {
		return Uri.fromFile(new File(StaticField.SDCARD_PATH, mImageName));
	}

	public void showDialog() {
		new AlertDialog.Builder(mActivity).setItems(new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							goToCamera();
						} else {
							goToGallery();
						}
					}
				}).show();
	}

	public void goToCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getImagePath());
		mActivity.startActivityForResult(intent, 111);
	}

	public void goToGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		mActivity.startActivityForResult(intent, 110);
	}

	/** Copies the picture picked in the gallery to the image file. */
	public boolean saveBitmapFromGallery(Intent data) {
		if (data == null || data.getData() == null) {
			return false;
		}
		try (InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(new File(StaticField.SDCARD_PATH, mImageName))) {
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The camera wrote the image file itself; true when it is there. */
	public boolean saveBitmapFromCamera() {
		return new File(StaticField.SDCARD_PATH, mImageName).length() > 0;
	}

	/** Crops the image file to a square, in place. */
	public void cropImageUri() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(getImagePath(), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getImagePath());
		mActivity.startActivityForResult(intent, 112);
	}
}
