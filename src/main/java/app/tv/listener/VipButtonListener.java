/*
 * Opens VipActivity from SubjectTwoThreeVideoActivity on every click, with no check and no extras,
 * leaving the video activity beneath it on the back stack.
 */
package app.tv.listener;

import android.content.Intent;
import android.view.View;

import com.garmetro.ybjk.tv.activity.SubjectTwoThreeVideoActivity;
import com.garmetro.ybjk.tv.activity.VipActivity;

public class VipButtonListener implements View.OnClickListener {
    public final SubjectTwoThreeVideoActivity activity;

    public VipButtonListener(SubjectTwoThreeVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, VipActivity.class);
        activity.startActivity(intent);
    }
}
