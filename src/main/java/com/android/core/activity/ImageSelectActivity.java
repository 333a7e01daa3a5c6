/*
 * Lets an activity take a photo or pick an image. showMenu opens a bottom popup with camera,
 * gallery and cancel. The chosen app's result comes back in onActivityResult, and a worker thread
 * writes it to a new JPEG in the app folder. The outcome is posted to the main thread: savePath
 * gets the absolute path, or the file is deleted and a toast is shown. Subclasses supply the
 * anchor view and the path consumer, and may set a file-name prefix.
 */
package com.android.core.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.core.util.FilesCommon;
import com.android.core.util.ToastUtil;
import com.bm.zhuangxiubao.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Activity that picks a picture by camera or gallery and hands its file path to savePath. */
public abstract class ImageSelectActivity extends BaseActivity {
    /**
     * Distinct codes let onActivityResult tell the two sources apart and ignore every other
     * result.
     */
    private static final int REQUEST_CAMERA = 0x3001;
    private static final int REQUEST_GALLERY = 0x3002;

    public abstract void savePath(String path);

    public abstract View getImageView();

    /**
     * The name is prefix + current millis + ".jpg"; for example, the prefix "a" at time 1234 gives
     * "a1234.jpg".
     */
    protected String getImagePrefix() {
        return "";
    }

    public void showMenu() {
        View view = View.inflate(this, R.layout.core_image_menu, null);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A focusable PopupWindow needs a background to close on an outside touch or on back.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setAnimationStyle(R.style.anim_issue_popwindow_bottom);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button closes the popup; cancel does nothing else.
                popup.dismiss();
                if (v.getId() == R.id.core_camera) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                } else if (v.getId() == R.id.core_gallery) {
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
                }
            }
        };
        view.findViewById(R.id.core_camera).setOnClickListener(listener);
        view.findViewById(R.id.core_gallery).setOnClickListener(listener);
        view.findViewById(R.id.core_cancel).setOnClickListener(listener);
        // The image view only serves as the window anchor; the popup sits at the bottom of the
        // screen.
        popup.showAtLocation(getImageView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a result without an intent, or any foreign request code is ignored.
        if (resultCode != RESULT_OK || data == null
                || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)) {
            return;
        }
        // The name is fixed on the main thread so the posted callback and the worker use the same
        // file.
        final File file = new File(FilesCommon.getAppDir(), getImagePrefix() + System.currentTimeMillis() + ".jpg");
        // Compressing and copying run off the main thread because both do disk and stream I/O.
        new Thread() {
            @Override
            public void run() {
                boolean saved = false;
                // try-with-resources closes the stream before the result is posted, so savePath
                // sees a complete file.
                try (OutputStream out = new FileOutputStream(file)) {
                    if (requestCode == REQUEST_CAMERA) {
                        // Without EXTRA_OUTPUT the camera returns its picture in the "data" extra.
                        Bitmap bitmap = data.getParcelableExtra("data");
                        // The quality is 90; with no bitmap, saved stays false.
                        saved = bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } else if (data.getData() != null) {
                        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                            byte[] buffer = new byte[8192];
                            int n;
                            // read returns -1 at the end of the stream, which ends the copy.
                            while ((n = in.read(buffer)) > 0) {
                                out.write(buffer, 0, n);
                            }
                            // saved is set only after the whole stream has been copied.
                            saved = true;
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including a null stream from the resolver, leaves saved false.
                    e.printStackTrace();
                }
                final boolean ok = saved;
                // savePath and the toast run on the main thread through the activity's handler.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            savePath(file.getAbsolutePath());
                        } else {
                            // The empty or partial file is removed so no unusable JPEG is left
                            // behind.
                            file.delete();
                            ToastUtil.show("获取图片失败");
                        }
                    }
                });
            }
        }.start();
    }
}
