/*
 * When the watched view gains focus, moves MainActivity's focus border onto the view of the
 * selected tab, unscaled. Focus loss is ignored, and nothing happens while the tab layout, the
 * selected tab or the border is null.
 */
package app.tv.listener;

import android.view.View;

import com.owen.focus.FocusBorder;
import com.garmetro.ybjk.tv.activity.MainActivity;
import com.garmetro.ybjk.tv.widget.tablayout.TvTabLayout;

public class MainTabFocusListener implements View.OnFocusChangeListener {
    public final MainActivity activity;
    public MainTabFocusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus && activity.tabLayout != null) {
            TvTabLayout.Tab selectedTab = activity.tabLayout.getSelectedTab();
            if(selectedTab != null && activity.focusBorder != null){
                activity.focusBorder.onFocus(selectedTab.view, FocusBorder.OptionsFactory.get(1.0f, 1.0f, 100));
            }
        }
    }
}
