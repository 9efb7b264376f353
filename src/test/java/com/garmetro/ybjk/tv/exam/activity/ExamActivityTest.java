/*
 * Drives ExamActivity under Robolectric on a landscape TV configuration and checks the exam
 * screens from start to finish. The tests cover question order for each exam type, answering by
 * click or remote key, scoring, and the fail, time-up and exit dialogs. They also cover submission
 * into the user database, the jump and analysis dialogs, and the result gauge. Each test builds
 * the activity from an intent, then reads its fields directly and finds dialog buttons by their
 * text tags. Answers persist through AppDatabase, so several tests finish one activity and open
 * another to see what was stored.
 */
package com.garmetro.ybjk.tv.exam.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.cache.AppDatabase;
import app.exam.dialog.AnalysisDialog;
import app.exam.dialog.ExamEndDialog;
import app.exam.dialog.ImageDetailDialog;
import app.exam.dialog.JumpDialog;
import app.exam.dialog.TestResultDialog;
import app.exam.dialog.TipDialog;
import app.update.UserManager;

import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.Remote;
import com.garmetro.ybjk.tv.activity.MainActivity;
import com.garmetro.ybjk.tv.activity.VipActivity;
import com.garmetro.ybjk.tv.bean.VipVerifyBean;
import com.garmetro.ybjk.tv.exam.bean.ExamCarType;
import com.garmetro.ybjk.tv.exam.bean.ExamData;
import com.garmetro.ybjk.tv.exam.bean.ExamSubjectType;
import com.garmetro.ybjk.tv.exam.bean.ExamType;
import com.garmetro.ybjk.tv.exam.fragment.ExamFragment;
import com.garmetro.ybjk.tv.fragment.SubjectOneFourFragment;
import com.garmetro.ybjk.tv.widget.NewColorArcProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Screen of 960x540 dp, landscape, television UI mode at mdpi, so the TV layouts and resources are
 * the ones inflated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class ExamActivityTest {

    @Before public void tv() { Remote.tv(); }

    @After public void reset() throws Exception { Remote.reset(); }

    /**
     * Every activity opened here is for the CAR type; only exam type, subject and special id vary
     * between tests.
     */
    private ExamActivity open(ExamType type, ExamSubjectType subject, int specialId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamActivity.class)
                .putExtra("EXAM_TYPE", type).putExtra("EXAM_SUBJECT_TYPE", subject)
                .putExtra("EXAM_CAR_TYPE", ExamCarType.CAR).putExtra("EXAM_SPECIAL_ID", specialId);
        // setup() runs the activity through create, start and resume before the short idle that
        // follows.
        ExamActivity a = Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
        Remote.idle(100);
        return a;
    }

    /**
     * Base IDs in the activity's list order, so tests can compare question order as plain string
     * lists.
     */
    private static List<String> ids(ExamActivity a) {
        List<String> ids = new ArrayList<>();
        for (ExamData d : a.examDataList) ids.add(d.getBaseId());
        return ids;
    }

    /**
     * Looks the fragment up through the adapter by the pager's current index, so it follows any
     * page change made before the call.
     */
    private static ExamFragment page(ExamActivity a) {
        return a.pagerAdapter.getItem(a.viewPager.getCurrentItem());
    }

    /** The option view that answers the current question right (or wrong). */
    private static TextView option(ExamActivity a, boolean right) {
        ExamFragment f = page(a);
        // True/false questions store their answer as 正确/错误; mapping them to A/B lets them share
        // the letter logic with choice questions.
        String da = f.examData.getDa().replace("正确", "A").replace("错误", "B");
        // For a right answer the first answer letter is taken, so a multiple-choice answer "ABD"
        // yields only A; for a wrong one, B is picked unless the answer starts with A. Example: da
        // "错误" becomes "B", so right gives B and wrong gives A.
        String letter = right ? da.substring(0, 1) : da.startsWith("A") ? "B" : "A";
        TextView[] views = {f.tvOptionA, f.tvOptionB, f.tvOptionC, f.tvOptionD};
        // The letter minus 'A' indexes the four option views; a letter past D would throw
        // ArrayIndexOutOfBoundsException.
        return views[letter.charAt(0) - 'A'];
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static View button(Dialog d, String text) {
        ViewGroup root = d.findViewById(R.id.btns_root);
        // Buttons are tagged with their own text; the search is narrowed to btns_root when the
        // dialog has one and otherwise covers the whole decor view. A missing tag gives null, so
        // the caller's performClick fails.
        return root != null ? root.findViewWithTag(text) : d.getWindow().getDecorView().findViewWithTag(text);
    }

    private static int count(String sql, String... args) {
        try (Cursor c = AppDatabase.getInstance().queryUserDb(sql, args)) {
            // Reads the first column of the first row, giving -1 when the query returns no rows;
            // try-with-resources closes the cursor either way.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    @Test
    public void sequentialPracticeResumesAtLastQuestionShown() {
        ExamActivity a = open(ExamType.EXAM_TYPE_SXLX, ExamSubjectType.ONE, 0);
        // Order follows the question data, not the IDs: 1003 sits at index 11, as the analysis
        // test relies on.
        assertEquals(Arrays.asList("1001", "1002", "1004"), ids(a).subList(0, 3));
        a.nextQuestionView.performClick();
        a.nextQuestionView.performClick();
        a.lastQuestionView.performClick();
        // Position text is 1-based over the 15 questions: next, next, back leaves index 1, shown
        // as "2/15".
        assertEquals("2/15", a.positionView.getText().toString());
        a.finish();
        ExamActivity b = open(ExamType.EXAM_TYPE_SXLX, ExamSubjectType.ONE, 0);
        // The reopened activity starts at the last question shown, not at the first.
        assertEquals(1, b.viewPager.getCurrentItem());
        assertEquals("2/15", b.positionView.getText().toString());
    }

    @Test
    public void randomPracticeMovesAnsweredQuestionsToTheEnd() {
        ExamActivity s = open(ExamType.EXAM_TYPE_SXLX, ExamSubjectType.ONE, 0);
        option(s, true).performClick();
        Remote.idle(300);
        option(s, false).performClick();
        s.finish();
        ExamActivity a = open(ExamType.EXAM_TYPE_SJLX, ExamSubjectType.ONE, 0);
        List<String> ids = ids(a);
        // Random practice keeps all 15 questions with no duplicates, and the two just answered
        // fill the last two slots in either order.
        assertEquals(15, new HashSet<>(ids).size());
        assertEquals(new HashSet<>(Arrays.asList("1001", "1002")), new HashSet<>(ids.subList(13, 15)));
    }

    @Test
    public void mockExamPaperCountdownScoringAndFailDialog() {
        ExamActivity a = open(ExamType.EXAM_TYPE_MNKS, ExamSubjectType.ONE, 0);
        assertEquals(10, a.examDataList.size());
        // The mock paper has 10 questions: five of type 1 followed by five of type 2.
        for (int i = 0; i < 10; i++) assertEquals(i < 5 ? 1 : 2, a.examDataList.get(i).getTx());
        assertEquals("剩余时间 10:00", a.remainTimeView.getText().toString());
        // 299 seconds is just under five minutes, the point at which the countdown text turns red.
        a.remainSeconds = 299;
        a.updateCountdown();
        assertEquals(Color.RED, a.remainTimeView.getCurrentTextColor());

        option(a, true).performClick();
        // Each right answer in the mock exam is worth 10 points; the page stays put at first and
        // only advances after the wait.
        assertEquals(10, a.score.intValue());
        assertEquals(0, a.viewPager.getCurrentItem());
        Remote.idle(300);
        assertEquals(1, a.viewPager.getCurrentItem());
        option(a, false).performClick();
        assertTrue(dialog() instanceof AnalysisDialog);
        dialog().dismiss();
        a.nextQuestionView.performClick();
        // The second wrong answer brings up the fail dialog, with its 交卷 button focused after a
        // short idle.
        option(a, false).performClick();
        ExamEndDialog fail = (ExamEndDialog) dialog();
        assertSame(a.failDialog, fail);
        assertEquals("很抱歉，您已不合格", fail.titleView.getText().toString());
        Remote.idle(100);
        assertTrue(button(fail, "交卷").isFocused());
        button(fail, "继续").performClick();
        assertFalse(fail.isShowing());
        // once only: a third wrong answer opens no new fail dialog
        a.nextQuestionView.performClick();
        option(a, false).performClick();
        // failDialogShown keeps the dialog from being rebuilt, so the same instance is still held
        // after a third wrong answer.
        assertSame(fail, a.failDialog);

        a.failDialog.show();
        // 重考 restarts the exam: score back to 0, the once-only flag cleared and the pager back at
        // the first question.
        button(a.failDialog, "重考").performClick();
        assertEquals(0, a.score.intValue());
        assertFalse(a.failDialogShown);
        assertEquals(0, a.viewPager.getCurrentItem());
    }

    @Test
    public void submitAsksAboutUnansweredThenStoresTheExamAndResultClosesTheScreen() {
        ExamActivity a = open(ExamType.EXAM_TYPE_MNKS, ExamSubjectType.ONE, 0);
        option(a, true).performClick();
        Remote.idle(300);
        a.commitView.performClick();
        TipDialog ask = (TipDialog) dialog();
        // With 1 of 10 answered, the confirm text counts the 9 left unanswered.
        assertEquals("您当前还有9题未做，确定交卷吗？", ask.message);
        button(ask, "取消").performClick();
        assertFalse(a.submitted);
        // Cancelling leaves the exam unsubmitted, and no row is written to app_exam_ks.
        assertEquals(0, count("select count(*) from app_exam_ks"));

        a.commitView.performClick();
        button(dialog(), "交卷").performClick();
        assertTrue(a.submitted);
        // Subject one with a car is stored as TikuID 'kmy' and DriveType 'xc', with the score of
        // 10 as ExamPoint.
        assertEquals(1, count("select count(*) from app_exam_ks where TikuID='kmy' and DriveType='xc' and ExamPoint=10"));
        TestResultDialog result = (TestResultDialog) dialog();
        assertTrue(result.isShowing());
        // A score of 10 gives the MLSS result type.
        assertEquals(TestResultDialog.ResultType.MLSS, result.resultType);
        result.dismiss();
        Remote.idle(10);
        // Dismissing the result dialog finishes the exam activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void timeUpDialogSubmitsWhenClosed() throws Exception {
        ExamActivity a = open(ExamType.EXAM_TYPE_MNKS, ExamSubjectType.FOUR, 0);
        // With no time left, the test sleeps real time past one second before idling, so the
        // countdown can reach zero and show the time-up dialog.
        a.remainSeconds = 0;
        Thread.sleep(1200);
        Remote.idle(50);
        ExamEndDialog up = a.timeUpDialog;
        assertEquals("时间到", up.titleView.getText().toString());
        button(up, "交卷").performClick();
        Remote.idle(10);
        assertTrue(a.submitted);
        // Subject four is stored under TikuID 'kms'.
        assertEquals(1, count("select count(*) from app_exam_ks where TikuID='kms'"));
        assertTrue(dialog() instanceof TestResultDialog);
    }

    @Test
    public void backBeforeSubmittingAsksLeaveOrContinue() {
        ExamActivity a = open(ExamType.EXAM_TYPE_MNKS, ExamSubjectType.ONE, 0);
        Remote.key(a, null, KeyEvent.KEYCODE_BACK);
        TipDialog exit = a.exitDialog;
        // The exit dialog reports how many questions have been answered, here none.
        assertEquals("你已经回答了 0 题\n确定离开吗？", exit.contentView.getText().toString());
        Remote.idle(100);
        assertTrue(button(exit, "继续考试").isFocused());
        // 继续考试 has focus, so the centre key chooses it, closing the dialog and keeping the
        // activity open.
        Remote.key(a, exit, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());
        Remote.key(a, null, KeyEvent.KEYCODE_BACK);
        // A fresh back press builds a new exitDialog; its 离开 button finishes the activity.
        button(a.exitDialog, "离开").performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void slimBankTileNeedsVip() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Remote.idle(500);
        Remote.key(main, null, KeyEvent.KEYCODE_DPAD_RIGHT);
        Remote.idle(100);
        // After the right key, the fragment at index 1 holds the subject tiles; the fourth child
        // must be an item of type 3.
        SubjectOneFourFragment one = (SubjectOneFourFragment) main.fragments.get(1);
        View tile = one.recyclerView.getChildAt(3);
        assertEquals(3, one.items.get(one.recyclerView.getChildAdapterPosition(tile)).getType());
        tile.performClick();
        // With no user logged in, the tile leads to VipActivity instead of an exam.
        assertEquals(VipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        AppDatabase.getInstance().putKvValue("current_user", "1");
        AppDatabase.getInstance().putKvValue("current_user_sqhkey", "k");
        UserManager.vipInfo = new VipVerifyBean.DataBean();
        // A stored user id and key plus a vipInfo product list are enough for the same tile to
        // start the exam.
        UserManager.vipInfo.product = Collections.singletonList("vip");
        tile.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ExamType.EXAM_TYPE_JJTK, next.getSerializableExtra("EXAM_TYPE"));
        ExamActivity a = Robolectric.buildActivity(ExamActivity.class, next).setup().get();
        // The exam built from that intent lists exactly these seven IDs, in this order.
        assertEquals(Arrays.asList("1003", "1004", "1007", "1008", "1010", "1011", "1013"), ids(a));
    }

    @Test
    public void strengthenPracticeUsesCachedListElseBundledAsset() {
        ExamActivity a = open(ExamType.EXAM_TYPE_QHLX, ExamSubjectType.ONE, 0);
        // With no cached list the question set is these eight IDs, in this order.
        assertEquals(Arrays.asList("1002", "1004", "1006", "1008", "1010", "1012", "1014", "1101"), ids(a));
        a.finish();
        AppDatabase db = AppDatabase.getInstance();
        // A current timestamp and a success JSON stored under keys ending in kmy_xc make the next
        // open use the cached IDs, in the order given.
        db.putKvValue("exam_qhlx_time_kmy_xc", String.valueOf(System.currentTimeMillis()));
        db.putKvValue("exam_qhlx_data_kmy_xc", "{\"result\":\"success\",\"data\":\"1005,1001\"}");
        assertEquals(Arrays.asList("1005", "1001"), ids(open(ExamType.EXAM_TYPE_QHLX, ExamSubjectType.ONE, 0)));
    }

    @Test
    public void specialPractice104TakesTheHardQuestions() {
        ExamActivity a = open(ExamType.EXAM_TYPE_ZXLX, ExamSubjectType.FOUR, 104);
        // Special practice 104 for subject four yields exactly these three questions, in any
        // order.
        assertEquals(new HashSet<>(Arrays.asList("2002", "2004", "2010")), new HashSet<>(ids(a)));
    }

    @Test
    public void answersTickOrCrossAreStoredAndShownAgain() {
        ExamActivity a = open(ExamType.EXAM_TYPE_SXLX, ExamSubjectType.ONE, 0);
        // The first option of a new page takes focus, so the centre key answers with A.
        assertTrue(page(a).tvOptionA.isFocused());
        TextView right = option(a, true);
        Remote.key(a, null, KeyEvent.KEYCODE_DPAD_CENTER);
        // Correct options turn #32C45D green and wrong ones #FF4D4D red.
        assertEquals(Color.parseColor("#32C45D"), right.getCurrentTextColor());
        Remote.idle(200);
        assertEquals(0, a.viewPager.getCurrentItem());
        Remote.idle(100);
        // After a right answer the pager moves on between 200 and 300 ms later.
        assertEquals(1, a.viewPager.getCurrentItem());
        assertTrue(page(a).tvOptionA.isFocused());
        TextView wrong = option(a, false);
        wrong.performClick();
        assertEquals(Color.parseColor("#FF4D4D"), wrong.getCurrentTextColor());
        assertEquals(View.VISIBLE, a.analysisView.getVisibility());
        // A right answer sets RC=1 and RCC=1; a wrong one sets EC=1 and leaves RCC=0.
        assertEquals(1, count("select count(*) from app_exam_lx where BaseID='1001' and UserDa='R' and RC=1 and EC=0 and RCC=1"));
        assertEquals(1, count("select count(*) from app_exam_lx where BaseID='1002' and UserDa='R' and RC=0 and EC=1 and RCC=0"));

        // 清空记录 asks, wipes the answers, reloads at the first question; a wrong answer then resets RCC
        a.clearRecordView.performClick();
        button(dialog(), "清空").performClick();
        Remote.idle(100);
        assertEquals(0, a.viewPager.getCurrentItem());
        // Clearing empties every stored answer but keeps the counters, as the next check shows
        // with RC still 1.
        assertEquals(0, count("select count(*) from app_exam_lx where UserDa != ''"));
        option(a, false).performClick();
        // The new wrong answer adds EC=1 and resets the RCC streak to 0, while RC keeps its
        // earlier 1.
        assertEquals(1, count("select count(*) from app_exam_lx where BaseID='1001' and RC=1 and EC=1 and RCC=0"));
        a.finish();

        ExamActivity b = open(ExamType.EXAM_TYPE_SXLX, ExamSubjectType.ONE, 0);
        b.viewPager.setCurrentItem(0);
        Remote.idle(100);
        assertEquals("错误", page(b).examData.getUserDa());
        assertFalse(page(b).tvOptionA.isEnabled());
        // A reloaded answered question is locked, and its correct option A is shown green.
        assertEquals(Color.parseColor("#32C45D"), page(b).tvOptionA.getCurrentTextColor());
    }

    @Test
    public void multipleChoiceWaitsForOk() {
        ExamActivity a = open(ExamType.EXAM_TYPE_SXLX, ExamSubjectType.ONE, 0);
        a.viewPager.setCurrentItem(9);
        Remote.idle(100);
        ExamFragment f = page(a);
        assertEquals("1013", f.examData.getBaseId());
        assertEquals(View.VISIBLE, f.mTvOk.getVisibility());
        f.tvOptionD.performClick();
        f.tvOptionA.performClick();
        f.tvOptionB.performClick();
        // Clicking options on a multiple-choice question selects without answering until OK is
        // pressed.
        assertNull(f.examData.getUserDa());
        f.mTvOk.performClick();
        // The stored answer is in letter order, ABD, although the clicks came as D, A, B.
        assertEquals("ABD", f.examData.getUserDa());
        Remote.idle(300);
        assertEquals(10, a.viewPager.getCurrentItem());
    }

    @Test
    public void jumpDialogDigitsClearDeleteAndConfirm() {
        ExamActivity a = open(ExamType.EXAM_TYPE_SXLX, ExamSubjectType.ONE, 0);
        a.positionView.performClick();
        JumpDialog d = (JumpDialog) dialog();
        assertEquals("切换到第 1 题", d.numberView.getText().toString());
        // Digits append to the number, delete drops the last digit and clear empties it: 1, 2,
        // delete gives 1; 3 gives 13; clear, then 1, 2 gives 12.
        for (String tag : new String[]{"1", "2", "delete", "3", "clear", "1", "2"}) button(d, tag).performClick();
        assertEquals("切换到第 12 题", d.numberView.getText().toString());
        button(d, "commit").performClick();
        assertFalse(d.isShowing());
        Remote.idle(100);
        // Question 12 in the dialog is pager index 11.
        assertEquals(11, a.viewPager.getCurrentItem());
        assertEquals("12/15", a.positionView.getText().toString());
    }

    @Test
    public void studyModeShowsAnswersAndTogglesBack() {
        ExamActivity a = open(ExamType.EXAM_TYPE_SXLX, ExamSubjectType.ONE, 0);
        ExamFragment f = page(a);
        a.studyModeView.performClick();
        assertEquals("关闭学习模式", a.studyModeView.getText().toString());
        assertEquals(View.VISIBLE, a.analysisView.getVisibility());
        // Study mode locks the options and marks the correct one green without recording an
        // answer.
        assertFalse(f.tvOptionA.isEnabled());
        assertEquals(Color.parseColor("#32C45D"), f.tvOptionA.getCurrentTextColor());
        a.studyModeView.performClick();
        assertEquals("打开学习模式", a.studyModeView.getText().toString());
        assertEquals(View.GONE, a.analysisView.getVisibility());
        assertTrue(f.tvOptionA.isEnabled());
        // Turning study mode off unlocks the options and leaves the question unanswered.
        assertNull(f.examData.getUserDa());
    }

    @Test
    public void analysisDialogAndEnlargedImage() {
        ExamActivity a = open(ExamType.EXAM_TYPE_SXLX, ExamSubjectType.ONE, 0);
        a.viewPager.setCurrentItem(11);
        Remote.idle(100);
        ExamFragment f = page(a);
        assertEquals("1003", f.examData.getBaseId());
        option(a, false).performClick();
        a.analysisView.performClick();
        AnalysisDialog analysis = (AnalysisDialog) dialog();
        assertTrue(analysis.isShowing());
        // The analysis counts this question's attempts: done once, wrong once.
        assertEquals("我做过 1 次，做错 1 次。", analysis.errorView.getText().toString());
        // The rating is cast to int, so a fractional rating would be cut down to its whole part.
        assertEquals(3, (int) analysis.ratingBar.getRating());
        analysis.dismiss();
        assertNotNull(f.imgBitmap);
        f.ivImage.performClick();
        ImageDetailDialog big = (ImageDetailDialog) dialog();
        // The enlarged image shows the same Bitmap instance the fragment loaded, not a copy.
        assertSame(f.imgBitmap, big.image);
    }

    @Test
    public void resultGaugeReachesItsValueBuiltInCodeOrFromAttributes() {
        NewColorArcProgressBar coded = new NewColorArcProgressBar(RuntimeEnvironment.getApplication());
        coded.setCurrentValues(30); // of the default 60 over a 270 degree sweep
        NewColorArcProgressBar inflated = new NewColorArcProgressBar(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.currentValue, "50").addAttribute(R.attr.maxValue, "100").build());
        Remote.idle(1500);
        // 30 of 60 over a 270-degree sweep gives 135 degrees; the attribute-built gauge reaches
        // the same angle with 50 of 100.
        assertEquals(135f, coded.currentAngle, 0.01f);
        assertEquals(135f, inflated.currentAngle, 0.01f);
        coded.setDiameter(100);
        // The arc's right edge sits half a stroke width beyond the diameter in pixels, and the
        // centre is kept at the middle of the arc rectangle.
        assertEquals(coded.dpToPx(100) + coded.progressWidth / 2, coded.arcRect.right, 0.01f);
        assertEquals(coded.arcRect.centerX(), coded.centerX, 0.01f);
    }
}
