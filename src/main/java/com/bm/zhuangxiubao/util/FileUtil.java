package com.bm.zhuangxiubao.util;

import com.android.i525j.zhuangxiubao.IMApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * Reads objects kept on disk in the app's files folder, one file per key.
 */
public class FileUtil {

	private static FileUtil instance;

	public static FileUtil getInstance() {
		if (instance == null) {
			instance = new FileUtil();
		}
		return instance;
	}

	/** The object stored under key, or null if there is none. */
	public Object getObject(String key) {
		File file = new File(IMApplication.getIMApplication().getFilesDir(), key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
