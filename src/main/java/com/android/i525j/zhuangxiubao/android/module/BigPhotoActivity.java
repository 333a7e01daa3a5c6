/*
 * Shows a swipeable gallery of image URLs passed in the launching Intent, with a "current/total"
 * counter. onCreate reads the start index and URL list, installs BigPhotoAdapter and keeps the
 * counter in step with page changes. The adapter recycles four PhotoViews by position modulo four
 * and asks Universal Image Loader to fill each one, with a new Imagelistener per load that shows a
 * rotating spinner during progress and stops it when loading ends.
 */
package com.android.i525j.zhuangxiubao.android.module;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.activity.BaseActivity;
import com.bm.zhuangxiubao.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class BigPhotoActivity extends BaseActivity {
    ViewPager viewPager;
    /**
     * Intent extra keys: PARAM_INDEX for the first page shown, PARAM_URL for the ArrayList of
     * image URLs.
     */
    public static final String PARAM_INDEX = "param_index";
    public static final String PARAM_URL = "PARAM_URL";
    ArrayList<String> urls;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_project_photo);
        viewPager = (ViewPager) findViewById(R.id.ViewPager);
        textView = (TextView) findViewById(R.id.index);
        // Without the extra the gallery opens at page 0.
        int index = getIntent().getIntExtra(PARAM_INDEX, 0);
        urls = getIntent().getStringArrayListExtra(PARAM_URL);
        viewPager.setAdapter(new BigPhotoAdapter(urls));
        // The counter is one-based: index 2 of five URLs shows "3/5".
        textView.setText((index + 1) + "/" + urls.size());
        viewPager.setCurrentItem(index);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Offset 0 means the page has settled, so the counter updates only when a page is
                // fully in view.
                if (positionOffset == 0) {
                    textView.setText((position + 1) + "/" + urls.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                textView.setText((position + 1) + "/" + urls.size());
            }
        });
    }

    class BigPhotoAdapter extends PagerAdapter {

        /**
         * Pool of at most four views; position p always uses slot p % 4, so positions 1 and 5
         * share one PhotoView.
         */
        public List<PhotoView> mListViews = new ArrayList<PhotoView>();
        public List<String> data;

        public BigPhotoAdapter(List<String> data) {
            this.data = data;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView;
            // Grows the pool up to the needed slot: a first request for position 6 needs slot 2
            // and creates slots 0, 1 and 2.
            while (position % 4 >= mListViews.size()) {
                photoView = new PhotoView(container.getContext());
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mListViews.add(photoView);
            }
            photoView = mListViews.get(position % 4);
            // A new listener is made per load so its progress callbacks can be matched against
            // this page's URL.
            Imagelistener listener = new Imagelistener(data.get(position), photoView);
            ImageLoader.getInstance().displayImage(data.get(position),
                    photoView, null, listener, listener);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the pooled view at slot position % 4, the same view instantiateItem added
            // for this position.
            container.removeView(mListViews.get(position % 4));
        }
    }

    /**
     * Shows a spinning placeholder on the photo while its image loads.
     */
    class Imagelistener implements ImageLoadingListener,
            ImageLoadingProgressListener {
        String url;
        PhotoView photoView;

        /**
         * Spins from 360 to 0 degrees about the view's centre, one turn per second, repeated up to
         * Integer.MAX_VALUE times.
         */
        RotateAnimation animation;

        public Imagelistener(String url, PhotoView view) {
            this.url = url;
            this.photoView = view;
            animation = new RotateAnimation(360, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setRepeatCount(Integer.MAX_VALUE);
            animation.setDuration(1000);
        }

        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            // The URL check ignores progress reported for other images, since the recycled
            // PhotoView may now show another page.
            if (imageUri.equals(url)) {
                photoView.setImageResource(R.drawable.spinner_48_inner_holo);
                photoView.startAnimation(animation);
            }
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Failure, completion and cancellation each just cancel the spin.
            animation.cancel();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            animation.cancel();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            animation.cancel();
        }
    }
}
