package app.tv.listener;

import android.view.View;

import com.garmetro.ybjk.tv.activity.FSVideoPlayerActivity;
import com.garmetro.ybjk.tv.activity.SubjectTwoThreeVideoActivity;

/**
 * Retries autoplay if it is on. Otherwise, when video data is present, opens the video full
 * screen.
 */
public class SubjectVideoToggleListener implements View.OnClickListener {
    public final SubjectTwoThreeVideoActivity activity;

    public SubjectVideoToggleListener(SubjectTwoThreeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
                if (activity.videoView != null) {
                    if(activity.videoView.autoPlay){
                        activity.videoView.retry();
                    } else if (activity.videoData != null) {
                        // An inline video already in full-screen mode is restarted before the
                        // full-screen activity opens.
                        if(activity.videoView.fullscreen){
                            activity.videoView.restart();
                        }
                        FSVideoPlayerActivity.startCross(activity, activity.videoData.getTitle());
                    }
                }
    }
}
