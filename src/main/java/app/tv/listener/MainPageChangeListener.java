/*
 * Switches whether MainActivity's ViewPager may take focus according to the selected page. Only
 * page selection is handled; the scroll callbacks do nothing.
 */
package app.tv.listener;

import androidx.viewpager.widget.ViewPager;

import com.garmetro.ybjk.tv.activity.MainActivity;

public class MainPageChangeListener implements ViewPager.OnPageChangeListener {
    public final MainActivity activity;

    public MainPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 当切换到第6个页面（位置5）时，禁用ViewPager焦点
        if (position == 5) {
            activity.viewPager.setFocusable(false);
        } else {
            // Reset on every other page, so focusability does not stay off after leaving index 5.
            activity.viewPager.setFocusable(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
