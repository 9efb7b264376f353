/*
 * Click handler on the VIP screen that restarts QR polling. It drops focus and the focus border,
 * hides the timeout view, and resets the start time in epoch seconds and the counter before
 * calling startQrPolling.
 */
package app.tv.listener;

import android.view.View;

import com.garmetro.ybjk.tv.activity.VipActivity;

public class VipPurchaseClickListener implements View.OnClickListener {
    public final VipActivity activity;

    public VipPurchaseClickListener(VipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.refreshQrButton.clearFocus();
        activity.focusBorder.setVisible(false, false);
        activity.timeoutView.setVisibility(View.GONE);
        activity.startTime = System.currentTimeMillis() / 1000;
        activity.timecount = 0;
        activity.startQrPolling();
    }
}
