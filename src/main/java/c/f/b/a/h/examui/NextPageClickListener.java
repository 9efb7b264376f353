/*
 * Moves the activity's ViewPager forward one item on each click and stays put on the last item.
 */
package c.f.b.a.h.examui;

import android.view.View;

import com.garmetro.ybjk.tv.exam.activity.ExamActivity;

public class NextPageClickListener implements View.OnClickListener {
    public final ExamActivity activity;

    public NextPageClickListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // With 100 items, a click on item 99 does nothing, since 99 is not below 99.
        if (activity.viewPager.getCurrentItem() < activity.pagerAdapter.getCount() - 1) {
            activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() + 1);
        }
    }
}
