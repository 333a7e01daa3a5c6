/*
 * Measures or empties a directory tree on a new thread, then posts the byte total to the callback
 * through the application's main-thread handler. Both entry points share the recursive size walk
 * and the posting step.
 */
package com.android.core.util;

import com.android.CoreApplication;

import java.io.File;

/** Sizes or empties a folder on a worker thread and reports on the main thread. */
public class FileStats {
    public interface IFileSize {
        /**
         * Always called on the main thread, with a byte count.
         */
        void fileSize(long total);
    }

    public static void getFileSize(final String path, final IFileSize callback) {
        new Thread() {
            @Override
            public void run() {
                post(callback, size(new File(path)));
            }
        }.start();
    }

    // Deletes everything inside path; the callback gets what is left.
    public static void deleteFile(final String path, final IFileSize callback) {
        new Thread() {
            @Override
            public void run() {
                // listFiles is null for a missing path or a plain file, and then nothing is
                // deleted.
                File[] files = new File(path).listFiles();
                if (files != null) {
                    for (File file : files) {
                        delete(file);
                    }
                }
                // The callback gets what is left, which is 0 when every entry was removed.
                post(callback, size(new File(path)));
            }
        }.start();
    }

    static long size(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            // listFiles is null for a plain file, so its own length is used; a missing path yields
            // 0.
            return file.length();
        }
        long total = 0;
        for (File child : files) {
            total += size(child);
        }
        return total;
    }

    static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        // Children go first because a non-empty directory cannot be deleted.
        file.delete();
    }

    static void post(final IFileSize callback, final long total) {
        // The callback must be non-null, and CoreApplication must already be created.
        CoreApplication.getApplication().getHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.fileSize(total);
            }
        });
    }
}
