/*
 * Shows one course section on a TV screen: a random banner, the current lesson's details, a
 * focusable lesson list and a video player. onCreate reads the section from the launching Intent
 * and picks the lesson last opened in that section from the key-value store, or the first lesson.
 * It then calls showCourse, which records that choice under a "section_" key. For VIP users
 * showCourse plays from the position saved under a "course_" key; for others it only shows the
 * cover and prepares the player. currentIndex is shared with CourseAdapter, which highlights that
 * row, and with onDestroy, which saves the playback position for that lesson. Focus and click
 * handling is passed to listener objects that receive this activity.
 */
package com.garmetro.ybjk.tv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.cache.AppDatabase;
import app.tv.listener.CourseFocusChangeListener;
import app.tv.listener.CourseItemListener;
import app.tv.listener.CoursePlayListener;
import app.tv.listener.CoursePlayToggleListener;
import app.tv.listener.VideoFocusTask;
import app.update.PlayerManager;
import app.update.UserManager;
import app.util.AppUtils;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.owen.adapter.CommonRecyclerViewAdapter;
import com.owen.adapter.CommonRecyclerViewHolder;
import com.owen.focus.FocusBorder;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.widget.RoundFrameLayout;
import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.bean.JkxtBean;
import com.garmetro.ybjk.tv.widget.video.CustomVideoView;
import com.tencent.bugly.crashreport.BuglyLog;

import java.text.MessageFormat;
import java.util.List;
import java.util.Random;

public class JkxtActivity extends BaseActivity implements View.OnClickListener {

    public TextView courseCountView, nameView, watchCountView, descView;
    public ImageView bannerView;
    public TvRecyclerView courseRecycler;
    public CustomVideoView videoView;
    public RoundFrameLayout fullScreenLayout, buyLayout, imgLayout;

    public JkxtBean.Section section;

    /**
     * Position of the shown lesson in section.getCourse(). CourseAdapter reads it to color the
     * row, and onDestroy reads it to pick which lesson's position to save.
     */
    public int currentIndex;
    public CourseAdapter courseAdapter;
    public int lastPosition = -1;
    public View lastView = null;

    /**
     * onCreate draws one of these at random each time the screen opens. The index is bounded by
     * the array length, so adding an entry widens the draw with no other change.
     */
    public static final int[] bannerImages = {
            R.drawable.video_img_banner1,
            R.drawable.video_img_banner2,
            R.drawable.video_img_banner3,
            R.drawable.video_img_banner4,
            R.drawable.video_img_banner5,
            R.drawable.video_img_banner6,
            R.drawable.video_img_banner7,
            R.drawable.video_img_banner8
    };

    @Override
    public FocusBorder.Options getFocusOptions(int id, int oldId) {
        // Gives a border scale and corner radius for each focusable view. The video view keeps its
        // size (1.0) with a 10dp radius, the others grow to 110%. Any other id yields null.
        switch (id) {
            case R.id.rfl_img:
                return FocusBorder.OptionsFactory.get(1.1f, 1.1f, AppUtils.dpToPx(this, 5));

            case R.id.rfl_full_screen:
                return FocusBorder.OptionsFactory.get(1.1f, 1.1f, AppUtils.dpToPx(this, 4));

            case R.id.video_view:
                return FocusBorder.OptionsFactory.get(1.0f, 1.0f, AppUtils.dpToPx(this, 10));

            case R.id.rfl_buy:
                return FocusBorder.OptionsFactory.get(1.1f, 1.1f, AppUtils.dpToPx(this, 4));
        }
        return null;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jkxt);
        initFocusBorder();

        courseRecycler = findViewById(R.id.recycle_view);
        courseCountView = findViewById(R.id.tv_course_count);
        nameView = findViewById(R.id.tv_name);
        watchCountView = findViewById(R.id.tv_watch_count);
        descView = findViewById(R.id.tv_desc);
        videoView = findViewById(R.id.video_view);
        fullScreenLayout = findViewById(R.id.rfl_full_screen);
        bannerView = findViewById(R.id.iv_banner);
        buyLayout = findViewById(R.id.rfl_buy);
        imgLayout = findViewById(R.id.rfl_img);

        // VideoFocusTask is posted so it runs after the view is laid out. It is skipped when
        // initFocusBorder left no border.
        if (focusBorder != null) {
            videoView.post(new VideoFocusTask(this));
        }

        Random random = new Random();
        // With eight entries nextInt gives 0..7, so the index always falls inside the array.
        bannerView.setImageResource(bannerImages[random.nextInt(bannerImages.length)]);

        section = (JkxtBean.Section) getIntent().getSerializableExtra("EXTRA_SECTION");

