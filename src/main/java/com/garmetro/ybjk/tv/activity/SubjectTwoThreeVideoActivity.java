/*
 * Plays one subject-two/three video that arrives as a VideoBean.DataBean under "extra_data". It
 * shows the video's title, formatted play count and subtitle, and loads its intro page from the
 * km23 asset folder into a transparent WebView. A random banner is picked from BANNER_IMAGES and
 * the buy button is hidden. Click listeners for the banner image, video and full-screen button
 * each receive this activity. Lifecycle methods pause, resume and release the player, and
 * onActivityResult calls crossVideo when a result with EXTRA_IS_CROSS comes back.
 */
package com.garmetro.ybjk.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.AppUtils;

import app.tv.listener.SubjectVideoFocusTask;
import app.tv.listener.VipButtonListener;
import app.tv.listener.KeyBlockingWebViewClient;
import app.tv.listener.SubjectVideoToggleListener;
import app.tv.listener.SubjectVideoPlayListener;
import com.tencent.smtt.sdk.WebSettings;

import com.owen.focus.FocusBorder;
import com.owen.widget.RoundFrameLayout;
import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.bean.VideoBean;
import com.garmetro.ybjk.tv.widget.video.CustomVideoView;
import com.tencent.smtt.sdk.WebView;

import java.text.MessageFormat;
import java.util.Random;

public class SubjectTwoThreeVideoActivity extends BaseActivity
{
    /**
     * Intent extra key of the VideoBean.DataBean to show.
     */
    public static String EXTRA_DATA_KEY = "extra_data";

    public VideoBean.DataBean videoData;

    public CustomVideoView videoView;

    public TextView tvName;
    public TextView tvWatchCount;
    public TextView tvDesc;

    public ImageView ivBanner;

    public RoundFrameLayout rflFullScreen;

    public WebView webView;

    /**
     * Eight banners; onCreate picks index 0 to 7 at random each time the screen opens.
     */
    public static final int[] BANNER_IMAGES = new int[] {
        R.drawable.video_img_banner1,
        R.drawable.video_img_banner2,
        R.drawable.video_img_banner3,
        R.drawable.video_img_banner4,
        R.drawable.video_img_banner5,
        R.drawable.video_img_banner6,
        R.drawable.video_img_banner7,
        R.drawable.video_img_banner8,
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_km23_video);
        initFocusBorder();

        tvName = findViewById(R.id.tv_name);
        tvWatchCount = findViewById(R.id.tv_watch_count);
        tvDesc = findViewById(R.id.tv_desc);

        videoView = findViewById(R.id.video_view);
        rflFullScreen = findViewById(R.id.rfl_full_screen);

        webView = findViewById(R.id.webview);

        ivBanner = findViewById(R.id.iv_banner);

        // The focus task is posted so it runs after layout, and only when a focus border exists.
        if (focusBorder != null) {
            videoView.post(new SubjectVideoFocusTask(this));
        }

        ivBanner.setImageResource(BANNER_IMAGES[new Random().nextInt(BANNER_IMAGES.length)]);
        findViewById(R.id.rfl_buy).setVisibility(View.GONE);
        findViewById(R.id.rfl_img).setOnClickListener(new VipButtonListener(this));

        // Null when the extra is missing. In that case all content setup below is skipped, but the
        // click listeners are still attached.
        videoData = (VideoBean.DataBean) getIntent().getSerializableExtra(EXTRA_DATA_KEY);

        if (videoData != null) {
            tvName.setText(videoData.getTitle());

            try {
                // The play count is parsed from a string, and a non-numeric value is caught so the
                // count text stays as in the layout. Passing an already formatted string keeps
                // MessageFormat from adding digit grouping.
                tvWatchCount.setText(MessageFormat.format("{0}人已看过", formatPlayCount(Integer.parseInt(videoData.getPlaycount()))));
            } catch (Exception e) {
                e.printStackTrace();
            }

            tvDesc.setText(videoData.getSubtitle());

            String videoUrl = videoData.getUrl();
            videoView.initVideoAutoPlay(videoUrl, null, false);

            String info = "";
            if (videoData.getIntro() != null) {
                // The intro is a file name resolved under the assets km23 folder.
                info = "file:///android_asset/km23/" + videoData.getIntro();
            }
            // The layout behind shows through the page.
            this.webView.setBackgroundColor(Color.TRANSPARENT);

            if (info != null) {
                this.webView.loadUrl(info);
            }
            this.webView.setWebViewClient(new KeyBlockingWebViewClient(this));
            // These settings turn off initial focus, so the page does not take focus from remote
            // navigation, and turn on wide viewport plus overview mode so the page fits the view
            // width.
            WebSettings mWebSettings = webView.getSettings();
            mWebSettings.setNeedInitialFocus(false);
            mWebSettings.setTextZoom(100);
            mWebSettings.setUseWideViewPort(true);
            mWebSettings.setLoadWithOverviewMode(true);
        }

        videoView.setOnClickListener(new SubjectVideoToggleListener(this));

        rflFullScreen.setOnClickListener(new SubjectVideoPlayListener(this));
    }

    /**
     * Below 10000 the count is returned as is, so 9999 gives "9999". Otherwise it is divided by
     * 10000 and rounded to one decimal, so 12345 gives "1.2W" and 99999 gives "10.0W".
     */
    public String formatPlayCount(int playCount) {
        if (playCount < 10000) {
            return playCount + "";
        } else {
            return MessageFormat.format("{0}W", String.format("%.1f", playCount / 10000f));
        }
    }

    @Nullable
    @Override
    public FocusBorder.Options getFocusOptions(final int id, final int oldId) {
        // The third argument is converted from dp to pixels. The video view keeps a 1.0 scale so
        // it does not grow on focus, and unknown ids return null.
        switch (id) {
            case R.id.rfl_img:
                return FocusBorder.OptionsFactory.get(1.1f, 1.1f, AppUtils.dpToPx(this, 5));
            case R.id.rfl_full_screen:
            case R.id.rfl_buy:
                return FocusBorder.OptionsFactory.get(1.1f, 1.1f, AppUtils.dpToPx(this, 4));
            case R.id.video_view:
                return FocusBorder.OptionsFactory.get(1.0f, 1.0f, AppUtils.dpToPx(this, 10));
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            // Paused whenever the screen loses the foreground; playback resumes in onResume.
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            // onResume also runs right after onCreate, so play is called on first display too.
            videoView.play();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // release is the last player call in this activity's lifecycle.
            videoView.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK with request code 1001 and non-null data. EXTRA_IS_CROSS defaults
        // to false, so a result without it does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001 && data != null) {
            boolean isCross = data.getBooleanExtra("EXTRA_IS_CROSS", false);
            if (isCross) {
                videoView.crossVideo(null, false);
                // Restart happens only when the player has played to its end after the cross call.
                if (videoView.playbackEnded) {
                    videoView.restart();
                }
            }
        }
    }
}
