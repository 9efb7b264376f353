/*
 * Opens the activity's video in FSVideoPlayerActivity, titled from videoData, when both the data
 * and the video view exist. This handler makes no VIP check.
 */
package app.tv.listener;

import android.view.View;

import com.garmetro.ybjk.tv.activity.FSVideoPlayerActivity;
import com.garmetro.ybjk.tv.activity.SubjectTwoThreeVideoActivity;

public class SubjectVideoPlayListener implements View.OnClickListener {
    public final SubjectTwoThreeVideoActivity activity;

    public SubjectVideoPlayListener(SubjectTwoThreeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.videoData != null && activity.videoView != null) {
            // A video that has already ended is restarted first, so the full-screen player does
            // not pick it up at its end.
            if(activity.videoView.playbackEnded){
                activity.videoView.restart();
            }
            FSVideoPlayerActivity.startCross(activity, activity.videoData.getTitle());
        }
    }
}
