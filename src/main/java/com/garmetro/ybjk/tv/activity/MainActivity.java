/*
 * Main TV home screen. On start it looks for a stored user and, if one exists, sends a signed
 * checkAccount request whose reply goes to UserInfoCallback. It then builds six tabs whose titles
 * and fragments sit in two index-aligned lists, which are handed to MainPagerAdapter along with
 * this activity. The four bottom buttons (car type, login, question-bank update, VIP) share this
 * activity as their click listener. updateTabFocusState repaints their icons, colours and labels
 * from focus, login and VIP state. Login, user-state, car-type and update events repaint the
 * buttons or the red dot, and the first two also set needRefreshFocus so onResume redraws the
 * focus border once.
 */
package com.garmetro.ybjk.tv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.AppUtils;

import app.tv.listener.MainPageChangeListener;
import app.tv.listener.MainTabFocusListener;
import app.tv.listener.MainTabSelectedListener;
import app.tv.listener.MainPagerAdapter;
import app.tv.listener.UserInfoCallback;
import app.cache.AppDatabase;
import app.exam.dialog.ExitDialog;
import app.exam.dialog.SelectCxDialog;
import app.exam.selection.ExamSelection;
import c.f.b.a.event.CarTypeChangedEvent;
import app.event.LoginChangeEvent;
import c.f.b.a.event.UpdateStateEvent;
import c.f.b.a.event.LogoutEvent;
import app.network.ApiClient;
import app.network.ApiService;
import app.update.UpdateManager;
import app.update.UserManager;

import com.owen.focus.FocusBorder;
import com.owen.widget.RoundFrameLayout;
import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.bean.UserInfoBean;
import com.garmetro.ybjk.tv.exam.bean.ExamSubjectType;
import com.garmetro.ybjk.tv.fragment.JkxtFragment;
import com.garmetro.ybjk.tv.fragment.SubjectOneFourFragment;
import com.garmetro.ybjk.tv.fragment.SubjectTwoThreeFragment;
import com.garmetro.ybjk.tv.fragment.TelVersionFragment;
import com.garmetro.ybjk.tv.http.bean.HttpHeadBean;
import com.garmetro.ybjk.tv.widget.tablayout.TvTabLayout;
import com.tencent.bugly.crashreport.CrashReport;

