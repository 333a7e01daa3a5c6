/*
 * Shows a four-column grid of picked photos with at most four tiles. Each photo tile shows a
 * thumbnail loaded from a local file path and a delete button. While fewer than four photos exist,
 * a trailing add tile asks the attached ImageSelectActivity to show its menu. Photos live in the
 * adapter's list: addPhoto, setData and the delete buttons change it, and each change is followed
 * by a full refresh. getPicInfo returns that same list.
 */
package com.android.i525j.zhuangxiubao.android.ui.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.CoreApplication;
import com.android.core.activity.ImageSelectActivity;
import com.bm.zhuangxiubao.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SimpleGallery extends RecyclerView {
    /**
     * Holds one picked image as a local file path string.
     */
    public static class PicInfo {
        public String uri;

        public PicInfo() {

        }

        public PicInfo(String uri) {
            this.uri = uri;
        }
    }

    /**
     * Computed as (measured width - three 10dp gaps) / 4.
     */
    int width = 0;
    BaseSimpleGalleryAdapter adapter;
    /**
     * Optional; when unset, tapping the add tile does nothing.
     */
    ImageSelectActivity activity;

    public SimpleGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SimpleGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleGallery(Context context) {
        super(context);
        init();
    }

    void init() {
        setHasFixedSize(true);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 4);
        // 10dp converted to pixels, so at density 2 each gap is 20px.
        MyItemDecoration itemDecoration = new MyItemDecoration((int) (10 * getResources().getDisplayMetrics().density));
        addItemDecoration(itemDecoration);
        setLayoutManager(mLayoutManager);

        // Starts with an empty list, so the grid first shows only the add tile.
        adapter = new BaseSimpleGalleryAdapter(new ArrayList<PicInfo>());
        this.setAdapter(adapter);

        // item width for four columns separated by three 10dp gaps
        width = this.getMeasuredWidth();
        width -= (int) (10 * getResources().getDisplayMetrics().density) * 3;
        width /= 4;
    }

    class MyItemDecoration extends ItemDecoration {

        int dividerHeight;

        public MyItemDecoration(int dividerHeight) {
            this.dividerHeight = dividerHeight;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent) {
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            // Adds space below each item only, with no horizontal inset.
            outRect.set(0, 0, 0, dividerHeight);
        }

    }

    public class BaseSimpleGalleryAdapter extends RecyclerView.Adapter<BaseSimpleGalleryAdapter.ViewHolder> {
        List<PicInfo> list;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public View delBtn;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.image);
                delBtn = itemView.findViewById(R.id.del);
            }
        }

        public BaseSimpleGalleryAdapter(List<PicInfo> datas) {
            list = new ArrayList<>();
            // A null or empty argument leaves a fresh list, so the caller's empty list is not
            // shared.
            if (datas != null && (!datas.isEmpty())) {
                list = datas;
            }
        }

        public void changeData(List<PicInfo> data) {

            // Stores the caller's list itself, so later changes by the caller or by this adapter
            // affect both.
            list = data;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Positions past the last photo can only be the single add tile that getItemCount
            // leaves room for.
            if (position < list.size()) {
                holder.imageView.setImageResource(R.drawable.ic_default_img);
                String uri = list.get(position).uri;

                Uri u = Uri.fromFile(new File(uri));
                // Builds a file URI from the raw path and decodes percent-escapes before passing
                // it to the image loader.
                uri = Uri.decode(u.toString());
                CoreApplication.getApplication().displayImage(uri, holder.imageView);
                // Clears any add-tile listener left on this recycled holder.
                holder.imageView.setOnClickListener(null);
                holder.delBtn.setVisibility(View.VISIBLE);
                holder.delBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the photo at the position captured when bound; the full refresh
                        // then rebinds every tile with current positions.
                        list.remove(position);
                        notifyDataSetChanged();
                    }
                });
            } else {
                holder.imageView.setImageResource(R.drawable.ic_add_big);
                holder.delBtn.setVisibility(View.GONE);
                holder.imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (activity != null) {
                            activity.showMenu();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One extra slot for the add tile, capped at four. Two photos give 3 tiles, with tile
            // 2 as the add tile; four or more photos give 4 photo tiles and no add tile.
            return Math.min(list.size() + 1, 4);
        }
    }

    public List<PicInfo> getPicInfo() {
        // Returns the adapter's live list, not a copy.
        return adapter.list;
    }

    public void addPhoto(PicInfo info) {
        // Appends with no limit check, but the grid still shows only four tiles.
        adapter.list.add(info);
        adapter.notifyDataSetChanged();
    }

    public void setImageSelecter(ImageSelectActivity imageSelectActivity) {
        this.activity = imageSelectActivity;
    }

    public void setData(List<PicInfo> data) {
        adapter.changeData(data);
    }
}
