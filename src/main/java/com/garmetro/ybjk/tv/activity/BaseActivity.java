/*
 * Base for the app's TV activities: it registers each activity with the event bus for its
 * lifetime, reports pause and resume to analytics, and offers two helpers a subclass calls itself,
 * a white focus border whose per-view styling comes from getFocusOptions, and a clock that writes
 * HH:mm into timeView every second. Any clock started by startClock is cancelled in onDestroy.
 */
package com.garmetro.ybjk.tv.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mobstat.StatService;
import com.owen.focus.AbsFocusBorder;
import com.owen.focus.FocusBorder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {
    public TextView timeView;
    public FocusBorder focusBorder;

    public ScheduledExecutorService executor;

    public Timer timer;
    public TimerTask timerTask;

    public void initFocusBorder() {
        focusBorder = new FocusBorder.Builder().asColor()
                .shadowWidth(TypedValue.COMPLEX_UNIT_DIP, 10)
                .shadowColor(Color.parseColor("#80FFFFFF"))
                .borderWidth(TypedValue.COMPLEX_UNIT_DIP, 1.5f)
                .borderColor(Color.parseColor("#FFFFFF"))
                .animMode(AbsFocusBorder.Mode.NOLL)
                .noBreathing()
                .noShimmer()
                .build(this);

        // On every focus change the subclass is asked for options using the new view id and the
        // old one, -1 when nothing had focus. A null answer hides the border; any exception, for
        // example from a null newFocus, is swallowed and null is returned without hiding it.
        focusBorder.boundGlobalFocusListener((oldFocus, newFocus) -> {
            try {
                FocusBorder.Options options = getFocusOptions(newFocus.getId(), oldFocus == null ? -1 : oldFocus.getId());
                if (options != null) {
                    return options;
                }
                focusBorder.setVisible(false, false);
            } catch (Exception ex) {

            }
            return null;
        });
    }

    public abstract FocusBorder.Options getFocusOptions(int id, int oldId);

    public void startClock() {
        // Any earlier timer and task are cancelled first, so calling startClock again never leaves
        // two clocks ticking.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // 使用Calendar类获取当前时间
                Calendar calendar = Calendar.getInstance();
                // 获取小时和分钟
                String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
                String minute = String.valueOf(calendar.get(Calendar.MINUTE));
                // Single digits get a leading zero, so 9 hours 5 minutes shows as 09:05.
                hour = hour.length() == 1 ? "0" + hour : hour;
                minute = minute.length() == 1 ? "0" + minute : minute;
                // 在主线程中更新UI
                String finalHour = hour;
                String finalMinute = minute;
                // The task runs on the Timer's own thread, so the TextView is only touched through
                // runOnUiThread; a null timeView skips the update.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 将时间显示在TextView中
                        if (timeView != null) {
                            timeView.setText(MessageFormat.format("{0}:{1}", finalHour, finalMinute));
                        }
                    }
                });
            }
        };
        // The first tick fires immediately, then every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is undone in onDestroy; a subclass overriding either must call super
        // to keep them paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseEvent(Object event) {
    }
}
