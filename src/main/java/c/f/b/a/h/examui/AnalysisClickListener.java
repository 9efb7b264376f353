/*
 * Click listener that looks up the analysis for the question at the activity's current pager
 * position and shows it in a new AnalysisDialog. It takes that question's baseId, queries the base
 * database, and fills the dialog with the analysis content plus answer counts and a rating from
 * the same ExamData.
 */
package c.f.b.a.h.examui;

import android.database.Cursor;
import android.view.View;

import app.cache.AppDatabase;
import app.exam.dialog.AnalysisDialog;

import com.garmetro.ybjk.tv.exam.activity.ExamActivity;
import com.garmetro.ybjk.tv.exam.bean.ExamAnalysis;
import com.garmetro.ybjk.tv.exam.bean.ExamData;

public class AnalysisClickListener implements View.OnClickListener {
    public final ExamActivity activity;

    public AnalysisClickListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ExamData currentData;
        // Nothing happens when the pager or the question list is missing, or when the entry at the
        // current position is null.
        if (activity.viewPager != null
                && activity.examDataList != null
                && (currentData = activity.examDataList.get(activity.viewPager.getCurrentItem())) != null) {
            AppDatabase appDatabase = AppDatabase.getInstance();
            String examId = currentData.getBaseId();
            ExamAnalysis analysis = null;
            Cursor cursor;
            try {
                // Only type=1 rows are read, ordered by taxi ascending; just the first row is
                // used, so with several matches the lowest taxi wins.
                String sql = "select * from app_exam_fx where baseId = ?" +
                        " and type=1 order by taxi asc";
                cursor = appDatabase.queryBaseDb(sql, new String[]{examId});
                if (cursor != null && cursor.moveToFirst()) {
                    if (cursor.moveToFirst()) {
                        analysis = new ExamAnalysis(Long.valueOf(
                                cursor.getLong(cursor.getColumnIndex("id"))),
                                cursor.getString(cursor.getColumnIndex("baseId")),
                                cursor.getString(cursor.getColumnIndex("content")));
                    } else {
                        cursor.close();
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                // Any query failure is printed and ends the click without a dialog.
                e.printStackTrace();
                return;
            }
            // No matching row leaves analysis null, so no dialog appears.
            if (analysis == null) {
                return;
            }
            // Any earlier dialog is dismissed and dropped, so the activity keeps only the new one.
            if (activity.analysisDialog != null) {
                if (activity.analysisDialog.isShowing()) {
                    activity.analysisDialog.dismiss();
                }
                activity.analysisDialog = null;
            }
            activity.analysisDialog = new AnalysisDialog(activity);
            activity.analysisDialog.contentHtml = analysis.getContent();
            activity.analysisDialog.wrongCount = currentData.getEC();
            // totalCount sums getRC and getEC; for example, 30 and 10 give 40, with wrongCount 10.
            activity.analysisDialog.totalCount = currentData.getRC() + currentData.getEC();
            // A null getEasyRank becomes rating 0.
            activity.analysisDialog.rating = (currentData.getEasyRank() != null ? currentData.getEasyRank().intValue() : 0);
            activity.analysisDialog.show();
        }
    }
}
