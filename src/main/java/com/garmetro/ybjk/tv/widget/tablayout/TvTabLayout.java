/*
 * setupWithViewPager turns each adapter page into an equal-width title view and links the two in
 * both directions: a pager page change calls selectTab, and selectTab sets the pager's item. The
 * D-pad handler and the page listener both go through selectTab, which updates selectedTab before
 * telling the pager, so the listener's own check stops the round trip. dispatchDraw reads
 * selectedTab, indicatorAnimator and indicatorFromRight on every frame to place the indicator,
 * sliding it while an animation runs.
 */
package com.garmetro.ybjk.tv.widget.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.anim.tween.AnimatorUpdateBinding;
import app.anim.tween.TabSelectRunnable;
import app.anim.tween.TweenAnimator;
import app.anim.tween.TweenFactory;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Focusable row of tab titles for the TV home screen. The layout itself holds focus; left/right
 * move the selected tab, the selected tab picks the ViewPager page, and an indicator line slides
 * under the selected title.
 */
public class TvTabLayout extends LinearLayout {

    public static class Tab {
        public View view;
        public TvTabLayout parent;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * Listeners are called from copies of this list, so a listener may add or remove listeners
     * during a callback.
     */
    public List<OnTabSelectedListener> tabSelectedListeners = new ArrayList<>();
    public List<Tab> tabs = new ArrayList<>();
    public Tab selectedTab;
    public ViewPager viewPager;

    public TweenAnimator indicatorAnimator;
    /**
     * Right edge of the previous tab when the slide began; dispatchDraw moves the right edge from
     * here while the animator moves the left edge.
     */
    public int indicatorFromRight;
    public Paint indicatorPaint = new Paint();

    public TvTabLayout(Context context) {
        this(context, null);
    }

    public TvTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The layout itself takes focus, so D-pad keys reach onKeyDown rather than any title view.
        setFocusable(true);
        indicatorPaint.setColor(Color.parseColor("#f1f1f1"));
    }

    /**
     * One tab per page, titled with the adapter's page titles; the pager's current page is selected
     * once the tabs are laid out.
     */
    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        removeAllViews();
        tabs.clear();
        PagerAdapter adapter = pager.getAdapter();
        // The pager must have an adapter with at least one page, since the current item's tab is
        // fetched below.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setTextSize(18);
            title.setSingleLine();
            title.setGravity(Gravity.CENTER);
            Tab tab = new Tab();
            tab.view = title;
            tab.parent = this;
            tabs.add(tab);
            // Width 0 with weight 1 gives equal widths: 960 px shared by four tabs is 240 px each.
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Skips the page that this layout has just selected itself through setCurrentItem.
                if (tabs.get(position) != selectedTab) {
                    selectTab(tabs.get(position), true);
                }
            }
        });
        post(new TabSelectRunnable(this, tabs.get(pager.getCurrentItem())));
    }

    public Tab getSelectedTab() {
        return selectedTab;
    }

    /**
     * Makes tab the selected one, tells the listeners and shows its page; updateIndicator slides the
     * indicator from the previous tab instead of moving it at once.
     */
    public void selectTab(Tab tab, boolean updateIndicator) {
        Tab previous = selectedTab;
        // A repeat selection only reports onTabReselected, with no animation, colour change or
        // page switch.
        if (previous == tab) {
            for (OnTabSelectedListener listener : new ArrayList<>(tabSelectedListeners)) {
                listener.onTabReselected(tab);
            }
            return;
        }
        if (updateIndicator && previous != null) {
            // A running slide is cancelled so that only one animator drives the indicator at a
            // time.
            if (indicatorAnimator != null) {
                indicatorAnimator.engine.cancel();
            }
            indicatorFromRight = previous.view.getRight();
            indicatorAnimator = TweenFactory.create();
            indicatorAnimator.engine.setIntValues(previous.view.getLeft(), tab.view.getLeft());
            indicatorAnimator.engine.setDuration(200);
            indicatorAnimator.engine.addUpdateListener(new AnimatorUpdateBinding(indicatorAnimator, animator -> invalidate()));
            indicatorAnimator.engine.start();
        }
        selectedTab = tab;
        // The selected title uses the indicator's colour and every other title the second colour.
        for (Tab t : tabs) {
            ((TextView) t.view).setTextColor(Color.parseColor(t == tab ? "#f1f1f1" : "#bde9ff"));
        }
        // Redraws at once so that, without a slide, the indicator jumps straight under the new
        // tab.
        invalidate();
        // For each listener, the previous tab is unselected before the new one is selected.
        for (OnTabSelectedListener listener : new ArrayList<>(tabSelectedListeners)) {
            if (previous != null) {
                listener.onTabUnselected(previous);
            }
            listener.onTabSelected(tab);
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(tabs.indexOf(tab));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // index is -1 when no tab is selected, and both checks below reject that.
        int index = tabs.indexOf(selectedTab);
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && index > 0) {
            selectTab(tabs.get(index - 1), true);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && index >= 0 && index < tabs.size() - 1) {
            selectTab(tabs.get(index + 1), true);
            return true;
        }
        // At the first or last tab the key is not consumed and goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selectedTab == null) {
            return;
        }
        int left = selectedTab.view.getLeft();
        int right = selectedTab.view.getRight();
        if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
            // Example: moving from a tab at 0–240 to one at 240–480, with a fraction of 0.5 and an
            // animated value of 120, right is 240 + round(240 × 0.5) = 360.
            left = indicatorAnimator.engine.getAnimatedValue();
            right = indicatorFromRight + Math.round((right - indicatorFromRight) * indicatorAnimator.engine.getAnimatedFraction());
        }
        // The line covers the middle half of the tab, under its title.
        int inset = (right - left) / 4;
        // The line is 3 dp high at the bottom edge (3 px at mdpi). A 240 px wide tab gets an inset
        // of 60, so the line spans 120 px.
        canvas.drawRect(left + inset, getHeight() - AppUtils.dpToPx(getContext(), 3), right - inset, getHeight(), indicatorPaint);
    }
}
