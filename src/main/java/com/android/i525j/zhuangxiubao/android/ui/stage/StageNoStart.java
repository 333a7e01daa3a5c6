/*
 * Renders one entry in a project stage timeline, switching a single inflated layout between
 * several modes: a stage status card, a notice or refusal, a tips grid, a progress photo grid and
 * a submitted comment with rating. Each set method shows and hides the same shared child views and
 * refills one PicAdapter, so whichever mode was applied last decides what is visible. The adapter
 * also keeps a URL list that the photo modes pass to BigPhotoActivity together with the tapped
 * position. Stage cards open GuoBiaoActivity for their stage id when tapped.
 */
package com.android.i525j.zhuangxiubao.android.ui.stage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.core.BaseAdapter;
import com.android.core.util.DateUtil;
import com.android.core.util.ImageUtils;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.BigPhotoActivity;
import com.android.i525j.zhuangxiubao.android.module.project.GuoBiaoActivity;
import com.android.i525j.zhuangxiubao.android.ui.text.ImageTextView;
import com.android.i525j.zhuangxiubao.bean.StageDetail;
import com.android.i525j.zhuangxiubao.util.StageUtil;
import com.bm.zhuangxiubao.R;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StageNoStart extends LinearLayout {

    TextView stageName;
    TextView iconDes;
    ImageView icon;
    GridView mGridView;

    /**
     * Public so callers can reach the block that carries the stage icon and handles the
     * GuoBiaoActivity click.
     */
    public View normal;
    View iconRoot;

    RatingBar ratingbar;

    PicAdapter mAdapter;

    TextView content;
    TextView contentDate;

    int gridItemWidth;
    int pad10;

    public StageNoStart(Context context) {
        super(context);
        init();
    }

    public StageNoStart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StageNoStart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public StageNoStart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    void init() {

        inflate(this.getContext(), R.layout.layout_stage_no_start, this);
        stageName = (TextView) findViewById(R.id.stageName);
        iconDes = (TextView) findViewById(R.id.iconDes);
        icon = (ImageView) findViewById(R.id.icon);
        mGridView = (GridView) findViewById(R.id.grid);
        normal = findViewById(R.id.normal);
        ratingbar = (RatingBar) findViewById(R.id.ratingbar);
        iconRoot = findViewById(R.id.iconRoot);


        // Fills the parent's width and wraps height; the parent may replace these params when
        // adding the view.
        LinearLayout.LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(param);

        mAdapter = new PicAdapter(getContext(),new ArrayList<PicInfo>());
        mGridView.setAdapter(mAdapter);

        // One pixel size serves both the grid spacing and the padding that setNotice puts around
        // plain notice text.
        pad10 = getResources().getDimensionPixelSize(R.dimen.padding10dp);
        mGridView.setHorizontalSpacing(pad10);
        mGridView.setVerticalSpacing(pad10);

        content = (TextView) findViewById(R.id.content);
        contentDate = (TextView) findViewById(R.id.time);
    }

    /**
     * Depends on the inflated layout: its first child must be a ViewGroup with at least six
     * children, and children 0 and 5 are hidden.
     */
    public void hideLine(){
        ((ViewGroup)getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
        ((ViewGroup)getChildAt(0)).getChildAt(5).setVisibility(View.GONE);
    }

    /**
     * Shows title, text and time; the grid stays hidden unless the notice is a Refuse carrying at
     * least one picture.
     */
    public void setNotice(StageDetail.ProgressNotice notice) {
        content.setVisibility(View.VISIBLE);
        stageName.setVisibility(View.VISIBLE);
        normal.setVisibility(View.GONE);
        ratingbar.setVisibility(View.GONE);
        iconRoot.setVisibility(View.GONE);
        mGridView.setVisibility(View.GONE);
        stageName.setText(notice.title);
        contentDate.setVisibility(View.VISIBLE);
        content.setText(notice.noticecontents);
        content.setBackgroundResource(R.drawable.shape_proeject_comment);
        content.setPadding(pad10, pad10, pad10, pad10);

        // Months and days print without leading zeros; the pattern uses the device's default
        // locale and time zone.
        contentDate.setText(new SimpleDateFormat("yyyy年M月d日 HH:mm").format(DateUtil.parseDateTime(notice.createtime)));

        // With pictures, the boxed background and padding set above are dropped so the text sits
        // flush beside the grid.
        if( notice instanceof StageDetail.Refuse ) {
            StageDetail.Refuse refuse = (StageDetail.Refuse)notice;
            if( refuse.infos != null && refuse.infos.size()>0 ) {
                mGridView.setVisibility(View.VISIBLE);

                mAdapter.changePics(refuse.infos);
                content.setBackgroundColor(Color.TRANSPARENT);
                content.setPadding(0,0,0,0);
                mAdapter.notifyDataSetChanged();
                // The viewer gets the URL list filled by changePics, so positions match the grid
                // order.
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(getContext(), BigPhotoActivity.class);
                        intent.putExtra(BigPhotoActivity.PARAM_URL, mAdapter.getUrls());
                        intent.putExtra(BigPhotoActivity.PARAM_INDEX, position);
                        getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * A null list changes nothing; otherwise only the title and grid stay on screen.
     */
    public void setRemindTip(List<StageDetail.Remind> data) {
        if( data != null ) {
            content.setVisibility(View.GONE);
            contentDate.setVisibility(View.GONE);
            normal.setVisibility(View.GONE);
            iconRoot.setVisibility(View.GONE);

            ratingbar.setVisibility(View.GONE);
            stageName.setText(R.string.app_progress_tips);
            mGridView.setVisibility(View.VISIBLE);
            // Tips have no viewer, and clearing the listener stops an earlier mode's handler from
            // firing on these items.
            mGridView.setOnItemClickListener(null);

            mAdapter.changeState(false);
            mAdapter.changPicRemind(data);
        }
    }

    /**
     * setStage runs first and hides the grid, so the grid is made visible again here after the
     * status card is set up.
     */
    public void setPic(final StageDetail.ProjectStageState stageState, List<StageDetail.ProgressPic> list) {
        setStage(stageState);

        content.setVisibility(View.GONE);
        contentDate.setVisibility(View.GONE);

        iconRoot.setVisibility(View.GONE);
        ratingbar.setVisibility(View.GONE);
        mGridView.setVisibility(VISIBLE);

        // A null or empty list leaves the previous pictures in the adapter.
        mAdapter.changePic(list);
        mAdapter.changeState(true);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), BigPhotoActivity.class);
                intent.putExtra(BigPhotoActivity.PARAM_URL, mAdapter.getUrls());
                intent.putExtra(BigPhotoActivity.PARAM_INDEX, position);
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Shows the rating and comment text; the grid stays visible only when the comment has
     * pictures.
     */
    public void setComment( StageDetail.ProjectStageState stageState,final StageDetail.CommentInfo info) {
        content.setVisibility(View.VISIBLE);
        stageName.setVisibility(View.VISIBLE);
        normal.setVisibility(View.GONE);
        iconRoot.setVisibility(View.GONE);
        mGridView.setVisibility(View.VISIBLE);

        contentDate.setVisibility(View.VISIBLE);
        content.setText(info.contents);
        content.setPadding(0,0,0,0);
        content.setBackgroundColor(Color.TRANSPARENT);

        ratingbar.setVisibility(View.VISIBLE);
        ratingbar.setRating(info.score);

        stageName.setText("您已评价");
        contentDate.setText(new SimpleDateFormat("yyyy年M月d日 HH:mm").format(DateUtil.parseDateTime(info.createtime)));

        // The URLs are collected from the adapter's items at click time, because the pictures here
        // go straight into change and the adapter's urls list is not refilled.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> urls = new ArrayList<>();
                for( int i=0;i<mAdapter.getCount();i++ ) {
                    urls.add( mAdapter.getItem(i).url );
                }

                Intent intent = new Intent(getContext(), BigPhotoActivity.class);
                intent.putExtra(BigPhotoActivity.PARAM_URL, urls);
                intent.putExtra(BigPhotoActivity.PARAM_INDEX, position);
                getContext().startActivity(intent);
            }
        });

        // Without pictures the grid is hidden, but the adapter keeps its old items.
        if( info.getPic() != null && !info.getPic().isEmpty()){
            mAdapter.change(info.getPic());
        }else{
            mGridView.setVisibility(View.GONE);
        }
    }


    /**
     * Puts the view into status-card mode: text, date, rating and grid are hidden and the icon
     * block shown.
     */
    public void setStage(final StageDetail.ProjectStageState stage) {
        content.setVisibility(View.GONE);
        contentDate.setVisibility(View.GONE);
        normal.setVisibility(View.VISIBLE);
        iconRoot.setVisibility(View.VISIBLE);
        ratingbar.setVisibility(View.GONE);
        mGridView.setVisibility(GONE);

        setStageId(stage.stageid);
        // 0 and 1 pick their own text and icon; any other value shows the end text with the same
        // icon as state 1.
        if( stage.stagestate == 0 ) {
            icon.setImageResource(R.drawable.id_project_no_start);
            iconDes.setText(R.string.des_stage_no_start);
        } else if( stage.stagestate == 1){
            iconDes.setText(R.string.des_stage_starting);
            icon.setImageResource(R.drawable.id_project_starting);
        }else{
            iconDes.setText(R.string.des_stage_end);
            icon.setImageResource(R.drawable.id_project_starting);
        }

        // The final stage parameter is captured, so the click opens the stage id that was passed
        // in on the latest call.
        normal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(v.getContext(),GuoBiaoActivity.class);
                intent.putExtra(GuoBiaoActivity.PARAM_STATGE_ID,stage.stageid);
                v.getContext().startActivity(intent);
            }
        });
    }

    public void setStageId(int stageId) {
        stageName.setText(StageUtil.getStageNameById(stageId));
    }

    /**
     * One grid cell: a title shown under the picture and the picture's URL.
     */
    public static class PicInfo {
        public String title;
        /**
         * JSON field picurl maps onto url when this class is read with Gson.
         */
        @SerializedName("picurl")
        public String url;


        public String[] urls;

        /**
         * Appends one URL: with no array yet it builds {this.url, url}; with {"a"} and "b" the
         * result is {"a","b"}.
         */
        public void setUrls(String url) {
            if( urls == null ) {
                setUrls(this.url, url);
            } else {
                ArrayList<String> list = new ArrayList<>();
                list.addAll(Arrays.asList(urls));
                list.add(url);
                urls = new String[list.size()];
                list.toArray(urls);
                setUrls(urls);
            }

        }

        public void setUrls(String... url) {
            this.urls = url;
        }

        @Override
        public String toString() {
            return title;
        }

        /**
         * Two items are equal when their titles match; the URLs are not compared.
         */
        @Override
        public boolean equals(Object o) {
            if( o == null || !(o instanceof  PicInfo)) {
                return false;
            }

            PicInfo info = (PicInfo) o;
            return info.title.equals(this.title);
        }
    }

    /**
     * Feeds the grid and keeps a parallel URL list for the photo viewer; changePic and changePics
     * rebuild that list in item order.
     */
    class PicAdapter extends BaseAdapter<PicInfo> {

        ArrayList<String> urls = new ArrayList<String>();

        public PicAdapter(Context context, PicInfo... data) {
            super(context, data);
        }

        public PicAdapter(Context context, List<PicInfo> data) {
            super(context, data);
        }

        boolean isPic = false;

        @Override
        public View createView(int position, View convertView, LayoutInflater inflater) {
            ImageTextView view = null;
            if( convertView == null ) {
                view = new ImageTextView(inflater.getContext());
                view.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setPadding(0,0,0,0);
            } else {
                view = (ImageTextView) convertView;
            }

            // The placeholder is set before loading so a recycled cell never shows the previous
            // picture.
            view.getImageView().setImageResource(R.drawable.ic_default_img);
            PicInfo info = getItem( position );

            // Only the first entry returned for size 90 is loaded into the cell.
            String url = ImageUtils.changeImgToSmall(90, info.url).get( 0 );
            IMApplication.getIMApplication().displayImage(url,view.getImageView());
            // An empty or null title hides the text view; a title is forced onto one line and cut
            // with an ellipsis.
            if( !TextUtils.isEmpty(info.title)){
                view.getTextView().setText(info.title);
                view.getTextView().setVisibility(View.VISIBLE);
                view.getTextView().setSingleLine();
                view.getTextView().setEllipsize(TextUtils.TruncateAt.END);
            }else{
                view.getTextView().setVisibility(View.GONE);
            }

            return view;
        }


        public void changeState(boolean isPic) {
            this.isPic = isPic;
        }

        /**
         * Returns the live list rather than a copy, so later change calls alter what a caller
         * already holds.
         */
        public ArrayList<String> getUrls() {
            return urls;
        }

        /**
         * Null or empty input leaves both the items and the urls list untouched.
         */
        public void changePic(List<StageDetail.ProgressPic> data) {
            if( data != null && !data.isEmpty() ) {
                List<PicInfo> pics = new ArrayList<PicInfo>();

                urls.clear();
                for( StageDetail.ProgressPic pro: data ) {
                    PicInfo info = new PicInfo();
                    info.url = pro.picurl;
                    info.title = pro.title;
                    urls.add( info.url);
                    pics.add(info);
                }

                change( pics );
            }
        }

        /**
         * Same as changePic but for bare URL strings, so each cell has no title and shows only its
         * picture.
         */
        public void changePics(List<String> infos) {
            if( infos != null && !infos.isEmpty() ) {
                List<PicInfo> pics = new ArrayList<StageNoStart.PicInfo>();
                urls.clear();
                for( String url: infos ) {
                    PicInfo info = new PicInfo();
                    info.url = url;
                    info.title = null;
                    urls.add( info.url);
                    pics.add(info);
                }

                change( pics );
            }
        }

        /**
         * The urls list is cleared even when data is null or empty, while the items stay; remind
         * URLs are never added to it.
         */
        public void changPicRemind(List<StageDetail.Remind> data) {
            urls.clear();

            if( data != null && !data.isEmpty() ) {
                List<PicInfo> pics = new ArrayList<PicInfo>();
                for( StageDetail.Remind remind: data ) {
                    PicInfo pic = new PicInfo();
                    pic.url = remind.picurl;
                    pic.title = remind.remindtext;

                    pics.add(pic);
                }

                change( pics );
            }
        }

    }

}
