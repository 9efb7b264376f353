package c.f.b.a.h.examui;

import app.util.AppUtils;

import com.garmetro.ybjk.tv.exam.activity.ExamActivity;
import com.garmetro.ybjk.tv.exam.bean.ExamData;
import com.garmetro.ybjk.tv.exam.fragment.ExamFragment;

/**
 * Advances one page, then focuses the first option if unanswered, else the next-question view.
 */
public class FocusNextRunnable implements Runnable {
    public final ExamActivity activity;

    public FocusNextRunnable(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // No upper bound check; the caller must ensure a next page exists.
        int currentItem = activity.viewPager.getCurrentItem() + 1;
        activity.viewPager.setCurrentItem(currentItem);
        ExamFragment fragment = activity.pagerAdapter.getItem(currentItem);
        // Checked after the page change, so a null list still moves the pager.
        if (activity.examDataList == null) {
            return;
        }
        ExamData currentData = activity.examDataList.get(currentItem);
        // An unanswered question sends focus to optionA; nothing is focused when optionA is null.
        if (currentData != null && AppUtils.isEmpty(currentData.getUserDa())) {
            if (fragment.tvOptionA != null) {
                fragment.tvOptionA.requestFocus();
                return;
            }
            return;
        }
        if (activity.nextQuestionView != null) {
            activity.nextQuestionView.requestFocus();
        }
    }
}
