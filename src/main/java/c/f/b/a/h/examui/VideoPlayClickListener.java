/*
 * Click listener for the activity's video view: a failed playback is retried in place; otherwise
 * full-screen playback starts through FSVideoPlayerActivity.
 */
package c.f.b.a.h.examui;

import android.view.View;

import com.garmetro.ybjk.tv.activity.FSVideoPlayerActivity;
import com.garmetro.ybjk.tv.exam.activity.ExamActivity;
import com.garmetro.ybjk.tv.widget.video.CustomVideoView;

public class VideoPlayClickListener implements View.OnClickListener {
    public final ExamActivity activity;

    public VideoPlayClickListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CustomVideoView videoView = activity.videoView;
        if (videoView != null) {
            // A failed view is only retried here; that click does not open the full-screen
            // activity.
            if (videoView.playbackFailed) {
                videoView.retry();
            } else {
                // A view played to its end is restarted before the full-screen activity opens.
                if (videoView.playbackEnded) {
                    videoView.restart();
                }
                FSVideoPlayerActivity.startCross(activity, null);
            }
        }
    }
}
