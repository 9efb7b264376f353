/*
 * Moves the activity's ViewPager back one item on each click.
 */
package c.f.b.a.h.examui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.garmetro.ybjk.tv.exam.activity.ExamActivity;

public class PrevPageClickListener implements View.OnClickListener {
    public final ExamActivity activity;

    public PrevPageClickListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ViewPager viewPager = activity.viewPager;
        // A missing pager, or a pager already on item 0, leaves the position unchanged.
        if (viewPager != null && viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }
}
