package app.tv.listener;

import android.content.Intent;
import android.view.View;

import com.garmetro.ybjk.tv.activity.FSVideoPlayerActivity;
import com.garmetro.ybjk.tv.activity.JkxtActivity;
import com.garmetro.ybjk.tv.activity.VipActivity;
import com.garmetro.ybjk.tv.bean.JkxtBean;

import app.update.UserManager;

/**
 * For VIP users, retries a player in error, otherwise opens the current course full screen.
 * Other users are sent to VipActivity.
 */
public class CoursePlayToggleListener implements View.OnClickListener{
    public final JkxtActivity activity;
    public CoursePlayToggleListener(JkxtActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(UserManager.checkVip()) {
            if (activity.videoView != null) {
                if(activity.videoView.playbackFailed){
                    activity.videoView.retry();
                } else if (activity.section != null && activity.section.getCourse() != null) {
                    // currentIndex must be a valid index into the section's course list.
                    JkxtBean.Course course = activity.section.getCourse().get(activity.currentIndex);
                    if (course != null) {
                        // An inline video that has played to its end is restarted before the
                        // full-screen activity opens.
                        if(activity.videoView.playbackEnded){
                            activity.videoView.restart();
                        }
                        FSVideoPlayerActivity.startCross(activity, course.getName());
                    }
                }
            }
        } else {
            Intent intent = new Intent(activity, VipActivity.class);
            activity.startActivity(intent);
        }
    }
}
