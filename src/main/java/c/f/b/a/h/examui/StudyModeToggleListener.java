/*
 * Toggles the activity's analysisAlways flag and updates the study-mode button text and the
 * analysis view's visibility to match. It then posts the new state as a StudyModeEvent on the
 * default EventBus.
 */
package c.f.b.a.h.examui;

import android.view.View;

import c.f.b.a.event.StudyModeEvent;
import app.util.AppUtils;

import com.garmetro.ybjk.tv.exam.activity.ExamActivity;
import com.garmetro.ybjk.tv.exam.bean.ExamData;

import org.greenrobot.eventbus.EventBus;

public class StudyModeToggleListener implements View.OnClickListener {
    public final ExamActivity activity;

    public StudyModeToggleListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.analysisAlways) {
            activity.analysisAlways = false;
            activity.studyModeView.setText("打开学习模式");
            if (activity.examDataList != null && activity.viewPager != null) {
                ExamData currentData = activity.examDataList.get(activity.viewPager.getCurrentItem());
                // Analysis is hidden only for a question with an empty answer.
                if (currentData != null && AppUtils.isEmpty(currentData.getUserDa())) {
                    activity.analysisView.setVisibility(View.GONE);
                }
            }
        } else {
            activity.analysisAlways = true;
            activity.studyModeView.setText("关闭学习模式");
            // Switching on always shows the analysis, whether or not the current question is
            // answered.
            activity.analysisView.setVisibility(View.VISIBLE);
        }
        // The event is posted after the flag changes, so subscribers receive the new value, e.g.
        // false right after switching off.
        EventBus.getDefault().post(new StudyModeEvent(activity.analysisAlways));
    }
}
