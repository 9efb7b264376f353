package com.garmetro.ybjk.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import app.cache.AppDatabase;
import app.exam.selection.ExamSelection;
import app.update.PlayerManager;
import app.update.UpdateManager;
import app.update.UserManager;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;

/** The TV's remote control and clock, as the start runner and the tests use them. */
public final class Remote {

    /** A TV is not in touch mode: call before the first activity is built. */
    public static void tv() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    /** Call after each test: clears the statics it leaves behind, so the next test's application starts anew. */
    public static void reset() throws Exception {
        // The tbs SDK keeps one handler thread for the whole JVM. Were a test to end while that thread writes its
        // preferences, the write, and the SDK lock held around it, would stay stuck for the next application start.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (int i = 0; i < 300 && "TbsHandlerThread".equals(t.getName()) && !waitsForMessages(t); i++) {
                Thread.sleep(10);
            }
        }
        AppDatabase.instance = null;
        PlayerManager.instance = null;
        UserManager.currentUser = null;
        UserManager.vipInfo = null;
        ExamSelection.sqh = 0;
        UpdateManager.alertShowing = false;
        UpdateManager.state = UpdateManager.UpdateState.YB_TIKU_UPDATE_TYPE_NONE;
        UpdateManager.pendingKey = "";
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    private static boolean waitsForMessages(Thread thread) {
        for (StackTraceElement frame : thread.getStackTrace()) {
            if (frame.getMethodName().contains("nativePollOnce")) return true;
        }
        return false;
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Key down and up to the window in front; a D-pad key nobody takes moves the focus, or, with nothing focused,
     * restores the window's default focus, as ViewRootImpl does.
     */
    public static void key(Activity activity, Dialog dialog, int code) {
        boolean handled = false;
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent e = new KeyEvent(action, code);
            handled |= dialog != null ? dialog.dispatchKeyEvent(e) : activity.dispatchKeyEvent(e);
        }
        View decor = (dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView();
        View focused = decor.findFocus();
        int dir = code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        if (!handled && dir != 0 && focused == null) {
            decor.restoreDefaultFocus();
        } else if (!handled && dir != 0) {
            View next = focused.focusSearch(dir);
            if (next != null) {
                next.requestFocus(dir);
            }
        }
        idle(10);
    }
}
