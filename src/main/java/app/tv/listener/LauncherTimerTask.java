/*
 * Timer task that opens MainActivity from LauncherActivity and finishes the launcher so back does
 * not return to it. It runs on the Timer thread, not the UI thread.
 */
package app.tv.listener;

import android.content.Intent;

import com.garmetro.ybjk.tv.activity.LauncherActivity;
import com.garmetro.ybjk.tv.activity.MainActivity;

import java.util.TimerTask;

public class LauncherTimerTask extends TimerTask {
    public final LauncherActivity activity;

    public LauncherTimerTask(LauncherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
