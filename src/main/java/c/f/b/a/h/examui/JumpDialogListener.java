/*
 * Opens a fresh JumpDialog whose listener moves the pager to the chosen page; the dialog's
 * maxNumber is set from the current pager position.
 */
package c.f.b.a.h.examui;

import android.view.View;

import app.exam.dialog.JumpDialog;

import com.garmetro.ybjk.tv.exam.activity.ExamActivity;

public class JumpDialogListener implements View.OnClickListener {
    public final ExamActivity activity;

    public JumpDialogListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.jumpDialog != null) {
            if (activity.jumpDialog.isShowing()) {
                activity.jumpDialog.dismiss();
            }
            activity.jumpDialog = null;
        }
        activity.jumpDialog = new JumpDialog(activity);
        activity.jumpDialog.listener = new JumpDialog.OnJumpListener() {
            @Override
            public void getSelectedNumber(int pageNumber) {
                // pageNumber is 1-based: choosing 5 selects pager item 4; zero or negative numbers
                // are ignored.
                if (pageNumber > 0) {
                    activity.viewPager.setCurrentItem(pageNumber - 1);
                }

            }
        };
        if (activity.viewPager != null) {
            // maxNumber is the current 1-based position, e.g. 10 when item 9 is showing; with no
            // pager it keeps the dialog's own default.
            activity.jumpDialog.maxNumber = (activity.viewPager.getCurrentItem() + 1);
        }
        if (!activity.isFinishing()) {
            activity.jumpDialog.show();
        }
    }
}
