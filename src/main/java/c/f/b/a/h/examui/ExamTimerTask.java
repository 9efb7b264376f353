/*
 * TimerTask that, on each run, sends message 1 to the activity's timerHandler only while
 * leaveState equals 1000, and drops the tick otherwise. Message 1 is the code TimerMessageHandler
 * answers with updateCountdown.
 */
package c.f.b.a.h.examui;

import android.os.Handler;

import com.garmetro.ybjk.tv.exam.activity.ExamActivity;

import java.util.TimerTask;

public class ExamTimerTask extends TimerTask {
    public final ExamActivity activity;

    public ExamTimerTask(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.leaveState == 1000) {
            Handler handler = activity.timerHandler;
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }
    }
}
