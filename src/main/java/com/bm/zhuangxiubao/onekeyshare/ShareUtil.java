package com.bm.zhuangxiubao.onekeyshare;

import android.content.Context;
import android.content.Intent;

/**
 * Shares a ShareModel through the system share chooser: its title, text and link.
 */
public class ShareUtil {

	public static void showShare(boolean silent, String platform, Context context, ShareModel model, boolean captureView) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, model.getText() == null ? model.getUrl() : model.getText() + " " + model.getUrl());
		context.startActivity(Intent.createChooser(intent, model.getTitle()));
	}
}
