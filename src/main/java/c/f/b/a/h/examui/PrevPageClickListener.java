package c.f.b.a.h.examui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.garmetro.ybjk.tv.exam.activity.ExamActivity;

/**
 * Moves one page back; does nothing on page 0 or without a pager.
 */
public class PrevPageClickListener implements View.OnClickListener {
    public final ExamActivity activity;

    public PrevPageClickListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ViewPager localViewPager = activity.viewPager;
        if (localViewPager != null && localViewPager.getCurrentItem() > 0) {
            localViewPager.setCurrentItem(localViewPager.getCurrentItem() - 1);
        }
    }
}
