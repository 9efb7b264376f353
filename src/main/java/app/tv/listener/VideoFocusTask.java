/*
 * Focuses the video view of JkxtActivity and moves the focus border onto it, unscaled, with 10 dp
 * converted to pixels. These are the same steps SubjectVideoFocusTask takes for its activity.
 */
package app.tv.listener;

import com.owen.focus.FocusBorder;
import com.garmetro.ybjk.tv.activity.JkxtActivity;

import app.util.AppUtils;

public class VideoFocusTask implements Runnable {
    public final JkxtActivity activity;

    public VideoFocusTask(JkxtActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.videoView.requestFocus();
        activity.focusBorder.onFocus(activity.videoView, FocusBorder.OptionsFactory.get(
                1.0f,
                1.0f,
                AppUtils.dpToPx(activity, 10.0f)));
    }
}
