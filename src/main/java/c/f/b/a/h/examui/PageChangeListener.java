/*
 * Forwards each page selection to ExamActivity.showQuestion with the selected position; the scroll
 * callbacks do nothing.
 */
package c.f.b.a.h.examui;

import androidx.viewpager.widget.ViewPager;

import com.garmetro.ybjk.tv.exam.activity.ExamActivity;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final ExamActivity activity;

    public PageChangeListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // When focusFirst is set, the call is posted to the pager's message queue and runs after
        // the current selection handling ends; otherwise it runs at once.
        if (activity.focusFirst) {
            activity.viewPager.post(new Runnable() {
                @Override
                public void run() {
                    ExamActivity.showQuestion(activity, position);
                }
            });
        } else {
            ExamActivity.showQuestion(activity, position);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
