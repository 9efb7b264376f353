package app.tv.listener;

import android.view.View;

import com.garmetro.ybjk.tv.activity.FSVideoPlayerActivity;
import com.garmetro.ybjk.tv.activity.SubjectTwoThreeVideoActivity;

/**
 * Retries a player in error. Otherwise, when video data is present, opens the video full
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
                    if(activity.videoView.playbackFailed){
                        activity.videoView.retry();
                    } else if (activity.videoData != null) {
                        // An inline video that has played to its end is restarted before the
                        // full-screen activity opens.
                        if(activity.videoView.playbackEnded){
                            activity.videoView.restart();
                        }
                        FSVideoPlayerActivity.startCross(activity, activity.videoData.getTitle());
                    }
                }
    }
}
