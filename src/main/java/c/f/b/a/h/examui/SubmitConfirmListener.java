/*
 * Click listener that counts the unanswered questions in the activity's list, then either submits
 * at once or first asks for confirmation in a TipDialog. The dialog's submit button dismisses it
 * and calls submitPaper, so both paths end in the same call; the cancel button only closes the
 * dialog.
 */
package c.f.b.a.h.examui;

import android.view.View;

import app.exam.dialog.TipDialog;
import app.util.AppUtils;

import com.garmetro.ybjk.tv.exam.activity.ExamActivity;
import com.garmetro.ybjk.tv.exam.bean.ExamData;

import java.util.LinkedHashMap;

public class SubmitConfirmListener implements View.OnClickListener {
    public final ExamActivity activity;

    public SubmitConfirmListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int unansweredCount = 0;
        if (activity.examDataList != null) {
            for (ExamData item : activity.examDataList) {
                // Counts questions with an empty getUserDa; that count fills the "unfinished"
                // message.
                if (item != null && AppUtils.isEmpty(item.getUserDa())) {
                    unansweredCount++;
                }
            }
        }
        // With 3 empty answers, the message reports 3 unfinished questions; a null list counts as
        // 0 and submits directly.
        if (unansweredCount > 0) {
            // Any earlier warning dialog is closed and released before a new one replaces it.
            if (activity.warnDialog != null) {
                if (activity.warnDialog.isShowing()) {
                    activity.warnDialog.dismiss();
                }
                activity.warnDialog = null;
            }
            activity.warnDialog = new TipDialog(activity);
            activity.warnDialog.message = "您当前还有" + unansweredCount + "题未做，确定交卷吗？";
            LinkedHashMap<String, View.OnClickListener> buttons = new LinkedHashMap<>();
            buttons.put("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.warnDialog.dismiss();
                }
            });
            buttons.put("交卷", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.warnDialog.dismiss();
                    activity.submitPaper();
                }
            });
            activity.warnDialog.buttons = buttons;
            // focusIndex is set to 1, and the buttons were put in cancel-then-submit order, which
            // LinkedHashMap keeps.
            activity.warnDialog.focusIndex = 1;
            // Nothing is shown while the activity is finishing, so that click has no effect.
            if (!activity.isFinishing()) {
                activity.warnDialog.show();
            }
        } else {
            activity.submitPaper();
        }
    }
}
