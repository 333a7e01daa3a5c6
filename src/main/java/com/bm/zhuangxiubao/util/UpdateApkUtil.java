/*
 * The constructor only stores the offered version code, version name and download URL.
 * checkUpdateInfo compares that code with the installed versionCode. When the offered code is not
 * higher, it shows a toast and stops. Otherwise it opens a dialog whose positive button queues the
 * APK with the system DownloadManager.
 */
package com.bm.zhuangxiubao.util;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

/**
 * Compares the newest version with the installed one and offers to download the newer APK.
 */
public class UpdateApkUtil {

	private Context mContext;
	private int mCode;
	private String mName;
	private String mUrl;

	public UpdateApkUtil(Context context, int code, String name, String url) {
		mContext = context;
		mCode = code;
		mName = name;
		mUrl = url;
	}

	public void checkUpdateInfo() {
		int current = 0;
		try {
			current = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Equal codes count as up to date. If the package lookup fails, current stays 0, so any
		// positive offered code still opens the dialog.
		if (mCode <= current) {
			Tools.Toast(mContext, "当前已是最新版本");
			return;
		}
		new AlertDialog.Builder(mContext).setTitle("发现新版本 V" + mName).setMessage("是否下载更新？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUrl));
						request.setTitle(mName);
						// The file name embeds mName, so a name of 2.1 saves zhuangxiubao_2.1.apk
						// in the public Downloads directory.
						request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "zhuangxiubao_" + mName + ".apk");
						((DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
						Tools.Toast(mContext, "正在下载新版本");
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
