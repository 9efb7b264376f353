/*
 * Logs the user out from the user centre. It resets the static sqh and app flag, saves "0" for the
 * current user and its sqh key, and records a logout timestamp. It then clears the login flag in
 * preferences, posts a LogoutEvent, opens the login screen and closes the user centre.
 */
package app.tv.listener;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import app.cache.AppDatabase;
import c.f.b.a.event.LogoutEvent;
import app.exam.selection.ExamSelection;
import app.update.UserManager;

import com.garmetro.ybjk.tv.TvApplication;
import com.garmetro.ybjk.tv.activity.LoginActivity;
import com.garmetro.ybjk.tv.activity.UserCenterActivity;
import com.garmetro.ybjk.tv.bean.AppKv;

import app.util.AppUtils;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class LogoutClickListener implements View.OnClickListener {
    public final UserCenterActivity activity;

    public LogoutClickListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ExamSelection.appFlag = 0;
        // 退出后练习记录回到未登录的 SQH 0
        ExamSelection.sqh = 0;
        AppKv appKv = new AppKv();
        appKv.setAppKey("current_user");
        appKv.setAppVal("0");
        Calendar calendar = Calendar.getInstance();
        // Both entries expire 100 years from now, so the logged-out values do not lapse, and the
        // second entry reuses the same date.
        calendar.add(Calendar.YEAR, 100);
        appKv.setAppExp(calendar.getTime());
        AppDatabase.getInstance().saveUserKv(appKv);

        AppKv appKvTmp = new AppKv();
        appKvTmp.setAppKey("current_user_sqhkey");
        appKvTmp.setAppVal("0");
        appKvTmp.setAppExp(calendar.getTime());
        AppDatabase.getInstance().saveUserKv(appKvTmp);

        //记录退出登录的时间戳
        String userSqh = UserManager.getUserSqh();
        AppDatabase.getInstance().putKvObject(userSqh + "_user_logout_time", System.currentTimeMillis());

        SharedPreferences.Editor sp = AppUtils.getPrefs(TvApplication.instance).edit();
        sp.putBoolean("login_flag", false);
        // apply() writes the flag asynchronously, so it may land after the event below is
        // delivered.
        sp.apply();

        EventBus.getDefault().post(new LogoutEvent());

        Intent loginIt = new Intent(activity, LoginActivity.class);
        activity.startActivity(loginIt);
        // Finishing the activity keeps Back from returning to the user centre after logout.
        activity.finish();
    }
}
