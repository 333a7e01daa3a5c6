package com.android.core.util;

import com.android.CoreApplication;

import java.io.File;

/** Folders of the app's own storage. */
public class FilesCommon {
    // External files dir (or the internal one) + "/" + CoreApplication.getAppDir(), created.
    public static String getAppDir() {
        CoreApplication app = CoreApplication.getApplication();
        File base = app.getExternalFilesDir(null);
        if (base == null) {
            base = app.getFilesDir();
        }
        return mkdirs(new File(base, app.getAppDir()));
    }

    public static String getWebCacheDir() {
        return mkdirs(new File(getAppDir(), "webcache"));
    }

    static String mkdirs(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
