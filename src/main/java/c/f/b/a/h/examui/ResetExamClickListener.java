/*
 * Click listener that clears the activity's progress fields and then reloads the exam data.
 */
package c.f.b.a.h.examui;

import android.view.View;

import com.garmetro.ybjk.tv.exam.activity.ExamActivity;

import java.math.BigDecimal;

/**
 * Restarts the exam from the fail dialog.
 */
public class ResetExamClickListener implements View.OnClickListener {
    public final ExamActivity activity;

    public ResetExamClickListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.failDialog.dismiss();
        // All fields are reset before loadExamData, which runs last so it sees index 0, no
        // submission, zero scores and remainSeconds -1.
        activity.currentIndex = 0;
        activity.failDialogShown = false;
        activity.submitted = false;
        activity.remainSeconds = -1;
        activity.score = new BigDecimal(0);
        activity.errorScore = new BigDecimal(0);
        activity.loadExamData();
    }
}
