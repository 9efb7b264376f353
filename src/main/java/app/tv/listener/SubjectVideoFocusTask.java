/*
 * Gives focus to the video view of SubjectTwoThreeVideoActivity and draws the focus border around
 * it unscaled, passing 10 dp converted to pixels.
 */
package app.tv.listener;

import com.owen.focus.FocusBorder;
import com.garmetro.ybjk.tv.activity.SubjectTwoThreeVideoActivity;

import app.util.AppUtils;

public class SubjectVideoFocusTask implements Runnable {
    public final SubjectTwoThreeVideoActivity activity;

    public SubjectVideoFocusTask(SubjectTwoThreeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Focus is requested before the border is placed, so the border sits on the view that now
        // holds focus.
        activity.videoView.requestFocus();
        activity.focusBorder.onFocus(activity.videoView, FocusBorder.OptionsFactory.get(
                1.0f,
                1.0f,
                AppUtils.dpToPx(activity, 10.0f)));
    }
}
