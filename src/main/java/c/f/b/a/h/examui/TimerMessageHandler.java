/*
 * Handler callback that calls updateCountdown for message code 1, the code ExamTimerTask sends.
 */
package c.f.b.a.h.examui;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.garmetro.ybjk.tv.exam.activity.ExamActivity;

public class TimerMessageHandler implements Handler.Callback {
    public final ExamActivity activity;

    public TimerMessageHandler(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        // Returning false in every case lets the Handler's own handleMessage still run after this
        // callback.
        if (message.what == 1) {
            activity.updateCountdown();
            return false;
        }
        return false;
    }
}
