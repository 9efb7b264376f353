/*
 * failDialog is dereferenced without a null check, so the activity must create that dialog before
 * any click reaches this listener.
 */
package c.f.b.a.h.examui;

import android.view.View;

import com.garmetro.ybjk.tv.exam.activity.ExamActivity;

/**
 * Closes the fail dialog without changing exam state.
 */
public class DismissClickListener implements View.OnClickListener {
    public final ExamActivity activity;

    public DismissClickListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.failDialog.dismiss();
    }
}
