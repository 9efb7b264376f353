/*
 * Moves MainActivity's focus border to each newly selected tab with the same unscaled options as
 * MainTabFocusListener. Unselect and reselect do nothing.
 */
package app.tv.listener;

import com.owen.focus.FocusBorder;
import com.garmetro.ybjk.tv.activity.MainActivity;
import com.garmetro.ybjk.tv.widget.tablayout.TvTabLayout;

public class MainTabSelectedListener implements TvTabLayout.OnTabSelectedListener {
    public final MainActivity activity;
    public MainTabSelectedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabUnselected(TvTabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TvTabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TvTabLayout.Tab tab) {
        // Unlike MainTabFocusListener, this does not check focusBorder for null, so the border
        // must exist before any tab is selected.
        activity.focusBorder.onFocus(tab.view, FocusBorder.OptionsFactory.get(1.0f, 1.0f, 100));
    }
}
