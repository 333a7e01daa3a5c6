/*
 * Lets the user either rate and comment on a project stage or, when the refuse extra is present,
 * give a reason for refusing payment, optionally with up to four photos. The stage arrives as JSON
 * in the intent and is parsed in onCreate. The mere presence of the refuse extra switches the
 * title, hint, validation and endpoint. Submitting shows a loading dialog; upLoadPic then either
 * posts the photos and forwards the returned picture names, or goes straight to submitRefuse or
 * submitComment. Both of those post a JSON body and, on code 200, return RESULT_OK and finish;
 * each failure path dismisses the dialog and shows a message.
 */
package com.android.i525j.zhuangxiubao.android.module.project;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.core.activity.ImageSelectActivity;
import com.android.core.util.ToastUtil;
import com.android.core.widget.TitleView;
import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.net.LoginRequest;
import com.android.i525j.zhuangxiubao.android.net.MultipartRequest;
import com.android.i525j.zhuangxiubao.android.net.NormalJsonRequest;
import com.android.i525j.zhuangxiubao.android.ui.image.SimpleGallery;
import com.android.i525j.zhuangxiubao.bean.BaseBean;
import com.android.i525j.zhuangxiubao.bean.StageDetail;
import com.android.i525j.zhuangxiubao.bean.UserInfo;
import com.android.i525j.zhuangxiubao.util.InputKeyBoardUtils;
import com.android.i525j.zhuangxiubao.util.L;
import com.android.i525j.zhuangxiubao.util.StageUtil;
import com.android.i525j.zhuangxiubao.util.VolleyErrorUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bm.zhuangxiubao.R;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CommentActivity extends ImageSelectActivity {


    /**
     * Intent extra with the stage as JSON. onCreate parses it into stageState, whose ids go into
     * both request bodies.
     */
    public final static String PARAM_DATA = "param_data";
    /**
     * Only whether this extra exists matters; its value is never read, and its presence selects
     * refusal mode in every branch below.
     */
    public final static String PARAM_REFUSE = "param_refuse";
    TitleView mTitleView;
    TextView tips;
    EditText content;
    SimpleGallery grid;
    RatingBar ratingBar;
    TextView score;
    View add;
    StageDetail.ProjectStageState stageState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // Parsed before the views are set up because the title built below already reads
        // stageState.stageid.
        stageState = new Gson().fromJson(getIntent().getStringExtra(PARAM_DATA), StageDetail.ProjectStageState.class);
        add = findViewById(R.id.add);
        mTitleView = (TitleView) findViewById(R.id.TitleView);
        tips = (TextView) findViewById(R.id.tip);
        content = (EditText) findViewById(R.id.content);
        grid = (SimpleGallery) findViewById(R.id.grallery);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        score = (TextView) findViewById(R.id.score);
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts down from 140; for example, 25 typed characters give "还能输入115个字".
                int left = 140 - s.length();
                tips.setText("还能输入" + left + "个字");
            }
        });
        grid.setImageSelecter(this);
        mTitleView.setLeftImg(R.drawable.ic_red_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard of the content field before going back.
                InputKeyBoardUtils.autoDismiss(content);
                onBackPressed();
            }
        });
        mTitleView.setRightBtn("提交", submitListener);

        // Refusal mode hides the rating and score, since only the comment request sends a score.
        if (getIntent().hasExtra(PARAM_REFUSE)) {
            score.setVisibility(View.GONE);
            ratingBar.setVisibility(View.GONE);
            mTitleView.setTitle(StageUtil.getStageNameById(stageState.stageid) + "问题反馈");
            content.setHint("请输入您拒绝付款的原因");
        } else {
            mTitleView.setTitle(StageUtil.getStageNameById(stageState.stageid) + "评价");
        }
        ratingBar.setOnRatingBarChangeListener(onRatingBarChangeListener);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputKeyBoardUtils.autoDismiss(content);
                // Four photos is the cap: once the gallery holds four, the picker menu is not
                // opened. A null list means no photos yet and passes.
                if (grid.getPicInfo() != null && grid.getPicInfo().size() == 4) {
                    ToastUtil.show("图片不能超过4张！");
                    return;
                }
                showMenu();
            }
        });
    }

    @Override
    public void showMenu() {
        // Any caller of showMenu, the add button included, gets the keyboard hidden before the
        // menu opens.
        InputKeyBoardUtils.autoDismiss(content);
        super.showMenu();
    }

    View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only refusal mode checks the text: empty is rejected first, then anything under 4
            // characters; 3 characters stop here and 4 pass. Comment mode accepts empty text
            // because submitComment fills in a default.
            if (getIntent().hasExtra(PARAM_REFUSE)) {
                if (TextUtils.isEmpty(content.getText().toString())) {
                    ToastUtil.show("请输入您的拒绝理由");
                    return;
                } else if (content.getText().length() < 4) {
                    ToastUtil.show("拒绝理由必须大于4个字符");
                    return;
                }
            }
            // The dialog stays up across the upload and the final request; each result and error
            // branch below dismisses it.
            showLoadingDialog();
            upLoadPic();
        }
    };
    RatingBar.OnRatingBarChangeListener onRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // Changes that the user did not make are ignored. The rating is truncated, so 3.5
            // stars shows "+3分" and 0.5 stars hides the label, just as 0 does.
            if (fromUser) {
                int stars = (int) rating;
                if (stars > 0) {
                    score.setText("+" + stars + "分");
                    score.setVisibility(View.VISIBLE);
                } else {
                    score.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void savePath(String path) {
        L.d(path);
        // Each path received becomes a gallery entry, and these entries are what upLoadPic turns
        // into upload files.
        grid.addPhoto(new SimpleGallery.PicInfo(path));
    }

    @Override
    public View getImageView() {
        // Hands the score label to the base class as its image view.
        return score;
    }

    void upLoadPic() {

        // With no photos the upload is skipped. The submit method is called with no arguments,
        // which gives it an empty name array.
        if (grid.getPicInfo() == null || grid.getPicInfo().isEmpty()) {        //不传图片评论
            if (getIntent().hasExtra(PARAM_REFUSE)) {
                submitRefuse();
            } else {
                submitComment();
            }
            return;
        }
        // The type field tells the upload service whether the files belong to a refusal or to a
        // comment.
        HashMap<String, String> param = new HashMap<>();
        if (getIntent().hasExtra(PARAM_REFUSE)) {
            param.put("type", "refusepay");
        } else {
            param.put("type", "comment");
        }
        ArrayList<File> files = new ArrayList<>();
        // Each gallery entry's uri is used directly as a local file path.
        for (SimpleGallery.PicInfo info : grid.getPicInfo()) {
            files.add(new File(info.uri));
        }
        MultipartRequest multipartRequest = new MultipartRequest("http://esb.example/app/com.uploadfiles", new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                VolleyErrorUtils.showError(error);
            }
        }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                L.d(response);
                // The upload reply wraps a list of picture records, and only their picname values
                // are passed on.
                Type type = new TypeToken<BaseBean<List<PicInfo>>>() {
                }.getType();
                BaseBean<List<PicInfo>> baseBean = new Gson().fromJson(response, type);
                // On success the dialog stays up and the chain continues into the matching submit
                // call. Any other code ends here with the server message.
                if (baseBean.code == 200) {
                    if (getIntent().hasExtra(PARAM_REFUSE)) {
                        submitRefuse(getArr(baseBean.data));
                    } else {
                        submitComment(getArr(baseBean.data));
                    }
                } else {
                    dismissDialog();
                    ToastUtil.show(baseBean.msg);
                }
            }
        }, "", files, param);
        IMApplication.getIMApplication().runVolleyRequest(multipartRequest);
    }

    /**
     * Maps upload records to their names in the same order; two records named a.jpg and b.jpg give
     * {"a.jpg", "b.jpg"}.
     */
    String[] getArr(List<PicInfo> picInfos) {
        List<String> arr = new ArrayList<>();
        for (PicInfo info : picInfos) {
            arr.add(info.picname);
        }
        return arr.toArray(new String[arr.size()]);
    }

    /**
     * 拒绝付款
     */
    void submitRefuse(String... picNames) {
        // Sends the reason exactly as typed, since submitListener already checked its length,
        // together with the customer id from the stored user info and four ids from the stage.
        String comment = content.getText().toString();
        RefuseBean requestParam = new RefuseBean();
        requestParam.customerid = (new Gson().fromJson(IMApplication.getUserInfo(), UserInfo.class)).customerId;
        requestParam.reason = comment;
        requestParam.progressid = stageState.progressid;
        requestParam.stageid = stageState.stageid;
        requestParam.requestid = stageState.requestid;
        requestParam.projectid = stageState.projectid;
        // A varargs call with no arguments passes an empty array, not null, so the calls in this
        // class always set pics; with no photos, Gson writes "pictures": [].
        if (picNames != null) {
            requestParam.pics = Arrays.asList(picNames);
        }
        L.d(new Gson().toJson(requestParam));
        LoginRequest request = new LoginRequest(Request.Method.POST, "http://esb.example/dp/dpapi/v1.0/user.denypayment", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                L.d(response);
                dismissDialog();
                BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                // Only code 200 sets RESULT_OK and closes the screen; other codes show the message
                // and leave the screen open with the entered text.
                if (baseBean.code == 200) {
                    ToastUtil.show(baseBean.msg);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(baseBean.msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                VolleyErrorUtils.showError(error);
            }
        });
        request.addRequestJson(new Gson().toJson(requestParam));
        IMApplication.getIMApplication().runVolleyRequest(request);
    }

    /**
     * 评论
     */
    void submitComment(String... picNames) {
        String comment = content.getText().toString();
        // Empty text is allowed in comment mode and is replaced by "验收成功" before sending.
        if (TextUtils.isEmpty(comment)) {
            comment = "验收成功";
        }
        CommentRequest requestParam = new CommentRequest();
        requestParam.customerid = (new Gson().fromJson(IMApplication.getUserInfo(), UserInfo.class)).customerId;
        requestParam.contents = comment;
        // Stars are truncated to an int: 4.5 sends 4, and no rating sends 0.
        requestParam.score = (int) ratingBar.getRating();
        requestParam.progressid = stageState.progressid;
        // As in submitRefuse, a call with no arguments still yields an empty pictures list.
        if (picNames != null) {
            requestParam.pics = Arrays.asList(picNames);
        }
        L.d(new Gson().toJson(requestParam));
        NormalJsonRequest request = new NormalJsonRequest(Request.Method.POST, "http://esb.example/app/decapi/v1.0/dec.userremark", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                L.d(response);
                dismissDialog();
                BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
                // Uses the same result handling as the refusal: RESULT_OK and finish only on code
                // 200.
                if (baseBean.code == 200) {
                    ToastUtil.show(baseBean.msg);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(baseBean.msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                VolleyErrorUtils.showError(error);
            }
        });
        request.addRequestJson(new Gson().toJson(requestParam));
        IMApplication.getIMApplication().runVolleyRequest(request);
    }


    /**
     * Body of the refusal request; the uploaded photo names go out under the key pictures.
     */
    class RefuseBean {
        @SerializedName("customerid")
        public String customerid;
        @SerializedName("reason")
        public String reason;
        @SerializedName("projectid")
        public long projectid;
        @SerializedName("stageid")
        public long stageid;
        @SerializedName("requestid")
        public long requestid;
        @SerializedName("progressid")
        public long progressid;
        @SerializedName("pictures")
        public List<String> pics;
    }

    /**
     * Body of the comment request; score holds the truncated star count and pictures the uploaded
     * names.
     */
    class CommentRequest {
        @SerializedName("customerid")
        String customerid;
        @SerializedName("contents")
        String contents;
        @SerializedName("pictures")
        List<String> pics;   //图片名称集合
        @SerializedName("score")
        long score;
        @SerializedName("progressid")
        long progressid;
    }

    @Override
    protected String getImagePrefix() {
        // Returns the "local_" prefix to the image selecting base class.
        return "local_";
    }

    /**
     * One record of the upload reply; getArr reads only picname.
     */
    static class PicInfo {
        @SerializedName("picname")
        public String picname;
        @SerializedName("picurl")
        public String picurl;
    }

}
