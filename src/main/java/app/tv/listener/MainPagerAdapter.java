/*
 * Pager adapter that serves MainActivity's fragments list as pages and its tabTitles list as page
 * titles. The page count comes from fragments alone, so tabTitles must hold at least as many
 * entries, in the same order.
 */
package app.tv.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garmetro.ybjk.tv.activity.MainActivity;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    public final MainActivity activity;

    public MainPagerAdapter(MainActivity activity, FragmentManager fm, int behavior) {
        super(fm, behavior);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return activity.fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Throws if tabTitles is shorter than fragments at this position.
        return activity.tabTitles.get(position);
    }
}
