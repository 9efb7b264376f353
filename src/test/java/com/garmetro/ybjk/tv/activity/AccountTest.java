/*
 * Checks QR sign-in, the user centre, the VIP screens and the VIP rules against a MockWebServer
 * started once per class and published as api.host. The dispatcher answers by path prefix and
 * wraps data in a success envelope. It records what the app sent into static volatile fields;
 * these are volatile because the server thread writes them and the test thread reads them. Each
 * test resets those fields in @Before. Waits use until(), which alternates real sleeps with
 * main-looper time so background requests and main-thread callbacks both progress. Remote.reset
 * after each test clears the app's statics, so tests don't see each other's user or database
 * instance.
 */
package com.garmetro.ybjk.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import app.cache.AppDatabase;
import app.exam.dialog.VipExitDialog;
import app.exam.selection.ExamSelection;
import app.update.UserManager;

import com.garmetro.ybjk.tv.Remote;
import com.garmetro.ybjk.tv.bean.UserInfoBean;
import com.garmetro.ybjk.tv.bean.VipVerifyBean;
import com.garmetro.ybjk.tv.fragment.SubjectOneFourFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class AccountTest {
    /**
     * The account key the fake user carries; storeUser and the signed-header check both use this
     * value.
     */
    static final String KEY = "k10001";
    /**
     * scannedQr is the token the phone has scanned, and payPolled the last token polled. checkBody
     * and check hold the last account check, checkNick is the nickname it returns, and userToken
     * is what a matching poll hands out.
     */
    static volatile String scannedQr, payPolled, checkBody, checkNick, userToken;
    static volatile RecordedRequest check;

    @BeforeClass
    public static void server() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String path = r.getPath(), body;
                try {
                    // Form bodies are decoded, so qrtoken=%22123%22 is compared as qrtoken="123".
                    body = URLDecoder.decode(r.getBody().readUtf8(), "UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
                if (path.startsWith("/api/qrtoken")) { // the sign-in and payment QRs poll the same endpoint
                    // The token keeps its quotes, "\"123\"", which is the same form scannedQr is
                    // given.
                    String qr = body.replace("qrtoken=", "");
                    payPolled = qr;
                    // A poll only yields userToken once its token equals scannedQr; before that,
                    // and for every other token, the answer is "N".
                    return answer("{\"userToken\":\"" + (qr.equals(scannedQr) ? userToken : "N") + "\"}");
                }
                // Only ut1 is exchanged for the user; any other token, such as ut0, falls through
                // to the 404.
                if (path.startsWith("/api/token") && body.equals("token=ut1")) return answer(user("学员小明"));
                if (path.startsWith("/api/chkaccount")) {
                    checkBody = body;
                    check = r;
                    // The account check answers with whatever nickname the test set, so a refresh
                    // can be observed.
                    return answer(user(checkNick));
                }
                // An empty product list: the server knows of no VIP purchase.
                if (path.startsWith("/v1/vip/auth_v2")) return answer("{\"product\":[]}");
                if (path.startsWith("/getDBV3.php")) return answer("{\"version\":\"\",\"downUrl\":\"\"}"); // no bank update
                // Any path not matched above gets 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Published as the api.host property, which AppStart's scan also reads.
        System.setProperty("api.host", server.url("/").toString());
    }

    static String user(String nick) {
        // Fake account 10001 with an empty photo and an empty VIP expiry.
        return "{\"SQH\":\"10001\",\"SQHKEY\":\"" + KEY + "\",\"NickName\":\"" + nick + "\",\"Photo\":\"\",\"VipClassExpire\":\"\"}";
    }

    static MockResponse answer(String data) {
        // Every answer has the shape {"data": …, "result": "success", "resume": ""}.
        return new MockResponse().setBody("{\"data\":" + data + ",\"result\":\"success\",\"resume\":\"\"}");
    }

    /**
     * Each test starts with nothing scanned, the default nickname and the known token ut1.
     */
    @Before public void tv() { Remote.tv(); scannedQr = null; payPolled = null; check = null; checkNick = "学员小明"; userToken = "ut1"; }
    @After public void reset() throws Exception { Remote.reset(); }

    static void until(BooleanSupplier done) throws Exception {
        // Gives up after 400 rounds of 20 ms, about 8 s real and 8 s simulated, and the assert
        // then fails if the condition is still false.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            Remote.idle(20);
        }
        // The condition is checked once more, so a timeout reports as an assertion failure.
        assertTrue(done.getAsBoolean());
    }

    static String qr(ImageView view) throws Exception {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // Same decoding as AppStart.scan, so the test reads the QR as a phone would.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    static void storeUser(String nick) {
        // Seeds the key-value store with a signed-in account, so a MainActivity built afterwards
        // starts with that user.
        AppDatabase.getInstance().putKvValue("current_user", "10001");
        AppDatabase.getInstance().putKvValue("current_user_sqhkey", KEY);
        AppDatabase.getInstance().putKvValue("user_jsonInfo_sqh_10001", "{\"data\":" + user(nick) + ",\"result\":\"success\"}");
    }

    static String next(android.app.Activity a) {
        // Each call takes the next started intent, so repeated calls see later starts.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void qrSignInAfterARefreshedCodeIsScannedOpensTheUserCentre() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("登录", main.loginText.getText().toString());
        main.btnLogin.performClick();
        assertEquals(LoginActivity.class.getName(), next(main));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first token is kept to prove that a refresh makes a new one.
        Long first = login.qrToken;
        // about 500 s of polling: the count is set near its end, the next poll runs it out
        login.timecount = 498;
        // Once the count runs out, the timeout view shows and replaces the code.
        until(() -> login.timeoutView.getVisibility() == View.VISIBLE);
        login.refreshQrLayout.performClick();
        assertEquals(View.GONE, login.timeoutView.getVisibility());
        assertNotEquals(first, login.qrToken);
        String text = qr(login.qrImageView);
        assertTrue(text, text.contains("qrtoken=\"" + login.qrToken + "\""));
        // Captures the value up to the next & or the end, quotes included, so from here the poll
        // for this token returns ut1.
        scannedQr = text.replaceAll(".*qrtoken=([^&]*).*", "$1"); // the phone opens the QR's URL
        // The app then exchanges ut1 at /api/token for the account.
        until(UserManager::isLoggedIn);
        assertEquals("登录成功", login.centerTextView.getText().toString());
        assertEquals("10001", AppDatabase.getInstance().getKvValue("current_user", null));
        assertEquals("学员小明", UserManager.getCurrentUser().getNickName());
        assertEquals("个人中心", main.loginText.getText().toString());
        // 2.1 s of looper time for the delayed move to the user centre.
        Remote.idle(2100);
        assertEquals(UserCenterActivity.class.getName(), next(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void failedTokenExchangeOffersANewCodeThatSignsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Token ut0 gets a 404 at /api/token, so the exchange fails.
        userToken = "ut0"; // a token the server does not know
        // The quotes are added by hand to match the form the poll body carries.
        scannedQr = "\"" + login.qrToken + "\"";
        until(() -> login.timeoutView.getVisibility() == View.VISIBLE);
        // After the failed exchange the success text stays hidden and a new code is offered.
        assertEquals(View.GONE, login.centerTextView.getVisibility());
        assertFalse(UserManager.isLoggedIn());
        login.refreshQrLayout.performClick();
        // The refreshed code is scanned with the good token and has to sign in.
        userToken = "ut1";
        scannedQr = "\"" + login.qrToken + "\"";
        until(UserManager::isLoggedIn);
    }

    @Test
    public void storedUserIsCheckedWithASignedHeaderAndRefreshed() throws Exception {
        storeUser("旧昵称");
        // The server reports a different nickname from the stored one, so the stored user must be
        // refreshed from the check.
        checkNick = "新昵称";
        Robolectric.buildActivity(MainActivity.class).setup();
        until(() -> "新昵称".equals(UserManager.getCurrentUser().getNickName()));
        assertEquals("username=10001&usernamekey=" + KEY, checkBody);
        // The header is Base64 of a JSON object holding _token, _app, _timestamp and _secKey.
        JsonObject head = new Gson().fromJson(new String(Base64.decode(check.getHeader("Garmetro-Secinfo"), Base64.DEFAULT), "UTF-8"), JsonObject.class);
        // The expected key is the MD5 of salt, token, app, timestamp, user, account key and salt
        // again, joined in that order.
        String sign = "YOUR_SIGN_SALT" + head.get("_token").getAsString() + head.get("_app").getAsString()
                + head.get("_timestamp").getAsString() + "10001" + KEY + "YOUR_SIGN_SALT";
        // %032x restores the leading zeros that BigInteger drops, so the hex always has 32 digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(sign.getBytes("UTF-8"))));
        assertEquals(md5, head.get("_secKey").getAsString());
        // The refreshed nickname must also reach the stored account.
        assertEquals("新昵称", AppDatabase.getInstance().getKvObject("user_jsonInfo_sqh_10001", null, UserInfoBean.class).getData().getNickName());
    }

    @Test
    public void userCentreShowsTheUserAndLogoutReturnsToLogin() throws Exception {
        storeUser("学员小明");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        assertEquals("学员小明", centre.userName.getText().toString());
        // An empty expiry and no server products give the non-VIP message.
        assertEquals("您还不是星途VIP会员", centre.userMsg.getText().toString());
        // The photo field is empty, yet an image is still set.
        assertNotNull(centre.userImg.getDrawable());
        assertTrue(qr(centre.qrImage).startsWith("exampleapp://feedback?extra="));
        centre.vipRoot.performClick();
        assertEquals(VipActivity.class.getName(), next(centre));
        centre.outLoginRoot.performClick();
        assertFalse(UserManager.isLoggedIn());
        // Logging out stores "0" as the current user.
        assertEquals("0", AppDatabase.getInstance().getKvValue("current_user", null));
        assertEquals("登录", main.loginText.getText().toString());
        assertEquals(LoginActivity.class.getName(), next(centre));
        assertTrue(centre.isFinishing());
    }

    @Test
    public void vipScreenPollsAnUnpaidCodeAndAsksBeforeLeaving() throws Exception {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertNotNull(vip.vipImage.getDrawable());
        assertEquals(View.VISIBLE, vip.unloginRoot.getVisibility());
        assertEquals(View.GONE, vip.userRoot.getVisibility());
        // The payment QR carries the screen's start time, in quotes, as its token.
        assertTrue(qr(vip.qrImage).contains("qrpay?_ait=adv&qrtoken=\"" + vip.startTime + "\""));
        // The app must poll that exact token; scannedQr is null, so the server keeps answering
        // "N".
        until(() -> ("\"" + vip.startTime + "\"").equals(payPolled));
        Remote.idle(100);
        assertEquals("请打开星途APP\n或手机扫码支付", vip.qrMessage.getText().toString());
        vip.vipLoginButton.performClick();
        assertEquals(LoginActivity.class.getName(), next(vip));
        // Back on an unpaid VIP screen opens VipExitDialog instead of leaving.
        Remote.key(vip, null, KeyEvent.KEYCODE_BACK);
        VipExitDialog dialog = (VipExitDialog) ShadowDialog.getLatestDialog();
        // vipView dismisses the dialog and keeps the screen open.
        dialog.vipView.performClick();
        assertFalse(dialog.isShowing() || vip.isFinishing());
        Remote.key(vip, null, KeyEvent.KEYCODE_BACK);
        ((VipExitDialog) ShadowDialog.getLatestDialog()).exitView.performClick();
        assertTrue(vip.isFinishing());
    }

    @Test
    public void vipOnlyPracticeSetOpensOnlyForVip() throws Exception {
        storeUser("学员小明");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Remote.key(main, null, KeyEvent.KEYCODE_DPAD_RIGHT);
        Remote.idle(100);
        SubjectOneFourFragment one = (SubjectOneFourFragment) main.fragments.get(1);
        View tile = null;
        for (int i = 0; i < one.recyclerView.getChildCount(); i++) {
            View child = one.recyclerView.getChildAt(i);
            // Takes the last shown tile whose item has type 3.
            if (one.items.get(one.recyclerView.getChildAdapterPosition(child)).getType() == 3) tile = child;
        }
        // Without VIP info the tile leads to the VIP screen.
        tile.performClick();
        assertEquals(VipActivity.class.getName(), next(main));
        VipVerifyBean.DataBean vip = new VipVerifyBean.DataBean();
        vip.product = Arrays.asList("tv");
        vip.productExpire = "2030-01-01";
        // A "tv" product with a future expiry now passes, and the same tile opens the exam.
        UserManager.vipInfo = vip;
        tile.performClick();
        assertEquals(com.garmetro.ybjk.tv.exam.activity.ExamActivity.class.getName(), next(main));
        VipActivity screen = Robolectric.buildActivity(VipActivity.class).setup().get();
        // With VIP the screen shows the user panel and the expiry date.
        assertEquals(View.VISIBLE, screen.userRoot.getVisibility());
        assertEquals("会员有效期至：2030-01-01", screen.userMsg.getText().toString());
        Remote.key(screen, null, KeyEvent.KEYCODE_BACK);
        // On a VIP user's screen, Back finishes at once without the exit dialog.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void vipNeedsASignedInUserAndAnUnexpiredDateWithoutServerInfo() {
        VipVerifyBean.DataBean vip = new VipVerifyBean.DataBean();
        vip.product = Arrays.asList("vip");
        UserManager.vipInfo = vip;
        assertFalse(UserManager.checkVip()); // logged out: no VIP whatever the cached info says
        // Signed out, the current user reads as SQH "0".
        assertEquals("0", UserManager.getCurrentUser().getSQH());
        storeUser("学员小明");
        // A cached product list holding only "jkxt" does not grant VIP.
        vip.product = Arrays.asList("jkxt");
        assertFalse(UserManager.checkVip());
        UserManager.vipInfo = null;
        // With no server info, the stored expiry decides: a past date gives false and a future one
        // true.
        UserManager.getCurrentUser().VipClassExpire = "2000-01-01";
        assertFalse(UserManager.checkVip());
        UserManager.getCurrentUser().VipClassExpire = "2999-01-01";
        assertTrue(UserManager.checkVip());
    }

    @Test
    public void signedInSqhTagsAnonymousPracticeAndIsRestoredAtStart() throws Exception {
        // A practice row recorded while signed out carries SQH 0.
        AppDatabase.getInstance().execUserSql("insert into app_exam_lx (SQH, BaseID) values (0, 990001)", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserInfoBean stored = new Gson().fromJson("{\"data\":" + user("学员小明") + "}", UserInfoBean.class);
        UserManager.setCurrentUser(stored.getData());
        // setCurrentUser also sets ExamSelection.sqh.
        assertEquals(10001, ExamSelection.sqh);
        // The login event makes the app move SQH 0 rows over to the signed-in SQH.
        org.greenrobot.eventbus.EventBus.getDefault().post(new app.event.LoginChangeEvent());
        try (Cursor c = AppDatabase.getInstance().queryUserDb("select SQH from app_exam_lx where BaseID = 990001", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(10001, c.getInt(0));
        }
        // Cleared so the next launch has to restore it from storage.
        ExamSelection.sqh = 0;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(10001, ExamSelection.sqh); // from user_last_login_sqh
    }
}
