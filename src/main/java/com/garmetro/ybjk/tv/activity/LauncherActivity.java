/*
 * Startup screen that does setup work and then hands off after a one-second delay. onCreate stores
 * the package name and version name in ExamSelection static fields and asks AppUtils for the
 * version code. When no "imei" preference is stored yet, it initialises MdidSdkHelper with an
 * OaidListener as the callback. It then schedules a single LauncherTimerTask to run after 1000 ms.
 * onDestroy cancels both the timer and the task, so the task cannot run after the screen is gone.
 */
package com.garmetro.ybjk.tv.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.exam.selection.ExamSelection;
import app.tv.listener.LauncherTimerTask;
import app.update.ContextHolder;
import app.update.OaidListener;
import app.util.AppUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.owen.focus.FocusBorder;

import java.util.Timer;
import java.util.TimerTask;

public class LauncherActivity extends BaseActivity {

    public Timer launchTimer;
    public TimerTask launchTask;

    @Override
    public FocusBorder.Options getFocusOptions(int id, int oldId) {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.initTbs();

        // Clears any timer left from an earlier run before a new one is made, so two tasks never
        // compete.
        if (launchTimer != null) {
            launchTimer.cancel();
            launchTimer = null;
        }
        if (launchTask != null) {
            launchTask.cancel();
            launchTask = null;
        }

        ExamSelection.packageName = getPackageName();

        String versionName = "Unknown";
        try {
            // If the package lookup throws, versionName stays "Unknown".
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        ExamSelection.versionName = versionName;
        AppUtils.getVersionCode(this);

        String imei = AppUtils.getPrefs(this).getString("imei", "");
        if (TextUtils.isEmpty(imei)) {
            try {
                OaidListener oaidListener = new OaidListener(new ContextHolder(this));
                long startTime = System.currentTimeMillis();
                oaidListener.context = this;
                // The SDK's return code is only logged here; results reach the OaidListener passed
                // in as the callback.
                int errCode = MdidSdkHelper.InitSdk(this, true, oaidListener);
                long duration = System.currentTimeMillis() - startTime;
                Log.d(OaidListener.class.getSimpleName(), "return value: " + String.valueOf(errCode));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        launchTimer = new Timer();
        launchTask = new LauncherTimerTask(this);
        launchTimer.schedule(launchTask, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (launchTimer != null) {
            launchTimer.cancel();
            launchTimer = null;
        }
        if (launchTask != null) {
            launchTask.cancel();
            launchTask = null;
        }
    }
}
