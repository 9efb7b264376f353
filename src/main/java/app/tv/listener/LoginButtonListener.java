/*
 * Restarts QR login on click. It hides the focus border and the timeout notice, takes a new token
 * from the current time in seconds, resets the counter and starts polling again.
 */
package app.tv.listener;

import android.view.View;

import com.garmetro.ybjk.tv.activity.LoginActivity;

public class LoginButtonListener implements View.OnClickListener{
    public final LoginActivity activity;
    public LoginButtonListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.refreshQrLayout.clearFocus();
        activity.focusBorder.setVisible(false, false);
        activity.timeoutView.setVisibility(View.GONE);
        // Whole seconds since the epoch, e.g. 1,700,000,000,123 ms gives 1,700,000,000.
        activity.qrToken = System.currentTimeMillis() / 1000;
        activity.timecount = 0;
        activity.startQrPolling();
    }
}
