/*
 * Runnable that shows the first question, index 0, through ExamActivity.showQuestion when it runs.
 */
package c.f.b.a.h.examui;

import com.garmetro.ybjk.tv.exam.activity.ExamActivity;

public class PageSwitchRunnable implements Runnable {
    public final ExamActivity activity;

    public PageSwitchRunnable(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ExamActivity.showQuestion(activity, 0);
    }
}