        // A missing section or an empty lesson list closes the screen with a toast. finish() does
        // not return early, so the listener setup below still runs.
        if (section == null || section.getCourse() == null || section.getCourse().size() == 0) {
            Toast.makeText(this, "数据不存在", Toast.LENGTH_LONG).show();
            finish();
        } else {
            AppDatabase appDatabase = AppDatabase.getInstance();
            // The last opened lesson code is kept under "section_" plus the section id, e.g.
            // "section_12"; showCourse writes this key.
            String key = new StringBuilder("section_").append(section.getId()).toString();
            JkxtBean.Course course = null;
            String code = appDatabase.getKvValue(key, null);
            // Lessons are matched by code rather than position, so a reordered list still resumes
            // the same lesson. Null elements and null codes are skipped.
            if (!AppUtils.isEmpty(code)) {
                //上次看过哪一节
                for (int i = 0; i < section.getCourse().size(); i++) {
                    JkxtBean.Course c = section.getCourse().get(i);
                    if (c != null && c.getCode() != null && c.getCode().equals(code)) {
                        this.currentIndex = i;
                        course = c;
                        break;
                    }
                }
            }
            // With no stored code, or a code that matches no lesson, this falls back to index 0.
            if (course == null) {
                //第一节
                this.currentIndex = 0;
                course = section.getCourse().get(this.currentIndex);
            }

            // The first list element can itself be null, so this second check is needed even after
            // the fallback.
            if (course == null) {
                Toast.makeText(this, "数据不存在", Toast.LENGTH_LONG).show();
                finish();
            } else {
                //读取当前课程
                showCourse(course);
                //显示课程列表
                courseAdapter = new CourseAdapter(this, section.getCourse());
                // currentIndex is already set at this point, so the first bind colors the resumed
                // lesson.
                courseRecycler.setAdapter(courseAdapter);
            }
        }

        courseRecycler.setOnItemListener(new CourseItemListener(this));
        // 课程列表焦点变换
        courseRecycler.setOnFocusChangeListener(new CourseFocusChangeListener(this));

        /*
         *  videoView 视频
         */
        videoView.setOnClickListener(new CoursePlayToggleListener(this));

        /*
         *  全屏
         */
        fullScreenLayout.setOnClickListener(new CoursePlayListener(this));

        /*
         * 购买按钮
         */
        buyLayout.setOnClickListener(this);

