/*
 * Click listener that asks in a two-button TipDialog whether to clear the recorded answers for the
 * questions now loaded in the activity. The clear button erases the stored answers of those
 * questions in the user database for the current car type, subject and SQH value. It then rewinds
 * to the first question and reloads the exam data.
 */
package c.f.b.a.h.examui;

import android.view.View;

import app.cache.AppDatabase;
import app.exam.selection.ExamSelection;
import app.exam.dialog.TipDialog;

import com.garmetro.ybjk.tv.exam.activity.ExamActivity;
import com.garmetro.ybjk.tv.exam.bean.ExamData;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

public class ClearRecordListener implements View.OnClickListener {
    public final ExamActivity activity;

    public ClearRecordListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.tipDialog != null) {
            if (activity.tipDialog.isShowing()) {
                activity.tipDialog.dismiss();
            }
            activity.tipDialog = null;
        }
        activity.tipDialog = new TipDialog(activity);
        activity.tipDialog.message = "您确定要清空当前做题记录并重新开始吗？";
        // LinkedHashMap keeps insertion order, so the cancel entry comes before the clear entry.
        LinkedHashMap<String, View.OnClickListener> buttons = new LinkedHashMap<>();
        buttons.put("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.tipDialog.dismiss();
            }
        });
        buttons.put("清空", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.tipDialog.dismiss();
                ArrayList<String> baseIds = new ArrayList<>();
                // With no question list, the handler returns before the index reset, so nothing is
                // reloaded.
                if (activity.examDataList == null) return;
                for (ExamData examData : activity.examDataList) {
                    if (examData != null) {
                        baseIds.add(examData.getBaseId());
                    }
                }
                if (baseIds.size() > 0) {
                    AppDatabase appDatabase = AppDatabase.getInstance();
                    String subjectTypeLabel = activity.subjectType.name;
                    String carTypeLabel = activity.carType.name;
                    if (baseIds.size() > 0) {
                        // One bind placeholder per question id
                        StringBuilder builder = new StringBuilder();
                        // For 3 ids, the loop builds "?,?,?," and the trailing comma is then
                        // removed, giving "?,?,?".
                        for (int index = 0; index < baseIds.size(); index++) {
                            builder.append("?,");
                        }
                        StringBuilder builder1 = builder.length() > 0 ? builder.deleteCharAt(builder.length() - 1)
                                : builder;
                        String idFilter = " and BaseID in (" + builder1.toString() + ")";
                        ArrayList<Object> bindArgs = new ArrayList<>();
                        // Bind order must follow the placeholders: DT gets the current time in
                        // milliseconds, then DriveType and TikuID, then one id for each
                        // placeholder in the IN list.
                        bindArgs.add(Long.valueOf(new Date().getTime()));
                        bindArgs.add(carTypeLabel);
                        bindArgs.add(subjectTypeLabel);
                        bindArgs.addAll(baseIds);
                        // Only rows whose UserDa is not empty are changed; each gets an empty
                        // UserDa and ServerTime 0.
                        appDatabase.execUserSql("update app_exam_lx set UserDa='',ServerTime=0,DT=? where DriveType=?"
                                + " and TikuID=? and UserDa != '' and SQH=" + ExamSelection.sqh + idFilter,
                                bindArgs.toArray());
                    }
                }
                // This is reached even when no ids were collected, so the exam restarts from index
                // 0 either way.
                activity.currentIndex = 0;
                activity.loadExamData();
            }
        });
        activity.tipDialog.buttons = buttons;
        activity.tipDialog.focusIndex = 1;
        // The dialog is not shown while the activity is finishing.
        if (!activity.isFinishing()) {
            activity.tipDialog.show();
        }
    }
}
