/*
 * failDialog must already exist, because it is dismissed without a null check before submitPaper
 * runs.
 */
package c.f.b.a.h.examui;

import android.view.View;

import com.garmetro.ybjk.tv.exam.activity.ExamActivity;

/**
 * Closes the fail dialog, then submits the paper.
 */
public class SubmitClickListener implements View.OnClickListener {
    public final ExamActivity activity;

    public SubmitClickListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.failDialog.dismiss();
        activity.submitPaper();
    }
}
