/*
 * Writes the bitmap as a JPEG at quality 100 under fileName in the app folder, replacing a file of
 * that name, then asks the media scanner to index it. Failures to create or write the file reach
 * the caller.
 */
package com.bm.zhuangxiubao.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import com.bm.zhuangxiubao.http.StaticField;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves pictures to StaticField.SDCARD_PATH and makes them known to the gallery.
 */
public class ImgUtil {

	private static ImgUtil instance;

	public static ImgUtil getInstance() {
		if (instance == null) {
			instance = new ImgUtil();
		}
		return instance;
	}

	public void savaBitmap2SDCard(Bitmap bitmap, String fileName, Context context) throws Exception {
		File dir = new File(StaticField.SDCARD_PATH);
		dir.mkdirs();
		File file = new File(dir, fileName);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// Scanning starts only after the stream has closed, so the scanner sees the finished file.
		MediaScannerConnection.scanFile(context, new String[] { file.getPath() }, null, null);
	}
}
