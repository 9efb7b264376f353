/*
 * Click handler that starts VipActivity from the held user centre. The user centre is not
 * finished, so it stays beneath the VIP screen.
 */
package app.tv.listener;

import android.content.Intent;
import android.view.View;

import com.garmetro.ybjk.tv.activity.UserCenterActivity;
import com.garmetro.ybjk.tv.activity.VipActivity;

public class VipEntryClickListener implements View.OnClickListener {
    public final UserCenterActivity activity;

    public VipEntryClickListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent vipIt = new Intent(this.activity, VipActivity.class);
        activity.startActivity(vipIt);
    }
}
