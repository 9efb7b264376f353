/*
 * Robolectric tests of the main TV screen, run on a landscape TV-sized configuration with
 * Remote.tv before and Remote.reset after each test. Most tests build the activity through
 * start(), send D-pad and Back keys through Remote.key, and read the screen's package-visible
 * fields (tabs, pager, fragments, bottom buttons). Login and VIP state are faked by writing
 * AppDatabase keys and UserManager.vipInfo and then posting a LoginChangeEvent on the default
 * EventBus. The car-type choice lives under the key "user_choose_cartype", and the subject grids
 * and dialogs reread it. bordered() uses reflection to check where the focus frame is drawn, not
 * just which view has focus.
 */
package com.garmetro.ybjk.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.anim.tween.AndroidAnimatorEngine;
import app.anim.tween.AnimatorEndDispatcher;
import app.anim.tween.TweenAnimator;
import app.cache.AppDatabase;
import app.event.LoginChangeEvent;
import app.exam.dialog.ExitDialog;
import app.exam.dialog.SelectCxDialog;
import app.update.UpdateManager;
import app.update.UserManager;

import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.Remote;
import com.garmetro.ybjk.tv.bean.SubjectOneFourBean;
import com.garmetro.ybjk.tv.bean.VipPowerCode;
import com.garmetro.ybjk.tv.bean.VipVerifyBean;
import com.garmetro.ybjk.tv.exam.bean.ExamSubjectType;
import com.garmetro.ybjk.tv.fragment.SubjectOneFourFragment;
import com.garmetro.ybjk.tv.fragment.SubjectTwoThreeFragment;
import com.garmetro.ybjk.tv.fragment.TelVersionFragment;
import com.owen.focus.FocusBorder;
import com.owen.tvrecyclerview.widget.StaggeredGridLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class MainActivityTest {

    @Before
    public void tv() {
        Remote.tv();
    }

    @After
    public void reset() throws Exception {
        Remote.reset();
    }

    /**
     * Runs the full Robolectric lifecycle up to resume, then calls Remote.idle(500) so posted work
     * such as the initial focus and grid layout finishes before the test asserts.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Remote.idle(500);
        return activity;
    }

    /** The view the focus border sits on: shown, and drawn around that view's place on the screen. */
    private static View bordered(FocusBorder border) throws Exception {
        // Reads the private fields "target" and "border" of FocusBorder by reflection, so renaming
        // either field breaks every border assertion here.
        Field target = FocusBorder.class.getDeclaredField("target");
        Field line = FocusBorder.class.getDeclaredField("border");
        target.setAccessible(true);
        line.setAccessible(true);
        View view = (View) target.get(border), frame = (View) line.get(border);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The frame must enclose the target's window rectangle. For example, a view at (100, 40)
        // that is 200 wide and 50 high needs a frame with left ≤ 100, right ≥ 300, top ≤ 40 and
        // bottom ≥ 90. A view of zero width never counts as bordered.
        boolean around = frame.getLeft() <= at[0] && frame.getRight() >= at[0] + view.getWidth()
                && frame.getTop() <= at[1] && frame.getBottom() >= at[1] + view.getHeight() && view.getWidth() > 0;
        // Returns null when the frame is hidden or misplaced, which makes the assertSame calls
        // against a tab or button fail.
        return frame.getVisibility() == View.VISIBLE && around ? view : null;
    }

    @Test
    public void tabsMoveWithLeftRightAndShowTheirPages() throws Exception {
        MainActivity activity = start();
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm");
        String shown = activity.timeView.getText().toString();
        // Accepts the current minute or the previous one, so the check still passes if the clock
        // text was rendered in one minute and read here in the next (shown 10:59, now 11:00).
        assertTrue(shown, shown.equals(clock.format(new Date())) || shown.equals(clock.format(new Date(System.currentTimeMillis() - 60000))));
        assertEquals(6, activity.tabLayout.tabs.size());
        String[] titles = {"驾考学堂", "科目一", "科目二", "科目三", "科目四", "手机版"};
        for (int i = 0; i < 6; i++) {
            assertEquals(titles[i], ((TextView) activity.tabLayout.tabs.get(i).view).getText().toString());
        }
        // On start, focus lands on the tab strip, and the frame is drawn around the first tab.
        assertTrue(activity.tabLayout.hasFocus());
        assertSame(activity.tabLayout.tabs.get(0).view, bordered(activity.focusBorder));

        // Each Right press moves the selection exactly one tab. The selected tab, the pager page
        // and the focus frame must all agree at every step, from tab 1 through tab 5.
        for (int i = 1; i < 6; i++) {
            Remote.key(activity, null, KeyEvent.KEYCODE_DPAD_RIGHT);
            assertSame(activity.tabLayout.tabs.get(i), activity.tabLayout.getSelectedTab());
            assertEquals(i, activity.viewPager.getCurrentItem());
            assertSame(activity.tabLayout.tabs.get(i).view, bordered(activity.focusBorder));
        }
        TelVersionFragment tel = (TelVersionFragment) activity.fragments.get(5);
        assertTrue(tel.getView().isShown());
        // While the last (phone version) page is showing, the pager is not focusable, so the D-pad
        // cannot move focus off the tab strip into that page.
        assertFalse(activity.viewPager.isFocusable());

        // Left from the last tab moves back one tab to index 4, and the page, the frame and the
        // visible fragment all follow.
        Remote.key(activity, null, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(4, activity.viewPager.getCurrentItem());
        assertSame(activity.tabLayout.tabs.get(4).view, bordered(activity.focusBorder));
        assertTrue(activity.fragments.get(4).getView().isShown());
    }

    @Test
    public void bottomButtonsRepaintAndOpenTheirScreens() throws Exception {
        MainActivity activity = start();
        assertEquals("登录", activity.loginText.getText().toString());
        assertEquals("开通VIP", activity.vipText.getText().toString());
        // Focusing the login button repaints only its own label (#f1f1f1); the car-type label
        // keeps its unfocused color (#bde9ff).
        activity.btnLogin.requestFocus();
        assertEquals(Color.parseColor("#f1f1f1"), activity.loginText.getCurrentTextColor());
        assertEquals(Color.parseColor("#bde9ff"), activity.cxText.getCurrentTextColor());
        assertSame(activity.btnLogin, bordered(activity.focusBorder));

        activity.btnLogin.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Login state comes from the two AppDatabase keys plus a VIP product list. The labels are
        // asserted right after post() with no idle, so the screen must relabel its buttons
        // synchronously on LoginChangeEvent.
        AppDatabase.getInstance().putKvValue("current_user", "123");
        AppDatabase.getInstance().putKvValue("current_user_sqhkey", "abc");
        UserManager.vipInfo = new VipVerifyBean.DataBean();
        UserManager.vipInfo.product = Arrays.asList(VipPowerCode.TVVIP);
        EventBus.getDefault().post(new LoginChangeEvent());
        assertEquals("个人中心", activity.loginText.getText().toString());
        assertEquals("VIP续费", activity.vipText.getText().toString());
        activity.btnLogin.performClick();
        assertEquals(UserCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.btnVip.performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The state is set to NONE first, so the click is seen to start a request (REQUESTING)
        // rather than leave an earlier state in place.
        UpdateManager.state = UpdateManager.UpdateState.YB_TIKU_UPDATE_TYPE_NONE;
        activity.btnUpdate.performClick();
        assertEquals(UpdateManager.UpdateState.YB_TIKU_UPDATE_TYPE_REQUESTING, UpdateManager.state);

        activity.btnSelectCx.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SelectCxDialog);
    }

    @Test
    public void choosingACarTypeStoresItAndReloadsTheGrids() {
        MainActivity activity = start();
        Remote.key(activity, null, KeyEvent.KEYCODE_DPAD_RIGHT);
        SubjectOneFourFragment one = (SubjectOneFourFragment) activity.fragments.get(1);
        // With the default car type, the subject-one grid holds 6 tiles.
        assertEquals(6, one.recyclerView.getAdapter().getItemCount());

        activity.btnSelectCx.performClick();
        SelectCxDialog dialog = (SelectCxDialog) ShadowDialog.getLatestDialog();
        // Idles so the dialog can mark the current choice and move focus before the checks.
        Remote.idle(100);
        View[] cards = {dialog.carLayout, dialog.truckLayout, dialog.busLayout, dialog.motorLayout};
        for (View card : cards) {
            // Only the card for the current car type shows its "icon" view, and with nothing
            // stored that card is the car.
            assertEquals(card == dialog.carLayout ? View.VISIBLE : View.GONE, card.findViewWithTag("icon").getVisibility());
        }
        assertTrue(dialog.carLayout.hasFocus());

        // Picking the motorcycle closes the dialog and stores "mtc". It also relabels the button
        // and reloads the grid to 5 tiles, with every item of type 3 left out.
        dialog.motorLayout.performClick();
        Remote.idle(100);
        assertFalse(dialog.isShowing());
        assertEquals("mtc", AppDatabase.getInstance().getKvValue("user_choose_cartype", null));
        assertEquals("摩托车", activity.cxText.getText().toString());
        assertEquals(5, one.recyclerView.getAdapter().getItemCount());
        for (SubjectOneFourBean.Item item : one.items) {
            assertTrue(item.getType() != 3);
        }

        // Reopening the dialog reads the stored choice back, so the icon has moved from the car
        // card to the motorcycle card.
        activity.btnSelectCx.performClick();
        SelectCxDialog again = (SelectCxDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, again.motorLayout.findViewWithTag("icon").getVisibility());
        assertEquals(View.GONE, again.carLayout.findViewWithTag("icon").getVisibility());
    }

    @Test
    public void backOpensTheExitDialog() {
        MainActivity activity = start();
        // Back does not finish the screen straight away; it opens the exit dialog, whose focus
        // starts on the stay button after idling.
        Remote.key(activity, null, KeyEvent.KEYCODE_BACK);
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Remote.idle(100);
        assertTrue(dialog.backButton.hasFocus());
        // Pressing center on the stay button only closes the dialog.
        Remote.key(activity, dialog, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        Remote.key(activity, null, KeyEvent.KEYCODE_BACK);
        ExitDialog exit = (ExitDialog) ShadowDialog.getLatestDialog();
        Remote.idle(100);
        // A second dialog is opened. Left moves focus from the stay button to the exit button, and
        // pressing center on that button finishes the activity.
        Remote.key(activity, exit, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(exit.exitButton.hasFocus());
        Remote.key(activity, exit, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstTwoGridTilesAreLargeAndSpanTwoColumns() {
        MainActivity activity = start();
        Remote.key(activity, null, KeyEvent.KEYCODE_DPAD_RIGHT);
        Remote.idle(100);
        SubjectOneFourFragment one = (SubjectOneFourFragment) activity.fragments.get(1);
        int large = activity.getResources().getDimensionPixelSize(R.dimen.staggered_child_large);
        int small = activity.getResources().getDimensionPixelSize(R.dimen.staggered_child_small);
        // Adapter positions 0 and 1 span both columns at the large height; every later tile spans
        // one column at the small height.
        for (int i = 0; i < one.recyclerView.getChildCount(); i++) {
            View tile = one.recyclerView.getChildAt(i);
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) tile.getLayoutParams();
            int position = one.recyclerView.getChildAdapterPosition(tile);
            assertEquals(position < 2 ? 2 : 1, lp.span);
            assertEquals(position < 2 ? large : small, tile.getHeight());
        }
        // All 6 tiles are laid out at once on this screen size, so the loop above checks each of
        // them.
        assertEquals(6, one.recyclerView.getChildCount());
        View first = one.recyclerView.getChildAt(0), third = one.recyclerView.getChildAt(2);
        // Tile 2 starts in the first column directly below tile 0, which holds only if both large
        // tiles take full rows.
        assertEquals(first.getLeft(), third.getLeft());
        assertTrue(third.getTop() >= first.getBottom());
    }

    @Test
    public void unknownStoredCarTypeFallsBackToCar() {
        // "zz" matches no known car type, so the screen must show the car label and the dialog
        // must mark the car card.
        AppDatabase.getInstance().putKvValue("user_choose_cartype", "zz");
        MainActivity activity = start();
        assertEquals("小车", activity.cxText.getText().toString());
        activity.btnSelectCx.performClick();
        SelectCxDialog dialog = (SelectCxDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.carLayout.findViewWithTag("icon").getVisibility());
    }

    @Test
    public void recreatedScreenKeepsTheSubjectOfEachSubjectPage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Moving to page 3 makes the pager create the pages around it before recreate() rebuilds
        // the activity.
        controller.get().viewPager.setCurrentItem(3);
        Remote.idle(500);
        controller.recreate();
        Remote.idle(500);
        Set<ExamSubjectType> subjects = new HashSet<>();
        // Collects subjectType from every fragment the fragment manager restored. Both subject
        // three and subject four must come back, instead of being lost or reset when the fragments
        // are rebuilt.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof SubjectOneFourFragment) subjects.add(((SubjectOneFourFragment) f).subjectType);
            if (f instanceof SubjectTwoThreeFragment) subjects.add(((SubjectTwoThreeFragment) f).subjectType);
        }
        assertTrue(subjects.toString(), subjects.containsAll(Arrays.asList(ExamSubjectType.THREE, ExamSubjectType.FOUR)));
    }

    @Test
    public void tweenAnimatorRunsTheEndCallbackItIsGiven() {
        AndroidAnimatorEngine engine = new AndroidAnimatorEngine();
        TweenAnimator tween = new TweenAnimator(engine);
        // A one-element array, because the lambda can only capture effectively final locals but
        // still has to record that it ran.
        boolean[] ended = {false};
        engine.setIntValues(0, 10);
        engine.setDuration(100);
        engine.addListener(new AnimatorEndDispatcher(tween, t -> ended[0] = true));
        engine.start();
        // Idles well past the 100 ms duration so the animator ends and AnimatorEndDispatcher calls
        // the callback it was given.
        Remote.idle(300);
        assertTrue(ended[0]);
    }
}
