/*
 * Opens the current JkxtActivity course in FSVideoPlayerActivity, titled with the course name, for
 * VIP users, and sends other users to VipActivity. The course is taken from the section's course
 * list at currentIndex.
 */
package app.tv.listener;

import android.content.Intent;
import android.view.View;

import com.garmetro.ybjk.tv.activity.FSVideoPlayerActivity;
import com.garmetro.ybjk.tv.activity.JkxtActivity;
import com.garmetro.ybjk.tv.activity.VipActivity;
import com.garmetro.ybjk.tv.bean.JkxtBean;

import app.update.UserManager;

public class CoursePlayListener implements View.OnClickListener {
    public final JkxtActivity activity;

    public CoursePlayListener(JkxtActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (UserManager.checkVip()) {
            if (activity.section != null && activity.section.getCourse() != null) {
                // currentIndex must be a valid index into the section's course list, or get
                // throws.
                JkxtBean.Course course = activity.section.getCourse().get(activity.currentIndex);
                if (course != null && activity.videoView != null) {
                    // A finished inline video is restarted first, so playback is not left at its
                    // end when full screen opens.
                    if (activity.videoView.playbackEnded) {
                        activity.videoView.restart();
                    }
                    FSVideoPlayerActivity.startCross(activity, course.getName());
                }
            }
        } else {
            Intent intent = new Intent(activity, VipActivity.class);
            activity.startActivity(intent);
        }
    }
}
