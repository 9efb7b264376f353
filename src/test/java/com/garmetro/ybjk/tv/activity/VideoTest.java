/*
 * Robolectric tests of video playback across the course, subject-video, full-screen and exam
 * screens, on a landscape TV-sized configuration. The screens share one player through
 * PlayerManager.getInstance(): each test checks which screen's view holds PlayerManager's
 * playerView and reads the player's position and play state through player(). Course sections come
 * from the bundled raw app_jkxt JSON through section(), and per-section and per-course progress is
 * stored in AppDatabase under keys such as "section_<id>" and "course_<id>". VIP access is faked
 * by vip(), which writes the login keys and a VIP product list. Screens are handed data through
 * intent extras, and full-screen playback returns to the caller through activity results.
 */
package com.garmetro.ybjk.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.cache.AppDatabase;
import app.exam.selection.ExamSelection;
import app.update.PlayerManager;
import app.update.UserManager;
import app.util.AppUtils;

import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.Remote;
import com.garmetro.ybjk.tv.bean.JkxtBean;
import com.garmetro.ybjk.tv.bean.VideoBean;
import com.garmetro.ybjk.tv.bean.VipPowerCode;
import com.garmetro.ybjk.tv.bean.VipVerifyBean;
import com.garmetro.ybjk.tv.exam.activity.ExamActivity;
import com.garmetro.ybjk.tv.exam.bean.ExamCarType;
import com.garmetro.ybjk.tv.exam.bean.ExamSubjectType;
import com.garmetro.ybjk.tv.exam.bean.ExamType;
import com.garmetro.ybjk.tv.fragment.JkxtFragment;
import com.garmetro.ybjk.tv.fragment.SubjectTwoThreeFragment;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.reflect.TypeToken;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import c.f.b.a.event.CarTypeChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class VideoTest {

    @Before
    public void tv() {
        Remote.tv();
    }

    @After
    public void reset() throws Exception {
        Remote.reset();
    }

    private static View item(TvRecyclerView list, int position) {
        // Returns the item view for an adapter position. findViewHolderForAdapterPosition gives
        // null for rows not laid out, so callers idle first or this throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static SimpleExoPlayer player() {
        return PlayerManager.getInstance().player;
    }

    private static JkxtBean.Section section(int index) {
        // Parses the raw app_jkxt JSON on every call and returns a section from the first course,
        // so tests compare against the same data the screens load.
        ArrayList<JkxtBean> list = AppUtils.fromJson(AppUtils.readRaw(org.robolectric.RuntimeEnvironment.getApplication(),
                R.raw.app_jkxt, "utf-8"), new TypeToken<ArrayList<JkxtBean>>() {});
        return list.get(0).getSection().get(index);
    }

    private static JkxtActivity jkxt(JkxtBean.Section section) {
        Intent intent = new Intent().putExtra("EXTRA_SECTION", section);
        JkxtActivity a = Robolectric.buildActivity(JkxtActivity.class, intent).setup().get();
        Remote.idle(500);
        return a;
    }

    private static void vip() {
        AppDatabase.getInstance().putKvValue("current_user", "10001");
        AppDatabase.getInstance().putKvValue("current_user_sqhkey", "key");
        UserManager.vipInfo = new VipVerifyBean.DataBean();
        // Grants the VIP product (not TVVIP) along with a logged-in user; the course screen checks
        // this to decide between playback and the buy path.
        UserManager.vipInfo.product = Arrays.asList(VipPowerCode.VIP);
    }

    private static String componentOf(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void jkxtTabPlaysFreeClipAndOpensSections() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Remote.idle(500);
        JkxtFragment tab = (JkxtFragment) main.fragments.get(0);
        // The tab puts a "free" section in front of the raw sections, so raw section 0 appears at
        // adapter position 1.
        JkxtBean.Section free = (JkxtBean.Section) tab.adapter.getItem(0);
        assertEquals("free", free.getId());
        assertEquals(section(0).getId(), ((JkxtBean.Section) tab.adapter.getItem(1)).getId());
        item(tab.recyclerView, 0).performClick();
        // The free clip opens the full-screen player for a result and passes the clip URL in
        // EXTRA_URL; a section opens the course screen with the whole section as a serializable
        // extra.
        Intent player = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FSVideoPlayerActivity.class.getName(), componentOf(player));
        assertEquals(free.getUrl(), player.getStringExtra("EXTRA_URL"));
        item(tab.recyclerView, 1).performClick();
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals(JkxtActivity.class.getName(), componentOf(course));
        assertEquals(section(0).getId(), ((JkxtBean.Section) course.getSerializableExtra("EXTRA_SECTION")).getId());
    }

    @Test
    public void jkxtWithoutVipShowsCoverResumesSectionAndSendsControlsToVip() {
        // A stored course id under the section's key makes the screen open on that course; here
        // the course is the one at index 2.
        AppDatabase.getInstance().putKvValue("section_101", "s10103");
        JkxtActivity a = jkxt(section(0));
        assertNotNull(a.bannerView.getDrawable());
        assertEquals(2, a.currentIndex);
        assertEquals("交通事故处理", text(a, R.id.tv_name));
        assertEquals("7315人已看过", text(a, R.id.tv_watch_count));
        assertEquals("讲解发生交通事故后的处置方法。", text(a, R.id.tv_desc));
        // Without VIP, the cover stays on the video and the player is not set to play.
        assertEquals(View.VISIBLE, a.videoView.coverView.getVisibility());
        assertFalse(player().getPlayWhenReady());
        TextView index = item(a.courseRecycler, 0).findViewById(R.id.tv_course_index);
        TextView title = item(a.courseRecycler, 0).findViewById(R.id.tv_course_name);
        assertEquals("1", index.getText().toString());
        assertEquals("驾驶证与实习期", title.getText().toString());
        // Course titles use three colors: #BDE9FF normally, #00F0C0 for the course being played,
        // and #F1F1F1 while that row has focus. Moving focus back to the video restores the
        // playing color.
        assertEquals(Color.parseColor("#BDE9FF"), title.getCurrentTextColor());
        TextView playing = item(a.courseRecycler, 2).findViewById(R.id.tv_course_name);
        assertEquals(Color.parseColor("#00F0C0"), playing.getCurrentTextColor());
        item(a.courseRecycler, 2).requestFocus();
        assertEquals(Color.parseColor("#F1F1F1"), playing.getCurrentTextColor());
        a.videoView.requestFocus();
        Remote.idle(10);
        assertEquals(Color.parseColor("#00F0C0"), playing.getCurrentTextColor());
        // For a user without VIP, the video, the full-screen button and the buy button all lead to
        // the VIP screen.
        for (View control : new View[]{a.videoView, a.fullScreenLayout, a.buyLayout}) {
            control.performClick();
            assertEquals(VipActivity.class.getName(), componentOf(shadowOf(a).getNextStartedActivity()));
        }
    }

    @Test
    public void jkxtForVipPlaysFromSavedPositionAndSavesItOnLeaving() {
        vip();
        // A saved position of 125000 ms for the first course. After idling 2000, the position must
        // be at least 126000, showing playback resumed from the saved point and then advanced.
        AppDatabase.getInstance().putKvObject("course_s10101", 125000L);
        org.robolectric.android.controller.ActivityController<JkxtActivity> c = Robolectric.buildActivity(JkxtActivity.class,
                new Intent().putExtra("EXTRA_SECTION", section(0))).setup();
        Remote.idle(2000);
        assertTrue(player().isPlaying());
        assertTrue(player().getCurrentPosition() >= 126000);
        assertEquals(View.GONE, c.get().buyLayout.getVisibility());
        // Driving the lifecycle to destroy must write the current position back under the same
        // key, so the stored value also ends up at 126000 or more.
        c.pause().stop().destroy();
        assertTrue(AppUtils.parseLongOrZero(AppDatabase.getInstance().getKvValue("course_s10101", null)) >= 126000);
    }

    @Test
    public void subjectTabsOpenVideoPageWhichHandsPlaybackToFullScreenAndBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page 3 is loaded first to check its list separately; page 2's first title depends on the
        // car type.
        main.viewPager.setCurrentItem(3);
        Remote.idle(500);
        assertEquals("上车准备", ((VideoBean.DataBean) ((SubjectTwoThreeFragment) main.fragments.get(3)).adapter.getItem(0)).getTitle());
        main.viewPager.setCurrentItem(2);
        Remote.idle(500);
        SubjectTwoThreeFragment km2 = (SubjectTwoThreeFragment) main.fragments.get(2);
        assertEquals("倒车入库", ((VideoBean.DataBean) km2.adapter.getItem(0)).getTitle());
        // The reload happens synchronously on CarTypeChangedEvent: the truck list is asserted
        // straight after post() with no idle.
        ExamSelection.setCarType(ExamCarType.TRUCK);
        EventBus.getDefault().post(new CarTypeChangedEvent());
        assertEquals("桩考", ((VideoBean.DataBean) km2.adapter.getItem(0)).getTitle());
        Remote.idle(100);
        item(km2.recyclerView, 0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        SubjectTwoThreeVideoActivity a = Robolectric.buildActivity(SubjectTwoThreeVideoActivity.class, open).setup().get();
        Remote.idle(500);
        assertEquals("桩考", text(a, R.id.tv_name));
        assertTrue(text(a, R.id.tv_watch_count).endsWith("W人已看过"));
        assertEquals(((VideoBean.DataBean) km2.adapter.getItem(0)).getSubtitle(), text(a, R.id.tv_desc));
        android.webkit.WebView web = (android.webkit.WebView) a.webView.getView();
        // The description page is loaded from assets as km23/ plus the item's intro, and its
        // WebViewClient consumes DPAD_DOWN so the key does not scroll the page.
        assertEquals("file:///android_asset/km23/" + ((VideoBean.DataBean) km2.adapter.getItem(0)).getIntro(), shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideKeyEvent(web, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        // Opening the video page attaches PlayerManager's shared playerView to this page's video
        // view and starts playback.
        assertSame(a.videoView.playerView, PlayerManager.getInstance().playerView);
        assertTrue(player().isPlaying());
        // Pressing center opens the full-screen player for a result, and the shared playerView
        // moves to the full-screen screen.
        Remote.key(a, null, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent cross = shadowOf(a).getNextStartedActivityForResult().intent;
        FSVideoPlayerActivity fs = Robolectric.buildActivity(FSVideoPlayerActivity.class, cross).setup().get();
        assertSame(fs.videoView.playerView, PlayerManager.getInstance().playerView);
        Remote.key(fs, null, KeyEvent.KEYCODE_BACK);
        // Delivering the full-screen result by hand hands the playerView and the same player back
        // to the video page.
        shadowOf(a).receiveResult(cross, shadowOf(fs).getResultCode(), shadowOf(fs).getResultIntent());
        assertSame(a.videoView.playerView, PlayerManager.getInstance().playerView);
        assertSame(player(), a.videoView.playerView.getPlayer());
        // Idling past the clip's length makes the page report that playback ended.
        Remote.idle(SimpleExoPlayer.DURATION_MS + 1000);
        assertTrue(a.videoView.playbackEnded);
        assertFalse(fs.videoView.playbackEnded); // the full-screen view no longer hears the player
    }

    @Test
    public void fullScreenPlayerMapsDpadAndReturnsCrossResult() {
        FSVideoPlayerActivity fs = Robolectric.buildActivity(FSVideoPlayerActivity.class,
                new Intent().putExtra("EXTRA_NAME", "片段").putExtra("EXTRA_URL", "https://media.example/a.mp4")).setup().get();
        Remote.idle(500);
        assertEquals("片段", text(fs, R.id.tv_video_name));
        // Right seeks at least 15 s forward and Left at least 4 s back. Center pauses playback,
        // which the test sees as playWhenReady turning false.
        long at = player().getCurrentPosition();
        Remote.key(fs, null, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(player().getCurrentPosition() >= at + 15000);
        at = player().getCurrentPosition();
        Remote.key(fs, null, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(player().getCurrentPosition() <= at - 4000);
        Remote.key(fs, null, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(player().getPlayWhenReady());
        // Without EXTRA_IS_CROSS, Back finishes with RESULT_CANCELED.
        Remote.key(fs, null, KeyEvent.KEYCODE_BACK);
        assertTrue(fs.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(fs).getResultCode());

        // A cross launch needs no URL: it takes over the shared playerView, and on Back returns
        // RESULT_OK with EXTRA_IS_CROSS set to true.
        FSVideoPlayerActivity cross = Robolectric.buildActivity(FSVideoPlayerActivity.class,
                new Intent().putExtra("EXTRA_NAME", "课").putExtra("EXTRA_IS_CROSS", true)).setup().get();
        assertSame(cross.videoView.playerView, PlayerManager.getInstance().playerView);
        Remote.key(cross, null, KeyEvent.KEYCODE_BACK);
        assertEquals(Activity.RESULT_OK, shadowOf(cross).getResultCode());
        assertTrue(shadowOf(cross).getResultIntent().getBooleanExtra("EXTRA_IS_CROSS", false));
    }

    @Test
    public void videoQuestionLoopsItsRawClipAndLeavingThePageStopsIt() {
        // Starts the exam screen in the mode, subject four, car type and special id chosen here,
        // whose first question (base id 2002) carries a video.
        Intent intent = new Intent().putExtra("EXAM_TYPE", ExamType.EXAM_TYPE_ZXLX).putExtra("EXAM_SUBJECT_TYPE", ExamSubjectType.FOUR)
                .putExtra("EXAM_CAR_TYPE", ExamCarType.CAR).putExtra("EXAM_SPECIAL_ID", 104);
        ExamActivity exam = Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
        Remote.idle(1000);
        assertEquals("2002", exam.pagerAdapter.getItem(0).examData.getBaseId());
        // The single video view is moved into the current question page's video container and is
        // laid out with a nonzero width.
        assertSame(exam.pagerAdapter.getItem(0).flVideoContainer, exam.videoView.getParent());
        assertTrue(exam.videoView.getWidth() > 0);
        // The player is still playing after more than one clip length, so the question's clip
        // loops.
        Remote.idle(SimpleExoPlayer.DURATION_MS + 1000);
        assertTrue(player().isPlaying());
        // Going to the next question releases the player, so PlayerManager's player becomes null,
        // and the video view is hidden.
        exam.findViewById(R.id.tv_next_question).performClick();
        Remote.idle(500);
        assertNull(player());
        assertEquals(View.GONE, exam.videoView.getVisibility());
    }

    @Test
    public void playCountTurnsToTenThousandsAboveTenThousand() {
        SubjectTwoThreeVideoActivity a = Robolectric.buildActivity(SubjectTwoThreeVideoActivity.class).setup().get();
        // Counts below 10000 show as plain digits. From 10000 up, the count is divided by 10000
        // and shown with one decimal plus "W": 12345 becomes 1.2345, shown as "1.2W".
        assertEquals("9999", a.formatPlayCount(9999));
        assertEquals("1.0W", a.formatPlayCount(10000));
        assertEquals("1.2W", a.formatPlayCount(12345));
    }

    @Test
    public void okRetriesAfterAnErrorAndRestartsAnEndedVideo() {
        VideoBean.DataBean broken = new VideoBean.DataBean();
        broken.setTitle("坏");
        // An empty URL makes playback fail: the error container is shown, and a click on the video
        // starts no other screen.
        broken.setUrl("");
        SubjectTwoThreeVideoActivity a = Robolectric.buildActivity(SubjectTwoThreeVideoActivity.class,
                new Intent().putExtra("extra_data", broken)).setup().get();
        Remote.idle(500);
        assertTrue(a.videoView.playbackFailed);
        assertEquals(View.VISIBLE, a.videoView.errorContainer.getVisibility());
        a.videoView.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        VideoBean.DataBean ok = new VideoBean.DataBean();
        ok.setTitle("好");
        ok.setUrl("https://media.example/b.mp4");
        a = Robolectric.buildActivity(SubjectTwoThreeVideoActivity.class, new Intent().putExtra("extra_data", ok)).setup().get();
        // Idling past the clip's length lets the good clip play to its end.
        Remote.idle(SimpleExoPlayer.DURATION_MS + 1000);
        assertTrue(a.videoView.playbackEnded);
        // Clicking an ended video seeks back near the start (under 1000 ms) and sets it to play.
        // The same click also opens the full-screen player for a result.
        a.videoView.performClick();
        assertTrue(player().getCurrentPosition() < 1000);
        assertTrue(player().getPlayWhenReady());
        assertEquals(FSVideoPlayerActivity.class.getName(), componentOf(shadowOf(a).getNextStartedActivityForResult().intent));
    }
}
