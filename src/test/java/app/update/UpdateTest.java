/*
 * Runs the app under Robolectric with TV landscape qualifiers against a MockWebServer. Its
 * dispatcher fakes the version check, the encrypted update description, image downloads, the
 * intensive-practice list and the app config. Every request is recorded in a thread-safe list. The
 * volatile flags configFails and failPath are set on the test thread, read on the server thread,
 * and switch responses to failures. Tests wait for app state with await, which polls and calls
 * Remote.idle between checks, and reset waits for each start's config request so that request is
 * counted in its own test.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.cache.AppDatabase;
import app.config.AppConfigHolder;
import app.config.ConfigFetchCallback;
import app.network.ApiClient;
import app.util.AppUtils;

import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.Remote;
import com.garmetro.ybjk.tv.activity.LauncherActivity;
import com.garmetro.ybjk.tv.activity.MainActivity;
import com.garmetro.ybjk.tv.exam.activity.ExamActivity;
import com.garmetro.ybjk.tv.exam.bean.ExamCarType;
import com.garmetro.ybjk.tv.exam.bean.ExamSubjectType;
import com.garmetro.ybjk.tv.exam.bean.ExamType;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class UpdateTest {
    /**
     * Today's date as yyyyMMdd: the version the fake server offers and the expected value of TKDBV
     * after an update.
     */
    static final String V = new SimpleDateFormat("yyyyMMdd").format(new Date());
    static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    static volatile boolean configFails;
    static volatile String failPath;
    static MockWebServer server;

    @BeforeClass
    public static void serve() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                requests.add(r);
                // The body is read from a clone, so the RecordedRequest's own buffer can still be
                // read later, as the practice test does.
                String path = r.getPath(), body = r.getBody().clone().readUtf8();
                // A failure path takes priority over every route below and answers 500.
                if (failPath != null && path.startsWith(failPath)) return new MockResponse().setResponseCode(500);
                if (path.startsWith("/getDBV3.php")) {
                    // Only a check that sends the literal version gets today's version and a
                    // download URL. Once TKDBV holds today's version, later checks get empty
                    // strings and the dialog reports the bank as current.
                    boolean newer = body.contains("version=20260101");
                    return json("{\"result\":\"success\",\"data\":{\"version\":\"" + (newer ? V : "")
                            + "\",\"downUrl\":\"" + (newer ? server.url("/update/" + V + ".json") : "") + "\"}}");
                } else if (path.equals("/update/" + V + ".json")) {
                    // 4 + 8 + 4 characters make a 16-byte key, so sql and operate are AES-128
                    // under a key built from the served version.
                    String key = "1017" + V + "1017";
                    // Adds BaseID 1501 and rewrites the text of 1004; both rows are checked after
                    // the update.
                    String sql = "insert into app_exam_base (BaseID,SortID,TikuID,DriveType,tm,tp,da,tx,EasyRank,pca)"
                            + " values ('1501',1,'kmy','xc','新题','t_upd.png','正确',1,'2',0);\n"
                            + "update app_exam_base set tm='改过' where BaseID='1004'";
                    // operate lists 1501 as added and 1004 as updated under kmy_xc_0, and img asks
                    // for one file to be saved as t_upd.png.
                    return json("{\"result\":\"success\",\"data\":{\"version\":\"" + V + "\",\"note\":\"新增1道\",\"type\":\"0\",\"sql\":\""
                            + encrypt(sql, key) + "\",\"operate\":\"" + encrypt("{\"kmy_xc_0\":{\"add\":\"1501\",\"update\":\"1004\"}}", key)
                            + "\",\"img\":[{\"url\":\"" + server.url("/img/t_upd.png") + "\",\"tp\":\"t_upd.png\"}]}}");
                } else if (path.startsWith("/img/")) {
                    return new MockResponse().setBody("png");
                } else if (path.startsWith("/getExamQhlx.php")) {
                    // Two ids, so the cached list later yields two exam items.
                    return json("{\"result\":\"success\",\"data\":\"1004,1007\"}");
                } else if (path.startsWith("/getAppConfig.php")) {
                    // A non-JSON body makes the config parse fail, which forces the cached-copy
                    // path.
                    return json(configFails ? "not json" : "{\"result\":\"success\",\"data\":{\"configVersion\":\"1\"}}");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Set once for the whole class, before any activity is built.
        System.setProperty("api.host", server.url("/").toString());
    }

    static MockResponse json(String s) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(s);
    }

    /**
     * Mirrors AppUtils.decrypt: AES/ECB/PKCS5 with the key's UTF-8 bytes, then Base64 without line
     * breaks, which Base64.DEFAULT decoding accepts.
     */
    static String encrypt(String text, String key) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return java.util.Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void tv() {
        Remote.tv();
    }

    @After
    public void reset() throws Exception {
        await(() -> count("/getAppConfig.php") > 0); // the application's start request has landed: the next test counts its own
        Remote.reset();
        requests.clear();
        configFails = false; // cleared before the next application starts and sends its requests
        failPath = null;
    }

    /**
     * Runs up to 250 rounds of a 20 ms sleep for the server thread plus Remote.idle(20), about 5 s
     * of sleep in all. The final assert then fails the test instead of letting it hang.
     */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            Remote.idle(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Matches by prefix, so a path with a query string still counts.
     */
    static long count(String path) {
        return requests.stream().filter(r -> r.getPath().startsWith(path)).count();
    }

    /**
     * base picks the question-bank database, otherwise the user database is used; the result is
     * true when sqlite_master lists exactly one index of that name.
     */
    static boolean exists(boolean base, String index) {
        AppDatabase db = AppDatabase.getInstance();
        String sql = "select name from sqlite_master where type='index' and name=?";
        try (Cursor c = base ? db.queryBaseDb(sql, new String[]{index}) : db.queryUserDb(sql, new String[]{index})) {
            return c.getCount() == 1;
        }
    }

    @Test
    public void updateAtStartRunsSqlStoresVersionAndOpensAddedQuestions() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> UpdateManager.alertShowing);
        Dialog d = ShadowDialog.getLatestDialog();
        TextView button = d.findViewById(R.id.tv_update_button);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the + 1 in the expected heading.
        assertEquals((now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DATE) + "日题库更新",
                ((TextView) d.findViewById(R.id.tv_update_title)).getText().toString());
        assertEquals("查看新增试题", button.getText().toString());
        // The red point marks a pending update, and starting the update clears it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.red_point).getVisibility());

        button.performClick();
        assertEquals(View.GONE, main.findViewById(R.id.red_point).getVisibility());
        // The first click applies the update: the version is stored and the image is written to
        // imgDir.
        await(() -> V.equals(AppDatabase.getInstance().findKvValue("TKDBV", null))
                && new File(UpdateManager.imgDir + "t_upd.png").exists());
        await(() -> "100%".equals(((TextView) d.findViewById(R.id.tv_update_progress)).getText().toString()));
        // BaseID is compared as text, so '1004' sorts before '1501': first the rewritten row, then
        // the inserted one.
        try (Cursor c = AppDatabase.getInstance().queryBaseDb("select tm from app_exam_base where BaseID in ('1501','1004') order by BaseID", null)) {
            assertTrue(c.moveToFirst() && "改过".equals(c.getString(0)) && c.moveToNext() && "新题".equals(c.getString(0)));
        }

        // In the finished state, the second click closes the dialog and opens the first added
        // question.
        button.performClick();
        Remote.idle(500);
        assertFalse(d.isShowing());
        Intent exam = shadowOf(main).getNextStartedActivity();
        assertEquals(ExamActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("1501", exam.getStringExtra("EXAM_BASE_ID"));

        // A manual check after the update finds no newer version and shows the up-to-date button
        // text.
        main.findViewById(R.id.main_btn_update).performClick();
        await(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("已是最新题库", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_button)).getText().toString());
    }

    @Test
    public void backCancelsUnlessUpdatingAndTheCachedDescriptionIsReused() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> UpdateManager.alertShowing);
        Dialog first = ShadowDialog.getLatestDialog();
        // Back cancels the update: state returns to NONE, while pendingKey still names the offered
        // update.
        Remote.key(main, first, KeyEvent.KEYCODE_BACK);
        Remote.idle(500);
        assertFalse(first.isShowing());
        assertEquals(UpdateManager.UpdateState.YB_TIKU_UPDATE_TYPE_NONE, UpdateManager.state);
        assertEquals("20260101_kmy_xc_pca_" + V, UpdateManager.pendingKey);

        main.findViewById(R.id.main_btn_update).performClick();
        await(() -> ShadowDialog.getLatestDialog() != first);
        Remote.idle(100);
        Dialog second = ShadowDialog.getLatestDialog();
        // Still only one /update/ request: the second dialog used the description cached by
        // HotUpdateCallback.
        assertEquals(1, count("/update/"));
        // Starting the update puts the dialog in the updating state, where back is ignored.
        second.findViewById(R.id.tv_update_button).performClick();
        Remote.key(main, second, KeyEvent.KEYCODE_BACK);
        Remote.idle(500);
        assertTrue(second.isShowing());

        // A dialog built with cancelable false ignores back even in the NONE state.
        UpdateDialog fixed = new UpdateDialog(main);
        fixed.alertHelper.config.cancelable = false;
        fixed.setState(UpdateManager.DatabaseUpdateType.YB_TIKU_UPDATEDATABASE_TYPE_NONE);
        fixed.show();
        Remote.idle(500);
        Remote.key(main, ShadowDialog.getLatestDialog(), KeyEvent.KEYCODE_BACK);
        Remote.idle(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void errorStatusesFromTheUpdateServerEndTheCheckWithoutACrash() throws Exception {
        // A 500 on the version check ends the check with state NONE and no alert.
        failPath = "/getDBV3.php";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> count("/getDBV3.php") == 1 && UpdateManager.state == UpdateManager.UpdateState.YB_TIKU_UPDATE_TYPE_NONE);
        assertFalse(UpdateManager.alertShowing);

        // A 500 on the description leaves a null body, which HotUpdateCallback cancels, yet the
        // manual check still shows the up-to-date dialog.
        failPath = "/update/";
        main.findViewById(R.id.main_btn_update).performClick();
        await(() -> count("/update/") == 1 && ShadowDialog.getLatestDialog() != null);
        assertEquals(UpdateManager.UpdateState.YB_TIKU_UPDATE_TYPE_NONE, UpdateManager.state);
        assertEquals("已是最新题库", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_button)).getText().toString());

        // With image downloads failing, the SQL and the version are still applied and only the
        // image file is missing.
        failPath = "/img/";
        main.findViewById(R.id.main_btn_update).performClick();
        await(() -> UpdateManager.alertShowing);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_button).performClick();
        await(() -> V.equals(AppDatabase.getInstance().findKvValue("TKDBV", null)) && count("/img/") == 1);
        Remote.idle(500);
        assertFalse(new File(UpdateManager.imgDir + "t_upd.png").exists());
    }

    @Test
    public void damagedUserDatabaseIsReplacedByTheBundledCopy() throws Exception {
        await(() -> AppDatabase.getInstance().getKvValue("app_global_config_jsonInfo", null) != null); // start's request done
        AppDatabase db = AppDatabase.getInstance();
        // A row written before the damage must be gone afterwards, which shows the file was
        // replaced rather than repaired.
        db.execUserSql("insert into app_exam_lx (SQH, BaseID) values (0, 990001)", null);
        // 8192 bytes of 7 overwrite the database header, and the WAL and SHM files are removed so
        // that only the damaged main file remains.
        byte[] junk = new byte[8192];
        java.util.Arrays.fill(junk, (byte) 7);
        java.nio.file.Files.write(new File(AppDatabase.userDbPath).toPath(), junk);
        new File(AppDatabase.userDbPath + "-wal").delete();
        new File(AppDatabase.userDbPath + "-shm").delete();
        // Clearing the singleton makes the next getInstance open the files again, as a restart
        // would.
        AppDatabase.instance = null; // the app started again
        db = AppDatabase.getInstance();
        try (Cursor c = db.queryUserDb("select count(*) from app_exam_lx", null)) {
            // The first query may return null or a cursor, depending on when the damage is
            // detected.
            assertTrue(c == null || c.moveToFirst()); // the first read meets the damage
        }
        try (Cursor c = db.queryUserDb("select count(*) from app_exam_lx where BaseID = 990001", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }
        // The replacement also carries the user-database index.
        assertTrue(exists(false, "idx_exam_lx_user"));
    }

    @Test
    public void intensivePracticeFetchesAnOldListAndCachesIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamActivity.class)
                .putExtra("EXAM_TYPE", ExamType.EXAM_TYPE_QHLX).putExtra("EXAM_SUBJECT_TYPE", ExamSubjectType.ONE)
                .putExtra("EXAM_CAR_TYPE", ExamCarType.CAR);
        Robolectric.buildActivity(ExamActivity.class, intent).setup();
        await(() -> AppDatabase.getInstance().getKvValue("exam_qhlx_data_kmy_xc", null) != null);
        // getBody() can still be read here because the dispatcher read a clone.
        assertEquals("km=kmy&cx=xc", requests.stream().filter(r -> r.getPath().startsWith("/getExamQhlx.php"))
                .findFirst().get().getBody().readUtf8());

        ExamActivity again = Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
        Remote.idle(500);
        // A second activity with the same intent reads the cached list: there is still one
        // request, and the two ids give two items.
        assertEquals(1, count("/getExamQhlx.php"));
        assertEquals(2, again.examDataList.size());
    }

    @Test
    public void appConfigFetchedOnceAtStartAndCachedCopyReadOnFailure() throws Exception {
        await(() -> AppDatabase.getInstance().getKvValue("app_global_config_jsonInfo", null) != null);
        // Exactly one config request comes from the application start.
        assertEquals(1, count("/getAppConfig.php"));
        AppConfigHolder.config = null;
        ApiClient.getInstance().apiService.getAppConfig().enqueue(new ConfigFetchCallback());
        await(() -> AppConfigHolder.config != null);
        AppConfigHolder.config = null;
        // With the server failing, ConfigFetchCallback must still set a config, read from the copy
        // cached at start.
        configFails = true;
        ApiClient.getInstance().apiService.getAppConfig().enqueue(new ConfigFetchCallback());
        await(() -> AppConfigHolder.config != null);
    }

    @Test
    public void databaseScriptsAboveTheManifestVersionRunAtFirstStart() {
        assertTrue(exists(true, "idx_exam_base_tiku_drive"));
        assertTrue(exists(false, "idx_exam_lx_user"));
    }

    @Test
    public void launchStoresOaidAndRequestsCarryAppInfoHeaders() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        String imei = AppUtils.getPrefs(launcher).getString("imei", "");
        assertFalse(imei.isEmpty());
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> count("/getDBV3.php") == 1);
        RecordedRequest r = requests.stream().filter(q -> q.getPath().startsWith("/getDBV3.php")).findFirst().get();
        // The app-info header is Base64 text of a JSON object.
        JsonObject info = JsonParser.parseString(new String(Base64.decode(r.getHeader("Garmetro-Appinfo"), Base64.NO_WRAP),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Comparing lists checks the key order too, which JsonObject keeps as inserted.
        assertEquals(new ArrayList<>(List.of("appCode", "appName", "appVersion", "channelName", "brand", "model", "deviceName",
                "os", "osVersion", "imei", "screenScale", "screenWidth", "screenHeight", "userDrive")), new ArrayList<>(info.keySet()));
        assertEquals(imei, info.get("imei").getAsString());
        // Signed out, the SQH header is "0" and the key header is empty.
        assertEquals("0", r.getHeader("Garmetro-Appinfo-SQH"));
        assertEquals("", r.getHeader("Garmetro-Appinfo-SQHKEY"));
    }

    @Test
    public void decryptReadsCipherTextAndFailsToNull() {
        String key = "1017202612181017";
        // A round trip with a newline and non-ASCII text shows that UTF-8 is used on both sides.
        assertEquals("select 1;\n中文", AppUtils.decrypt(encrypt("select 1;\n中文", key), key));
        // A different 16-byte key fails the padding check and yields null.
        assertNull(AppUtils.decrypt(encrypt("x", key), "1017202601011017"));
        // Text that is not Base64 also yields null rather than throwing.
        assertNull(AppUtils.decrypt("not base64 !", key));
    }

    @Test
    public void addedAndUpdatedIdsMergeTheCityMapWithTheDefault() {
        String operate = "{\"kmy_xc_5\":{\"add\":\"1,2\",\"update\":\"\"},\"kmy_xc_0\":{\"add\":\"2,3\",\"update\":\"4\"}}";
        // City 5's ids come first, then the default's ids with duplicates dropped: "1,2" and "2,3"
        // give 1, 2, 3.
        assertEquals(List.of("1", "2", "3"), UpdateManager.getAddedIds("kmy", "xc", "5", operate));
        // For city 0, the default entry alone applies.
        assertEquals(List.of("4"), UpdateManager.getUpdatedIds("kmy", "xc", "0", operate));
    }
}
