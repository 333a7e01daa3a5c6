/*
 * Sets up the services the rest of the app reaches through the static getApplication(). onCreate
 * stores the instance and builds a main-thread Handler. It then starts a Volley queue with a disk
 * cache under the cache dir, and initialises the Universal Image Loader with an unlimited disk
 * cache in the app's "images" folder. Nothing here is usable until onCreate has run.
 */
package com.android;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.android.core.util.FilesCommon;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/** Base application: the app instance, the Volley queue, a main-thread handler and the image loader. */
public class CoreApplication extends Application {
    /**
     * Null until onCreate runs; FilesCommon, FileStats, HttpCache and ToastUtil all read it.
     */
    private static CoreApplication application;
    private RequestQueue requestQueue;
    private Handler handler;

    public static CoreApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come before the image loader setup, because FilesCommon.getAppDir() below
        // calls getApplication().getAppDir().
        application = this;
        handler = new Handler(Looper.getMainLooper());
        // HurlStack goes through HttpURLConnection, so the JVM proxy settings apply. The queue is built
        // as Volley.newRequestQueue builds it, without loading that class's Apache HTTP fallback.
        requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        // Without start() the queue accepts requests but never dispatches them.
        requestQueue.start();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        // If the loader was already initialised, it is torn down so that init gets this
        // configuration.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(new File(FilesCommon.getAppDir(), "images")))
                .defaultDisplayImageOptions(options).build());
    }

    // Folder name of the app's own storage, see FilesCommon.getAppDir().
    public String getAppDir() {
        // This becomes the folder name, so app files end up in <files dir>/<package name>.
        return getPackageName();
    }

    public String getBaseUrl() {
        return "";
    }

    /**
     * A null request is ignored rather than added to the queue.
     */
    public void runVolleyRequest(Request request) {
        if (request != null) {
            requestQueue.add(request);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public void displayImage(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView);
    }

    public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(uri, imageView, listener);
    }
}
