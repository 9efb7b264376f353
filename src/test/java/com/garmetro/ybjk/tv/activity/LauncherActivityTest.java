/*
 * Robolectric test, on a landscape TV-sized configuration, of the startup path from the launcher
 * screen to the main screen. The one test builds the launcher, waits for it to start another
 * activity, and then checks that this activity is the main screen and that the launcher is
 * finishing. It also checks the state that startup leaves behind: a stored database version, both
 * databases answering queries, and an API service. It ends by building the main screen from the
 * same intent and counting its pages. Remote.tv runs before each test and Remote.reset runs after
 * it.
 */
package com.garmetro.ybjk.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import androidx.viewpager.widget.ViewPager;

import app.cache.AppDatabase;
import app.network.ApiClient;
import app.util.AppUtils;

import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.Remote;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class LauncherActivityTest {

    @Before
    public void tv() {
        Remote.tv();
    }

    @After
    public void reset() throws Exception {
        Remote.reset();
    }

    @Test
    public void launcherOpensTheMainScreenWithTheBundledDatabasesInPlace() throws Exception {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent next = null;
        // Polls for at most 150 rounds, each sleeping 20 ms of real time and then calling
        // Remote.idle(20), and stops at the first started activity. The launcher's timer therefore
        // has about 3 seconds of wall time before the assertNotNull below fails.
        for (int i = 0; i < 150 && next == null; i++) {
            Thread.sleep(20);
            Remote.idle(20);
            next = shadowOf(launcher.get()).getNextStartedActivity();
        }
        assertNotNull("the launcher's timer opens the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.get().isFinishing());

        // TvApplication copied both bundled databases and recorded the version it set them up for
        assertEquals(1, AppUtils.getPrefInt(launcher.get(), "DB_VERSION", -1));
        // Both cursors sit in try-with-resources so they are closed even when an assertion inside
        // throws. The bundled question bank must hold at least one row, but the user table only
        // has to answer the query, so an empty practice table still passes.
        try (Cursor bank = AppDatabase.getInstance().queryBaseDb("select count(*) from app_exam_base", null);
             Cursor user = AppDatabase.getInstance().queryUserDb("select count(*) from app_exam_lx", null)) {
            assertTrue(bank.moveToFirst() && bank.getInt(0) > 0);
            assertTrue(user.moveToFirst());
        }
        assertNotNull(ApiClient.getInstance().apiService);

        // The main screen is built from the exact intent the launcher sent, so any extras it
        // carries reach it as they would on a device.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(6, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
    }
}