import com.google.gson.Gson;
import org.greenrobot.eventbus.Subscribe;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    public TvTabLayout tabLayout;
    public ViewPager viewPager;

    public ImageView cxIcon;
    public TextView cxText;
    public RoundFrameLayout btnSelectCx; // 换选车型

    public ImageView loginIcon;
    public TextView loginText;
    public RoundFrameLayout btnLogin; // 登录

    public ImageView updateIcon;
    public TextView updateText;
    public RoundFrameLayout btnUpdate; // 更新题库

    public ImageView vipIcon;
    public TextView vipText;
    public RoundFrameLayout btnVip; // 开通VIP

    public View redPointView;

    /**
     * Index-aligned with tabTitles: entry i is the page for title i. Both lists are cleared and
     * refilled in onCreate, so running it again never duplicates entries.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> tabTitles = new ArrayList<>();
    /**
     * Set by login and user-state events, then read and cleared in onResume, so the focus border
     * is redrawn exactly once after returning to this screen.
     */
    public boolean needRefreshFocus = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A stored user needs both keys present and neither equal to "0". For example "123" and
        // "abc" pass, while "0" in either key skips the whole account check.
        String sqh = AppDatabase.getInstance().getKvValue("current_user", null);
        String sqhKey = AppDatabase.getInstance().getKvValue("current_user_sqhkey", null);
        if (!AppUtils.isEmpty(sqh) && !"0".equals(sqh) && !AppUtils.isEmpty(sqhKey) && !"0".equals(sqhKey)) {
            // The cached profile is read under a key built from the first id; a null result or
            // null data is tolerated.
            UserInfoBean current_user = AppDatabase.getInstance().getKvObject("user_jsonInfo_sqh_" + sqh, null, UserInfoBean.class);

            if (current_user != null && current_user.getData() != null) {
                current_user.getData().getEditionDT();
            }

            String[] req_timestemp_sqh = new String[]{sqh, sqhKey};
            ApiService apiService = ApiClient.getInstance().apiService;
            //header
            HttpHeadBean headBean = new HttpHeadBean();
            // Token is two random ints in hex, each 1 to 8 characters long, so 2 to 16 characters
            // per request.
            SecureRandom tokenRandom = new SecureRandom();
            String token = Integer.toHexString(tokenRandom.nextInt()) + Integer.toHexString(tokenRandom.nextInt());
            StringBuilder appBuilder = new StringBuilder("android_");
            // App id has the form android_<packageName>_<versionName>, built from ExamSelection
            // static fields.
            appBuilder.append(ExamSelection.packageName).append("_").append(ExamSelection.versionName);
            String app = appBuilder.toString();
            // Seconds since the epoch: milliseconds divided by 1000, so 1234567890123 becomes
            // "1234567890".
            String timestamp = String.valueOf(new Date().getTime() / 1000);
            StringBuffer bfReqTimestemp_sqh = new StringBuffer();
            // Joins the two ids with no separator, so {"123","abc"} gives "123abc".
            for (int i = 0; i < req_timestemp_sqh.length; ++i) {
                bfReqTimestemp_sqh.append(req_timestemp_sqh[i]);
            }
            // Signature input is salt + token + app + timestamp + joined ids + salt, in exactly
            // this order. The MD5 is then lower-cased, so any change in order or casing gives a
            // different secKey.
            StringBuilder secKeyBuilder = new StringBuilder();
            secKeyBuilder.append("YOUR_SIGN_SALT");
            secKeyBuilder.append(token).append(app).append(timestamp);
            secKeyBuilder.append(bfReqTimestemp_sqh.toString());
            secKeyBuilder.append("YOUR_SIGN_SALT");
            String secKey = AppUtils.md5(secKeyBuilder.toString()).toLowerCase();

            headBean.set_token(token);
            headBean.set_app(app);
            headBean.set_timestamp(timestamp);
            headBean.set_secKey(secKey);

            // The filled header bean is turned into a string, then Base64-encoded from its UTF-8
            // bytes.
            Gson gson = new Gson();
            String bjson = gson.toJson(headBean);
            String base64Header = "";
            try {
                // NO_WRAP keeps the encoded header on one line with no trailing newline. UTF-8 is
                // always available on Android, so the catch is not expected to run.
                base64Header = Base64.encodeToString(bjson.getBytes("UTF-8"), Base64.NO_WRAP);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Sends the header plus both ids; the outcome is handled by UserInfoCallback, which
            // receives this activity.
            apiService.checkAccount(base64Header, req_timestemp_sqh[0], req_timestemp_sqh[1]).enqueue(new UserInfoCallback(this));
        }///end 存在用户信息，则直接登录处理

        // Independent of the check above: the last logged-in id, if stored, becomes
        // ExamSelection.sqh. A non-numeric stored value would throw NumberFormatException
        // here.
        String sqhi = AppDatabase.getInstance().getKvValue("user_last_login_sqh", null);
        if (!AppUtils.isEmpty(sqhi)) {
            ExamSelection.sqh = Integer.parseInt(sqhi);
        }

        // Set up before the tab layout requests focus below.
        initFocusBorder();

        timeView = findViewById(R.id.tv_time);
        tabLayout = findViewById(R.id.tv_tab_layout);
        viewPager = findViewById(R.id.view_pager);

        cxIcon = findViewById(R.id.iv_cx);
        cxText = findViewById(R.id.tv_cx);
        loginIcon = findViewById(R.id.iv_login);
        loginText = findViewById(R.id.tv_login);
        updateIcon = findViewById(R.id.iv_update);
        updateText = findViewById(R.id.tv_update);
        vipIcon = findViewById(R.id.iv_vip);
        vipText = findViewById(R.id.tv_vip);

        btnSelectCx = findViewById(R.id.main_btn_select_cx);
        btnVip = findViewById(R.id.main_btn_vip);
        btnLogin = findViewById(R.id.main_btn_login);
        btnUpdate = findViewById(R.id.main_btn_update);

        redPointView = findViewById(R.id.red_point);

        tabLayout.requestFocus();
        // register the tab selection listener only once
        MainTabSelectedListener tabSelectedListener = new MainTabSelectedListener(this);
        if (!tabLayout.tabSelectedListeners.contains(tabSelectedListener)) {
            tabLayout.tabSelectedListeners.add(tabSelectedListener);
        }
        tabLayout.setOnFocusChangeListener(new MainTabFocusListener(this));
        btnSelectCx.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        btnVip.setOnClickListener(this);

        startClock();
        // Paints all four buttons once for the startup login and VIP state, before any focus
        // change has happened.
        updateTabFocusState();

        // 初始化数据
        tabTitles.clear();
        // Six titles, matching the six fragments added below in the same order.
        tabTitles.add("驾考学堂");
        tabTitles.add("科目一");
        tabTitles.add("科目二");
        tabTitles.add("科目三");
        tabTitles.add("科目四");
        tabTitles.add("手机版");

        fragments.clear();
        fragments.add(new JkxtFragment());
        // Subjects one and four share SubjectOneFourFragment, and two and three share
        // SubjectTwoThreeFragment; the ExamSubjectType argument picks the subject.
        fragments.add(new SubjectOneFourFragment(ExamSubjectType.ONE));
        fragments.add(new SubjectTwoThreeFragment(ExamSubjectType.TWO));
        fragments.add(new SubjectTwoThreeFragment(ExamSubjectType.THREE));
        fragments.add(new SubjectOneFourFragment(ExamSubjectType.FOUR));
        fragments.add(new TelVersionFragment());

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed; other pages
        // kept by the pager go no further than started.
        viewPager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT));
        viewPager.addOnPageChangeListener(new MainPageChangeListener(this));
        // Linked only after the adapter is set, so the tab layout is bound to a pager that already
        // has its six pages.
        tabLayout.setupWithViewPager(viewPager);

        cxText.setText(ExamSelection.getCarType().chineseName);
        // The startup check passes true, while the update button passes false.
        UpdateManager.checkUpdate(true, this);
    }

    // 焦点变化时更新图标和字体颜色
    public final void updateTabFocusState() {
        //1.个人中心
        if (UserManager.isLoggedIn()) {
            // A focused button uses the _s drawable with #f1f1f1 text, an unfocused one the _n
            // drawable with #bde9ff text. Login state only picks which icon pair and label are
            // used.
            if (btnLogin.hasFocus()) {
                loginIcon.setBackgroundResource(R.drawable.tabbar_icon_login_s);
                loginText.setTextColor(Color.parseColor("#f1f1f1"));
            } else {
                loginIcon.setBackgroundResource(R.drawable.tabbar_icon_login_n);
                loginText.setTextColor(Color.parseColor("#bde9ff"));
            }
            loginText.setText("个人中心");
        } else {
            if (btnLogin.hasFocus()) {
                loginIcon.setBackgroundResource(R.drawable.tabbar_icon_center_s);
                loginText.setTextColor(Color.parseColor("#f1f1f1"));
            } else {
                loginIcon.setBackgroundResource(R.drawable.tabbar_icon_center_n);
                loginText.setTextColor(Color.parseColor("#bde9ff"));
            }
            loginText.setText("登录");
        }

        //2.VIP
        if (UserManager.checkVip()) {
            // Both VIP branches apply the same icon and colour rules; only the label differs,
            // "VIP续费" for members and "开通VIP" otherwise.
            if (btnVip.hasFocus()) {
                vipIcon.setBackgroundResource(R.drawable.tabbar_icon_vip_s);
                vipText.setTextColor(Color.parseColor("#6a3b0b"));
            } else {
                vipIcon.setBackgroundResource(R.drawable.tabbar_icon_vip_n);
                vipText.setTextColor(Color.parseColor("#ffbb00"));
            }
            vipText.setText("VIP续费");
        } else {
            if (btnVip.hasFocus()) {
                vipIcon.setBackgroundResource(R.drawable.tabbar_icon_vip_s);
                vipText.setTextColor(Color.parseColor("#6a3b0b"));
            } else {
                vipIcon.setBackgroundResource(R.drawable.tabbar_icon_vip_n);
                vipText.setTextColor(Color.parseColor("#ffbb00"));
            }
            vipText.setText("开通VIP");
        }

        //3.换车型
        if (btnSelectCx.hasFocus()) {
            // The car-type and update buttons have fixed labels, so only the icon and colour
            // follow focus.
            cxText.setTextColor(Color.parseColor("#f1f1f1"));
            cxIcon.setBackgroundResource(R.drawable.tabbar_icon_choosecar_s);
        } else {
            cxText.setTextColor(Color.parseColor("#bde9ff"));
            cxIcon.setBackgroundResource(R.drawable.tabbar_icon_choosecar_n);
        }

        //4.题库更新
        if (btnUpdate.hasFocus()) {
            updateIcon.setBackgroundResource(R.drawable.tabbar_icon_tkgx_s);
            updateText.setTextColor(Color.parseColor("#f1f1f1"));
        } else {
            updateIcon.setBackgroundResource(R.drawable.tabbar_icon_tkgx_n);
            updateText.setTextColor(Color.parseColor("#bde9ff"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after a login or user-state event. Any bottom button that still holds focus
        // gets its border redrawn after layout via post, and the flag is cleared so later resumes
        // skip this.
        if (needRefreshFocus) {
            if (btnVip.hasFocus()) {
                vipText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.this.focusBorder != null) {
                            MainActivity.this.focusBorder.onFocus(btnVip, FocusBorder.OptionsFactory.get(1.1f, 1.1f, 100f));
                        }
                    }
                });
            }

            if (btnLogin.hasFocus()) {
                loginText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.this.focusBorder != null) {
                            MainActivity.this.focusBorder.onFocus(btnLogin, FocusBorder.OptionsFactory.get(1.1f, 1.1f, 100f));
                        }
                    }
                });
            }

            if (btnUpdate.hasFocus()) {
                updateText.post(new Runnable() {
                    @Override
                    public void run() {
                        if (MainActivity.this.focusBorder != null) {
                            MainActivity.this.focusBorder.onFocus(btnUpdate, FocusBorder.OptionsFactory.get(1.1f, 1.1f, 100f));
                        }
                    }
                });
            }
            needRefreshFocus = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the screen directly; it shows ExitDialog instead.
        ExitDialog dialog = new ExitDialog(this);
        dialog.show();
    }

    @Override
    public FocusBorder.Options getFocusOptions(final int id, final int oldId) {
        // Every focus query also repaints the buttons, which is how icon and text colours follow
        // focus moves.
        if (findViewById(id) != null) {
            updateTabFocusState();
        }
        // All four bottom buttons and the tab layout get a 1.1x scale with the same third
        // argument; any other view id returns null.
        switch (id) {
            case R.id.main_btn_select_cx:// 换选车型
            case R.id.main_btn_login:// 登录
            case R.id.main_btn_update:// 更新题库
            case R.id.main_btn_vip:// 开通VIP
            case R.id.tv_tab_layout:
                return FocusBorder.OptionsFactory.get(1.1f, 1.1f, 100);
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CarTypeChangedEvent event) {
        // The label is refreshed from ExamSelection, then the border is redrawn on btnSelectCx
        // after the new text has been laid out.
        cxText.setText(ExamSelection.getCarType().chineseName);
        cxText.post(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.this.focusBorder != null) {
                    MainActivity.this.focusBorder.onFocus(btnSelectCx, FocusBorder.OptionsFactory.get(1.1f, 1.1f, 100f));
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateStateEvent event) {
        // The red dot mirrors UpdateManager.alertShowing at the moment the event arrives; the
        // event itself is not read.
        if (UpdateManager.alertShowing) {
            redPointView.setVisibility(View.VISIBLE);
        } else {
            redPointView.setVisibility(View.GONE);
        }
    }

    /**
     * 个人中心成功登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginChangeEvent event) {
        // Buttons switch to the logged-in look right away, and the focus border is redrawn on the
        // next resume.
        updateTabFocusState();
        needRefreshFocus = true;

        // Crash reports are tagged with the logged-in user's id.
        CrashReport.setUserId(UserManager.getUserSqh());

        // Exam and practice rows stored with SQH 0 are reassigned to the current
        // ExamSelection.sqh value, one table per statement.
        AppDatabase.getInstance().execUserSql("update app_exam_ks set SQH = " + ExamSelection.sqh + " where SQH=0", null);
        AppDatabase.getInstance().execUserSql("update app_exam_lx set SQH = " + ExamSelection.sqh + " where SQH=0", null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LogoutEvent event) {
        updateTabFocusState();
        needRefreshFocus = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_btn_select_cx:
                SelectCxDialog cxDialog = new SelectCxDialog(this);
                cxDialog.show();
                break;
            case R.id.main_btn_login:
                // Logged-in users go to UserCenterActivity, others to LoginActivity. Coming back
                // runs onResume, where needRefreshFocus is honoured.
                if (UserManager.isLoggedIn()) {
                    startActivity(new Intent(this, UserCenterActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.main_btn_update:
                UpdateManager.checkUpdate(false, this);
                break;
            case R.id.main_btn_vip:
                // Non-VIP users trigger a VIP info refresh first; VipActivity opens in both cases.
                if (!UserManager.checkVip()) {
                    UserManager.refreshVipInfo();
                }
                startActivity(new Intent(this, VipActivity.class));
                break;
        }
    }
}
