/*
 * Exercises ProjectActivity for customer 10005 on a 1200dp-tall screen: stages, payment, refusal,
 * comments, and the detail, plan, standard and photo pages. setUp resets the server and signs in
 * as 10005 before each test, and open reaches a project through the splash, the project tab and a
 * row. progress returns a progress row from the server store, which tests either check or edit
 * before opening a page. addPhoto answers the add-photo chooser with a generated picture and waits
 * for the gallery to grow by one, and content sets the comment text directly.
 */
package com.android.i525j.zhuangxiubao.android.module.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import apphost.AppHost;
import apphost.Navigator;
import localserver.LocalServer;

import com.android.i525j.zhuangxiubao.IMApplication;
import com.android.i525j.zhuangxiubao.android.module.BigPhotoActivity;
import com.android.i525j.zhuangxiubao.android.module.SplashActivity;
import com.android.i525j.zhuangxiubao.android.ui.image.SimpleGallery;
import com.android.i525j.zhuangxiubao.android.ui.text.ImageTextView;
import com.android.i525j.zhuangxiubao.common.SyncProject;
import com.bm.zhuangxiubao.R;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Area G: the project page of user 10005 (projects 1005 and 1006), its payment, comment and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ProjectPageTest {
    /**
     * These are the row texts of the two projects in the list, and the tests tap them to open each
     * project.
     */
    static final String P1005 = "项目地址: 上海市普陀区春江苑5号楼801室";
    static final String P1006 = "项目地址: 上海市嘉定区海棠湾9号楼203室";
    LocalServer server;
    Navigator nav = new Navigator();

    @Before
    public void setUp() {
        server = AppHost.server();
        server.reset();
        IMApplication.getIMApplication().saveGuide();
        // settle lets the sign-in finish before a test launches the splash screen.
        SyncProject.syncTempCustomerId("10005");
        AppHost.settle();
    }

    /** From the app's start: the project tab lists the user's projects; a row opens the page. */
    ProjectActivity open(String row) {
        nav.launch(SplashActivity.class).tap("btn_project").tap(row);
        return nav.top(ProjectActivity.class);
    }

    List<String> texts() {
        return AppHost.texts(nav.top());
    }

    JsonObject progress(String progressId) {
        // Takes the first match. The countdown test edits the returned row and expects the page to
        // read the change from the server.
        return server.store().where("progress", "progressid", progressId).get(0);
    }

    /** Answers the camera with a picture, or the gallery with a picture file. */
    void addPhoto(boolean camera) throws Exception {
        // The count before the tap lets the wait below look for exactly one new picture.
        int before = ((SimpleGallery) nav.top().findViewById(R.id.grallery)).getPicInfo().size();
        nav.tap("add").tap(camera ? "拍照" : "从相册选择");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        if (camera) {
            // The camera result carries the bitmap in the "data" extra. The gallery result points
            // to a temp JPEG written at quality 90.
            nav.answer(Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        } else {
            File file = File.createTempFile("gallery", ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            nav.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        SimpleGallery grid = nav.top().findViewById(R.id.grallery);
        // Polls for up to 5000 ms, because the picture is added after the result is handled.
        AppHost.waitFor("the photo", () -> grid.getPicInfo().size() == before + 1, 5000);
    }

    void content(String text) {
        ((TextView) nav.top().findViewById(R.id.content)).setText(text);
    }

    @Test
    public void thePageShowsHeaderStagesAndProgress_refreshes_andOffersRetryAfterANetworkError() throws Exception {
        nav.launch(SplashActivity.class).tap("btn_project");
        // Points the HTTP proxy at a port that was bound and then released, so nothing listens
        // there and opening the page fails. The finally block restores the old port before the
        // retry.
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            nav.tap(P1006).top(ProjectActivity.class);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        SwipeRefreshLayout swipe = nav.top().findViewById(R.id.swipe);
        // After the failure, the page offers the retry label and is not left in a refreshing
        // state.
        assertFalse(swipe.isRefreshing());
        nav.tap("网络异常，点击重试");
        assertTrue(texts().containsAll(Arrays.asList("泥木阶段", "上海市嘉定区海棠湾9号楼203室", "三室两厅/110.00㎡", "施工开始", "竣工验收",
                "泥木付款", "泥木阶段已验收合格，请确认支付本阶段工程款。")));
        assertFalse(texts().contains("网络异常，点击重试"));
        assertFalse(swipe.isRefreshing());

        // Choosing a stage puts its name first on the page, offers the standard, and hides the
        // other stage's payment prompt.
        nav.tap("施工开始");
        assertEquals("施工开始", texts().get(0));
        assertTrue(texts().contains("查看国标"));
        assertFalse(texts().contains("泥木付款"));
        nav.tap("泥木阶段");
        // Copies notice 7001 onto progress 10063 with a new title. Opening the detail page and
        // coming back must reload the notices.
        JsonObject notice = server.store().where("fixnotices", "id", "7001").get(0).deepCopy();
        notice.addProperty("progressid", "10063");
        notice.addProperty("title", "泥木验收");
        server.store().table("fixnotices").add(notice);
        nav.tap("项目详情").back();
        assertTrue(texts().contains("泥木验收"));
    }

    @Test
    public void aStageAwaitingPaymentCountsDown_agreeingPaysItAndOpensTheComment() {
        nav.launch(SplashActivity.class).tap("btn_project");
        long room = 3000L;
        TextView pay;
        do {
            // the stop time lies just over an hour ahead when the page opens: a slow opening tries again with more room
            room *= 2;
            if (nav.top() instanceof ProjectActivity) {
                nav.back();
            }
            // The stop time is set 259200000 ms (72 hours) back from now, plus an hour and the
            // room, so the page should show just over an hour left. On the first pass, room is
            // 6000, giving 1 h 6 s. If opening takes longer, the label already reads 59 minutes,
            // and the loop doubles room (12000, 24000, …) while it stays under 200000.
            long stop = System.currentTimeMillis() - 259200000L + 3600000L + room;
            progress("10052").addProperty("stoptime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(stop)));
            nav.tap(P1005).top(ProjectActivity.class);
            pay = nav.top().findViewById(R.id.submit);
        } while (pay.getText().toString().contains("59分钟") && room < 200000L);
        assertEquals("同意付款\n还剩余1小时自动确认", pay.getText().toString());
        TextView label = pay;
        // The label must tick down to 59 minutes within the room plus 3000 ms.
        AppHost.waitFor("the countdown to tick", () -> label.getText().toString().contains("59分钟"), room + 3000);
        nav.tap("submit").top(CommentActivity.class);
        // Agreeing marks progress 10052 as paid and opens the comment screen for that stage.
        assertEquals(1, progress("10052").get("paid").getAsInt());
        assertTrue(texts().contains("水电阶段评价"));
    }

    @Test
    public void refusingNeedsAReasonAndSendsItWithPhotos_aFifthPhotoIsRefused() throws Exception {
        open(P1006);
        nav.tap("拒绝付款").top(CommentActivity.class);
        assertTrue(texts().contains("泥木阶段问题反馈"));
        // An empty reason and "开裂" are both refused: the first for being empty, the second for
        // having too few characters.
        nav.tap("提交");
        assertEquals("请输入您的拒绝理由", AppHost.toast());
        content("开裂");
        nav.tap("提交");
        assertEquals("拒绝理由必须大于4个字符", AppHost.toast());
        for (int i = 0; i < 4; i++) {
            // Camera and gallery alternate: camera for i = 0 and 2, gallery for 1 and 3, giving
            // four pictures.
            addPhoto(i % 2 == 0);
        }
        // With four pictures already added, a fifth add is refused with a toast.
        nav.tap("add");
        assertEquals("图片不能超过4张！", AppHost.toast());
        content("卫生间墙面开裂");
        nav.tap("提交").top(ProjectActivity.class);
        // Refusing sets requeststate to "2" on progress 10063 and keeps the reason and all four
        // pictures.
        assertEquals("2", progress("10063").get("requeststate").getAsString());
        JsonObject refused = server.store().table("refuseprojectnotices").get(0);
        assertEquals("卫生间墙面开裂", refused.get("noticecontents").getAsString());
        assertEquals(4, refused.getAsJsonArray("refusepaypiclist").size());
        assertTrue(texts().contains("卫生间墙面开裂"));
        assertFalse(texts().contains("拒绝付款") && nav.top().findViewById(R.id.refuse).isShown());
    }

    @Test
    public void aCommentWithRatingTextAndTwoPhotosIsKeptAndShowsOnTheStage() throws Exception {
        open(P1005);
        nav.tap("施工开始").tap("评价").top(CommentActivity.class);
        assertTrue(texts().contains("施工开始评价"));
        View rating = nav.top().findViewById(R.id.ratingbar);
        // Touching at 70% of the bar's width, halfway down, gives the "+4分" label and a stored
        // score of 4.
        float x = rating.getWidth() * 0.7f, y = rating.getHeight() / 2f;
        rating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        rating.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(texts().contains("+4分"));
        content("水电布线规范");
        // The six-character text leaves 134 of 140 characters.
        assertTrue(texts().contains("还能输入134个字"));
        addPhoto(true);
        addPhoto(false);
        nav.tap("提交").top(ProjectActivity.class);
        JsonObject comment = server.store().where("usercomments", "progressid", "10051").get(0);
        assertEquals(4, comment.get("score").getAsInt());
        assertEquals(2, comment.getAsJsonArray("evaluationpiclist").size());
        assertTrue(texts().containsAll(Arrays.asList("您已评价", "水电布线规范")));
        String picurl = comment.getAsJsonArray("evaluationpiclist").get(0).getAsJsonObject().get("picurl").getAsString();
        // The file name after the last '/' of the picture URL must be a key in the server's
        // uploaded files.
        assertTrue(server.store().files.containsKey(picurl.substring(picurl.lastIndexOf('/') + 1)));
    }

    @Test
    public void theDetailPageShowsTheProjectAndItsPriceRows() {
        open(P1006);
        nav.tap("项目详情").top(DetailActivity.class);
        assertTrue(texts().containsAll(Arrays.asList("吴亮", "项目地址: 上海市嘉定区海棠湾9号楼203室", "建筑面积: 110.00㎡",
                "项目总价款", "设计费", "3000.00", "主材总价款")));
    }

    @Test
    public void thePlanPageShowsTheConstructionTimeline() {
        open(P1005);
        nav.tap("施工计划").top(PlanActivity.class);
        assertTrue(texts().containsAll(Arrays.asList("预计工期: 18天", "施工开始", "施工完成", "水电阶段", "施工中", "水路改造", "泥木阶段", "未开工")));
    }

    @Test
    public void theNationalStandardPicturesOpenInTheViewer_soDoTheStagePictures() {
        open(P1005);
        assertTrue(texts().containsAll(Arrays.asList("开槽布管", "打压试验")));
        ImageTextView tip = (ImageTextView) AppHost.find(nav.top(), "水电验收要点").getParent();
        // Waits up to 5000 ms until the reminder's image is no longer the placeholder drawable,
        // meaning its picture has loaded.
        AppHost.waitFor("the reminder's picture", () -> shadowOf(tip.getImageView().getDrawable()).getCreatedFromResId() != R.drawable.ic_default_img, 5000);
        nav.tap("打压试验").top(BigPhotoActivity.class);
        // "打压试验" is the second of the stage's two pictures, so the viewer opens at 2/2.
        assertTrue(texts().contains("2/2"));
        nav.back().tap("查看国标").top(GuoBiaoActivity.class);
        assertTrue(texts().containsAll(Arrays.asList("查看国标", "给水管横平竖直", "强弱电间距30cm")));
        nav.tap("强弱电间距30cm").top(BigPhotoActivity.class);
        assertTrue(texts().contains("2/2"));
        // The viewer receives the standard's picture URLs in PARAM_URL, and the tapped one is
        // second.
        assertEquals("http://pic.homeapp.example/img/gb/2_2.jpg", nav.top().getIntent().getStringArrayListExtra("PARAM_URL").get(1));
    }
}