        /*
        * 购买图片
         */
        imgLayout.setOnClickListener(this);
    }

    /**
     * Binds each lesson to a row of item_jkxt_course and marks the row at the activity's
     * currentIndex.
     */
    public class CourseAdapter extends CommonRecyclerViewAdapter {

        public CourseAdapter(Context context, List<JkxtBean.Course> data) {
            super(context, data);
        }

        @Override
        public int getItemLayoutId(int i) {
            return R.layout.item_jkxt_course;
        }

        @Override
        public void onBindItemHolder(CommonRecyclerViewHolder holder, Object item, int position) {
            JkxtBean.Course course = (JkxtBean.Course) item;
            if (holder == null || course == null) {
                return;
            }
            View view = holder.itemView;
            TextView nameIndexView = view.findViewById(R.id.tv_course_index);
            TextView nameRealView = view.findViewById(R.id.tv_course_name);

            String name = course.getName();
            if (!TextUtils.isEmpty(name)) {
                try {
                    // Names are expected as "<index> <title>": text before the first space goes to
                    // the index view and the rest to the title, so "Lesson3 Turning" gives
                    // "Lesson3" and "Turning". With no space the index is empty and the whole name
                    // is the title.
                    nameIndexView.setText(name.substring(0, Math.max(0, name.indexOf(" "))));
                    nameRealView.setText(name.substring(name.indexOf(" ") + 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only the row at currentIndex gets the accent color. The else branch resets rows that
            // are reused from another position.
            if (currentIndex == position) {
                nameIndexView.setTextColor(Color.parseColor("#00F0C0"));
                nameRealView.setTextColor(Color.parseColor("#00F0C0"));
            } else {
                nameIndexView.setTextColor(Color.parseColor("#BDE9FF"));
                nameRealView.setTextColor(Color.parseColor("#BDE9FF"));
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // A position is saved only for VIP users, and only once the list was built. Once
            // played to its end, 0 is stored instead, so that lesson starts from the beginning
            // next time. The key "course_" plus the code is the one showCourse reads.
            if (UserManager.checkVip() && courseAdapter != null) {
                long position = videoView.getCurrentPosition();
                if (videoView.playbackEnded) {
                    position = 0;
                }
                JkxtBean.Course item = (JkxtBean.Course) courseAdapter.getItem(currentIndex);
                if (item != null) {
                    AppDatabase appDatabase = AppDatabase.getInstance();
                    String key = new StringBuilder("course_").append(item.getCode()).toString();
                    appDatabase.putKvObject(key, position);
                }
            }
            // The player is released for every user, whether or not a position was saved.
            videoView.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs again after returning from VipActivity, so a user who became VIP there gets
        // playback and the buy button hidden.
        if (videoView != null && UserManager.checkVip()) {
            videoView.play();
            if (UserManager.checkVip()) {
                buyLayout.setVisibility(View.GONE);
            } else {
                buyLayout.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 with EXTRA_IS_CROSS set to true calls crossVideo, and a player that has
        // played to its end is also restarted.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                if (data != null) {
                    boolean isCross = data.getBooleanExtra("EXTRA_IS_CROSS", false);
                    if (isCross) {
                        videoView.crossVideo(null, false);

                        if (videoView.playbackEnded) {
                            videoView.restart();
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the detail panel for course and sets up the player. Each call also overwrites the
     * section's last-viewed code, so the resume point moves to this lesson.
     */
    public final void showCourse(JkxtBean.Course course) {
        if (course == null) {
            return;
        }

        //记录观看记录
        AppDatabase appDatabase = AppDatabase.getInstance();
        String key = new StringBuilder("section_").append(section.getId()).toString();
        appDatabase.putKvValue(key, course.getCode());

        // 课程名称
        if (!TextUtils.isEmpty(course.getName())) {
            try {
                // Shows only the part after the first space. When there is no space, indexOf gives
                // -1 and substring(0) shows the whole name.
                nameView.setText(course.getName().substring(course.getName().indexOf(" ") + 1));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // 观看人数
        watchCountView.setText(MessageFormat.format("{0}人已看过", course.getHit()));
        // 描述
        descView.setText(course.getExplain());
        // 课程个数
        courseCountView.setText(MessageFormat.format("课程列表（共{0}课）", section.getCourse().size()));

        //读取播放记录
        long jumpTo = AppUtils.parseLongOrZero(appDatabase.getKvValue(new StringBuilder("course_").append(course.getCode()).toString(), null));

        //视频播放地址
        String videoUrl = course.getUrl();

        //封面地址
        String coverUrl = course.getCover();

        // jumpTo comes from the "course_" key written in onDestroy and is in milliseconds; a saved
        // 125000 seeks to 2:05. The seek targets the shared PlayerManager player, so it must come
        // after initVideoAutoPlay.
        if (UserManager.checkVip()) {
            videoView.initVideoAutoPlay(videoUrl, null, false);
            //从上次的位置继续播放
            BasePlayer player = PlayerManager.getInstance().player;
            if (player != null) {
                player.seekTo(jumpTo);
            }
        } else {
            BuglyLog.d("video", "CustomVideoView initVideo()：url=" + videoUrl + " name=" + null);
            // Non-VIP users see only the cover. The player is rebuilt and the stream prepared, but
            // this branch never calls play.
            videoView.bindVideo(null, coverUrl, false);

            //显示封面，准备播放器
            PlayerManager playerManager = PlayerManager.getInstance();
            Context context = videoView.context;
            PlayerView playerView = videoView.playerView;
            Player.EventListener eventListener = videoView.eventListener;
            // The old player is released before a new one is created and attached to this view.
            // The listener is removed before it is added so it is never registered twice on the
            // same player.
            playerManager.release();
            playerManager.initPlayer(context);
            playerManager.playerView = playerView;
            playerView.setPlayer(playerManager.player);
            playerManager.player.removeListener(eventListener);
            playerManager.player.addListener(eventListener);
            // Uses 8000 ms connect and read timeouts; true allows redirects that switch between
            // http and https.
            HttpDataSource.BaseFactory factory = new DefaultHttpDataSourceFactory(playerManager.getUserAgent(context), 8000, 8000, true);
            // Every request made through this factory carries a fixed Referer header.
            factory.getDefaultRequestProperties().set("Referer", "http://app.example/");
            ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(factory)
                    .createMediaSource(Uri.parse(videoUrl));
            playerManager.player.prepare(source);

        }
    }

    @Override
    public void onClick(View v) {
        // The buy button and the promo image both request a VIP info refresh and then open
        // VipActivity.
        switch (v.getId()) {
            case R.id.rfl_buy:
            case R.id.rfl_img:
                UserManager.refreshVipInfo();
                startActivity(new Intent(this, VipActivity.class));
                break;
        }
    }
}
