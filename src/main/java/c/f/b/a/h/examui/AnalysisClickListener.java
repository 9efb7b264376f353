package c.f.b.a.h.examui;

import android.database.Cursor;
import android.view.View;

import app.cache.AppDatabase;
import app.exam.dialog.AnalysisDialog;

import com.garmetro.ybjk.tv.exam.activity.ExamActivity;
import com.garmetro.ybjk.tv.exam.bean.ExamAnalysis;
import com.garmetro.ybjk.tv.exam.bean.ExamData;

/**
 * Loads the current question's analysis text and shows it with its answer statistics.
 */
public class AnalysisClickListener implements View.OnClickListener {
    public final ExamActivity activity;

    public AnalysisClickListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ExamData currentData;
        if (activity.viewPager != null
                && activity.examDataList != null
                && (currentData = activity.examDataList.get(activity.viewPager.getCurrentItem())) != null) {
            AppDatabase localAppDatabase = AppDatabase.getInstance();
            String examId = currentData.getBaseId();
            ExamAnalysis localExamAnalysis = null;
            Cursor localCursor;
            try {
                // Uses a bound parameter for the id, so ids need no escaping.
                String localStringBuilder = "select * from app_exam_fx where baseId = ?" +
                        " and type=1 order by taxi asc";
                // Keeps only the first row, the lowest taxi value among type=1 rows.
                localCursor = localAppDatabase.queryBaseDb(localStringBuilder, new String[]{examId});
                if (localCursor != null && localCursor.moveToFirst()) {
                    // Repeats the moveToFirst already tested, so the else branch does not run once
                    // that succeeded.
                    if (localCursor.moveToFirst()) {
                        ExamAnalysis tmpLocalExamAnalysis = new ExamAnalysis(Long.valueOf(
                                localCursor.getLong(localCursor.getColumnIndex("id"))),
                                localCursor.getString(localCursor.getColumnIndex("baseId")),
                                localCursor.getString(localCursor.getColumnIndex("content")));
                        localExamAnalysis = tmpLocalExamAnalysis;
                    } else {
                        localCursor.close();
                    }
                }
                if (localCursor != null) {
                    localCursor.close();
                }
            } catch (Exception localExamAnalysis1) {
                localExamAnalysis1.printStackTrace();
                return;
            }
            // No analysis row means no dialog opens.
            if (localExamAnalysis == null) {
                return;
            }
            // Drops any earlier dialog so only one analysis dialog exists.
            if (activity.analysisDialog != null) {
                if (activity.analysisDialog.isShowing()) {
                    activity.analysisDialog.dismiss();
                }
                activity.analysisDialog = null;
            }
            activity.analysisDialog = new AnalysisDialog(activity);
            activity.analysisDialog.contentHtml = localExamAnalysis.getContent();
            activity.analysisDialog.wrongCount = currentData.getEC();
            AnalysisDialog localAnalysisDialog = activity.analysisDialog;
            int i1 = currentData.getEC();
            // Total equals right plus wrong counts, for example RC 7 with EC 3 gives 10.
            localAnalysisDialog.totalCount = (currentData.getRC() + i1);
            // A null easy rank shows as a rating of 0.
            activity.analysisDialog.rating = (currentData.getEasyRank() != null ? currentData.getEasyRank().intValue() : 0);
            activity.analysisDialog.show();
        }
    }
}
