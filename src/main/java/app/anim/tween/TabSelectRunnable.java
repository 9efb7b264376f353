/*
 * Selects a tab in its parent layout when run, passing true to selectTab. The parent is read from
 * the tab at run time, so a tab detached before the run throws IllegalArgumentException.
 */
package app.anim.tween;

import com.garmetro.ybjk.tv.widget.tablayout.TvTabLayout;

public class TabSelectRunnable implements Runnable {
    public final TvTabLayout.Tab tab;

    public TabSelectRunnable(TvTabLayout tvTabLayout, TvTabLayout.Tab tab) {
        this.tab = tab;
    }

    @Override
    public void run() {
        TvTabLayout.Tab tab = this.tab;
        TvTabLayout tvTabLayout = tab.parent;
        if (tvTabLayout != null) {
            tvTabLayout.selectTab(tab, true);
            return;
        }
        throw new IllegalArgumentException("Tab not attached to a TabLayout");
    }
}
