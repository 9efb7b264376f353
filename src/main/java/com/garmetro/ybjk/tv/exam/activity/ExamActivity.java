/*
 * Builds and runs one TV exam or practice session: loadExamData picks the questions for the chosen
 * exam type from the local question table, from bundled assets or from cached lists, and hands
 * them to a ViewPager. The page listener and the static showQuestion keep the side buttons, the
 * progress key and the shared video view in step with the visible page. For EXAM_TYPE_MNKS a
 * one-second Timer drives updateCountdown, which opens a time-up dialog whose dismissal calls
 * submitPaper. submitPaper writes a row into app_exam_ks and shows a result dialog that finishes
 * the activity. The views, score, counters and dialogs live in public fields that the listener
 * classes built with this activity receive.
 */
package com.garmetro.ybjk.tv.exam.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.cache.AppDatabase;
import app.cache.ExamRuleListType;
import app.cache.StringListTypeToken;
import app.cache.SubmitCallback;
import app.exam.selection.ExamSelection;
import app.exam.dialog.AnalysisDialog;
import app.exam.dialog.ExamEndDialog;
import app.exam.dialog.JumpDialog;
import app.exam.dialog.TestResultDialog;
import app.exam.dialog.TipDialog;
import app.network.ApiClient;
import app.text.spans.TypefaceStyleSpan;
import c.f.b.a.h.examui.AnalysisClickListener;
import c.f.b.a.h.examui.ClearRecordListener;
import c.f.b.a.h.examui.ExamTimerTask;
import c.f.b.a.h.examui.JumpDialogListener;
import c.f.b.a.h.examui.NextPageClickListener;
import c.f.b.a.h.examui.PageChangeListener;
import c.f.b.a.h.examui.PageSwitchRunnable;
import c.f.b.a.h.examui.PrevPageClickListener;
import c.f.b.a.h.examui.StudyModeToggleListener;
import c.f.b.a.h.examui.SubmitConfirmListener;
import c.f.b.a.h.examui.TimerMessageHandler;
import c.f.b.a.h.examui.VideoPlayClickListener;
import app.util.AppUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.owen.focus.FocusBorder;
import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.activity.BaseActivity;
import com.garmetro.ybjk.tv.bean.StrengthenBean;
import com.garmetro.ybjk.tv.exam.adapter.ExamPagerAdapter;
import com.garmetro.ybjk.tv.exam.bean.ExamCarType;
import com.garmetro.ybjk.tv.exam.bean.ExamData;
import com.garmetro.ybjk.tv.exam.bean.ExamRuleBean;
import com.garmetro.ybjk.tv.exam.bean.ExamSubjectType;
import com.garmetro.ybjk.tv.exam.bean.ExamType;
import com.garmetro.ybjk.tv.exam.bean.Examination;
import com.garmetro.ybjk.tv.exam.fragment.ExamFragment;
import com.garmetro.ybjk.tv.widget.video.CustomVideoView;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 电视-练习与模拟考试
 */
public class ExamActivity extends BaseActivity {

    /**
     * These are the two judgement answers as they are stored in da and userDa. submitPaper
     * rewrites them as R and W, and the ZXLX filters 505 and 506 compare against the same literal
     * text.
     */
    private static final String DATA_RIGHT = "正确";
    private static final String DATA_ERROR = "错误";

    public TextView commitView;
    public TextView analysisView;
    public TextView lastQuestionView;
    public TextView nextQuestionView;
    public TextView positionView;

    /**
     * The pager, its adapter and examDataList share positions. Page i of the pager is
     * examDataList.get(i), which showQuestion and submitPaper both rely on. loadExamData replaces
     * the whole list each time it runs.
     */
    public ViewPager viewPager;
    public ExamPagerAdapter pagerAdapter;
    public ArrayList<ExamData> examDataList = new ArrayList<>();
    // 科目/车型
    public ExamSubjectType subjectType;
    public ExamCarType carType;

    /**
     * Taken from the intent. It chooses the loading branch, the title image and the MNKS-only
     * behaviour: the countdown, the submit button and the exit dialog on back.
     */
    public ExamType examType;
    public TextView studyModeView;
    public TextView clearRecordView;
    /**
     * Holds -1 until loadExamData finds the saved question in the list. Because the search only
     * runs while the value is still -1, a second loadExamData keeps the first position it found.
     */
    public int currentIndex = -1;
    /**
     * After a rule is loaded this holds seconds, not minutes. A rule time of 45 becomes 2700.
     */
    public int timeLimit;
    /**
     * These come from the MNKS rule's full and pass values. scoreDiff is full minus pass, for
     * example 100 - 90 = 10. They stay null for the other exam types.
     */
    public BigDecimal fullScore, passScore, scoreDiff;
    /**
     * Key under which showQuestion saves the BaseID of the shown question, so the next session can
     * resume there. When it is null, nothing is saved or restored. That is the case for SJLX, for
     * MNKS and for the baseIds branch.
     */
    public String cacheKey = null;
    public ExamRuleBean examRule;
    /**
     * When this is true, showQuestion shows the analysis button even for questions that have not
     * been answered.
     */
    public boolean analysisAlways = false;
    public ImageView typeImage;
    /**
     * Points earned so far. It is compared as a BigDecimal against passScore and fullScore, but
     * the dialogs and the stored record use intValue, which truncates any fraction.
     */
    public BigDecimal score = new BigDecimal(0);//得分

    public TextView remainTimeView;
    /**
     * Comes from EXAM_SPECIAL_ID and defaults to 0. In ZXLX it is the feature id that selects the
     * filter, and it is also part of the cacheKey, so each feature keeps its own saved position.
     */
    public int specialId;
    public String minuteText;
    public String secondText;
    public boolean failDialogShown = false;
    /**
     * A single video view is created in code and reused for every page. showQuestion passes it to
     * the current fragment's playVideo, and its id R.id.video_view lets getFocusOptions give it
     * the flat border.
     */
    public CustomVideoView videoView;
    public AnalysisDialog analysisDialog;
    public TipDialog warnDialog;
    public TipDialog tipDialog;
    public TipDialog exitDialog;
    public ExamEndDialog timeUpDialog;
    public ExamEndDialog failDialog;
    public JumpDialog jumpDialog;
    public String baseIds;
    /**
     * Set by submitPaper. After that, onBackPressed no longer asks for confirmation and leaves
     * normally.
     */
    public boolean submitted = false;
    public BigDecimal errorScore = new BigDecimal(0);
    /**
     * 定时器
     */
    public Timer countdownTimer = null;
    /**
     * The timer and its task always appear as a pair. loadExamData cancels both before it
     * schedules new ones, and onDestroy cancels both, so only one task ever counts down
     * remainSeconds.
     */
    public TimerTask countdownTask = null;
    /**
     * The value -1 means the countdown has not been started. loadExamData only seeds remainSeconds
     * from timeLimit when it still holds -1, so a reload keeps the time already used.
     */
    public int remainSeconds = -1;
    /**
     * Built inside loadExamData on the thread that runs it, which is the main thread when called
     * from onCreate. onDestroy clears its pending messages.
     */
    public Handler timerHandler = null;
    /**
     * 离开状态
     */
    private final int LEAVE_NONE = 1000;//未离开
    private final int LEAVE_STOP = 1001;//onStop
    /**
     * Only changes for MNKS. onStop and submitPaper move it from LEAVE_NONE to LEAVE_STOP, and
     * onResume moves it back to LEAVE_NONE.
     */
    public int leaveState = LEAVE_NONE;
    /**
     * Stays true until the first showQuestion call. Only that first question pulls focus onto an
     * option or the next button, and later page changes leave focus where the user put it.
     */
    public boolean focusFirst = true;//第一次选项聚焦

    /**
     * Static entry point that simply runs submitPaper on the given activity. It lets code holding
     * only the activity reference trigger a submission.
     */
    public static void commitPaper(ExamActivity activity) {
        activity.submitPaper();
    }

    /**
     * Returns the focus-border look for each focusable view. The question image and the video get
     * the same 1.0 factors with a 0 dp third argument, while the buttons and tv_ok get 4 dp. Any
     * other id returns null.
     */
    @Override
    public FocusBorder.Options getFocusOptions(int id, int oldId) {
        switch (id) {
            case R.id.iv_question:
            case R.id.video_view:
                return FocusBorder.OptionsFactory.get(1.0f, 1.0f, AppUtils.dpToPx(this, 0.0f));
            case R.id.tv_commit_paper:
            case R.id.tv_last_question:
            case R.id.tv_next_question:
            case R.id.tv_watch_analysis:
            case R.id.tv_question_position:
            case R.id.tv_study_mode:
            case R.id.tv_clear_record:
            case R.id.tv_ok:
                return FocusBorder.OptionsFactory.get(1.0f, 1.0f, AppUtils.dpToPx(this, 4.0f));
        }
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        initFocusBorder();
        // Missing extras come back as null or as the defaults shown. With a null examType no title
        // is set, the practice buttons are shown, and if baseIds is empty too no loading branch
        // matches, so the pager gets an empty list.
        examType = (ExamType)getIntent().getSerializableExtra("EXAM_TYPE");
        subjectType = (ExamSubjectType)getIntent().getSerializableExtra("EXAM_SUBJECT_TYPE");
        carType = (ExamCarType)getIntent().getSerializableExtra("EXAM_CAR_TYPE");
        specialId = getIntent().getIntExtra("EXAM_SPECIAL_ID", 0);
        baseIds = getIntent().getStringExtra("EXAM_BASE_ID");
        // Subject and car fall back to the global ExamSelection values. Later code reads .name
        // from both fields, so they must not stay null.
        if(subjectType == null)
            subjectType = ExamSelection.getSubjectType();
        if(carType == null)
            carType = ExamSelection.getCarType();

        typeImage = findViewById(R.id.iv_exam_type);
        lastQuestionView = findViewById(R.id.tv_last_question);
        nextQuestionView = findViewById(R.id.tv_next_question);
        analysisView = findViewById(R.id.tv_watch_analysis);
        positionView = findViewById(R.id.tv_question_position);
        studyModeView = findViewById(R.id.tv_study_mode);
        clearRecordView = findViewById(R.id.tv_clear_record);
        viewPager = findViewById(R.id.exam_view_pager);
        remainTimeView = findViewById(R.id.tv_remain_time);
        commitView = findViewById(R.id.tv_commit_paper);
        //标题
        if(examType == ExamType.EXAM_TYPE_SXLX)
            typeImage.setImageResource(R.drawable.img_exercise_tittle_sxlx);
        else if(examType == ExamType.EXAM_TYPE_MNKS)
            typeImage.setImageResource(R.drawable.img_exercise_tittle_mnks);
        else if(examType == ExamType.EXAM_TYPE_SJLX)
            typeImage.setImageResource(R.drawable.img_exercise_tittle_sjlx);
        else if(examType == ExamType.EXAM_TYPE_JJTK)
            typeImage.setImageResource(R.drawable.img_exercise_tittle_jjtk);
        else if(examType == ExamType.EXAM_TYPE_QHLX)
            typeImage.setImageResource(R.drawable.img_exercise_tittle_qhlx);
        else if(examType == ExamType.EXAM_TYPE_ZXLX)
            typeImage.setImageResource(R.drawable.img_exercise_tittle_yct);
        //按钮
        if(examType == ExamType.EXAM_TYPE_MNKS) {
            commitView.setVisibility(View.VISIBLE);
            remainTimeView.setVisibility(View.VISIBLE);
            clearRecordView.setVisibility(View.GONE);
            studyModeView.setVisibility(View.GONE);
        } else {
            commitView.setVisibility(View.GONE);
            remainTimeView.setVisibility(View.GONE);
            clearRecordView.setVisibility(View.VISIBLE);
            studyModeView.setVisibility(View.VISIBLE);
        }
        // The video view is prepared once, hidden and without a parent. It only becomes visible
        // when a question with a video file is shown and the fragment's playVideo receives it.
        videoView = new CustomVideoView(this);
        videoView.setCardBackgroundColor(Color.TRANSPARENT);
        videoView.setCardElevation(0);
        videoView.setRadius(0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(this, 137.25f));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        videoView.setLayoutParams(layoutParams);
        videoView.setFocusable(true);
        videoView.setClickable(true);
        videoView.setVisibility(View.GONE);
        videoView.setId(R.id.video_view);
        videoView.setOnClickListener(new VideoPlayClickListener(this));
        // Questions are loaded before the button listeners are attached. The page runnable that
        // loadExamData posts for index 0 runs later on the message queue, after onCreate has
        // returned.
        loadExamData();

        lastQuestionView.setOnClickListener(new PrevPageClickListener(this));
        nextQuestionView.setOnClickListener(new NextPageClickListener(this));
        studyModeView.setOnClickListener(new StudyModeToggleListener(this));
        commitView.setOnClickListener(new SubmitConfirmListener(this));
        analysisView.setOnClickListener(new AnalysisClickListener(this));
        clearRecordView.setOnClickListener(new ClearRecordListener(this));
        positionView.setOnClickListener(new JumpDialogListener(this));
    }

    /**
     * 加载试题数据
     */
    public void loadExamData() {
        // When EXAM_BASE_ID holds a comma-separated id list, exactly those questions are loaded
        // and every exam-type branch is skipped. This branch never sets cacheKey, so progress is
        // neither saved nor restored.
        if(!TextUtils.isEmpty(baseIds)) {
            ArrayList<ExamData> examDataList = new ArrayList<>();
            String baseIdStr = baseIds;
            if (baseIdStr != null) {
                // Each id becomes a placeholder and a bound argument. For "12,34,56" the IN list
                // is "?,?,?" with arguments [12, 34, 56], and the trailing comma is removed before
                // the query.
                String[] splitStr = baseIdStr.split(",");
                for (String id : splitStr) {
                    ExamData examData = new ExamData();
                    examData.setBaseId(id);
                    examDataList.add(examData);
                }
            }
            StringBuilder sb = new StringBuilder();
            List<String> idArgs = new ArrayList<>();
            for (ExamData question : examDataList) {
                sb.append("?,");
                idArgs.add(question.getBaseId());
            }
            // 去除多余的逗号
            if(sb.length() > 0)
                sb.deleteCharAt(sb.length() - 1);
            AppDatabase appDatabase = AppDatabase.getInstance();
            // This branch filters by the current ExamSelection car and subject, not by the carType
            // and subjectType fields, so intent extras for car and subject have no effect here.
            ExamCarType selectedCarType = ExamSelection.getCarType();
            ExamSubjectType selectedSubjectType = ExamSelection.getSubjectType();
            String idStr = sb.toString();
            ArrayList<ExamData> examList = new ArrayList<>();
            // Only ids that exist for the selected subject and car come back. The result is sorted
            // by SortID and then TAXI, not in the order the ids were given, and unknown ids are
            // silently dropped.
            Cursor cursor = appDatabase.queryBaseDb("select BaseID,SortID,tm,tp,da,tx,EasyRank from app_exam_base where TikuID like '%"
                    + selectedSubjectType.name + "%' and drivetype like '%" + selectedCarType.name
                    + "%' and BaseID in (" + idStr + ") order by sortID ASC,TAXI ASC", idArgs.toArray(new String[0]));
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            // EasyRank is read as text and parsed with Integer.valueOf. A
                            // non-numeric value throws, the empty catch ends the loop, and the
                            // rows read before it are kept.
                            examList.add(new ExamData(cursor.getString(cursor.getColumnIndex("BaseID")),
                                    cursor.getInt(cursor.getColumnIndex("SortID")),
                                    cursor.getInt(cursor.getColumnIndex("tx")),
                                    cursor.getString(cursor.getColumnIndex("da")),
                                    cursor.getString(cursor.getColumnIndex("tm")),
                                    cursor.getString(cursor.getColumnIndex("tp")), selectedCarType.name,
                                    selectedSubjectType.name,
                                    Integer.valueOf(cursor.getString(cursor.getColumnIndex("EasyRank")))));
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    // 读取失败时忽略
                } finally {
                    cursor.close();
                }
            }
            // This replaces the list field. The local list built above from the raw ids was used
            // only to collect the query arguments.
            this.examDataList = examList;
        } else {
            //进度缓存Key
            String prefixCacheKey = "PROCESS_" + ExamSelection.sqh + "_" + carType.name
                    + "_" + subjectType.name + "_";
            // cacheKey is reset so that only the SXLX, QHLX, ZXLX and JJTK branches below give it
            // a value. Its prefix combines sqh, car and subject, so each combination resumes
            // separately.
            this.cacheKey = null;
            if (this.examType == ExamType.EXAM_TYPE_SXLX) {//顺序练习
                this.cacheKey = prefixCacheKey + "SXLX";
                AppDatabase appDatabase = AppDatabase.getInstance();
                String subjectName = subjectType.name;
                String carName = carType.name;
                ArrayList<ExamData> examList = new ArrayList<>();
                // Loads every question of the subject and car whose pca is 0, in the fixed SortID
                // and TAXI order. Because the order is stable, the saved BaseID always points to
                // the same position.
                Cursor cursor = appDatabase.queryBaseDb("select BaseID,SortID,tm,tp,da,tx,EasyRank from app_exam_base where TikuID like '%"
                        + subjectName + "%' and  DriveType like '%" + carName + "%' and pca=0 order by sortID ASC,TAXI ASC",
                        null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                examList.add(new ExamData(cursor.getString(cursor.getColumnIndex("BaseID")),
                                        cursor.getInt(cursor.getColumnIndex("SortID")),
                                        cursor.getInt(cursor.getColumnIndex("tx")),
                                        cursor.getString(cursor.getColumnIndex("da")),
                                        cursor.getString(cursor.getColumnIndex("tm")),
                                        cursor.getString(cursor.getColumnIndex("tp")), carName, subjectName,
                                        Integer.valueOf(cursor.getString(cursor.getColumnIndex("EasyRank")))));
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
                this.examDataList = examList;
            } else if (this.examType == ExamType.EXAM_TYPE_SJLX) {//随机练习
                AppDatabase appDatabase = AppDatabase.getInstance();
                String subjectName = subjectType.name;
                String carName = carType.name;
                ArrayList<ExamData> examList = new ArrayList<>();
                // Same query as SXLX, but ordered by SQLite random(). The order changes on every
                // load, which is why this branch sets no cacheKey to resume from.
                Cursor cursor = appDatabase.queryBaseDb("select BaseID,SortID,tm,tp,da,tx,EasyRank from app_exam_base where TikuID like '%"
                        + subjectName + "%' and  DriveType like '%" + carName + "%' and pca=0 order by random()",
                        null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            do {
                                examList.add(new ExamData(cursor.getString(cursor.getColumnIndex("BaseID")),
                                        cursor.getInt(cursor.getColumnIndex("SortID")),
                                        cursor.getInt(cursor.getColumnIndex("tx")),
                                        cursor.getString(cursor.getColumnIndex("da")),
                                        cursor.getString(cursor.getColumnIndex("tm")),
                                        cursor.getString(cursor.getColumnIndex("tp")), carName, subjectName,
                                        Integer.valueOf(cursor.getString(cursor.getColumnIndex("EasyRank")))));
                            } while (cursor.moveToNext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
                // This second query keeps only those ids from getAnsweredIds that still exist in
                // the bank for this subject and car with pca 0. It gives the set of questions that
                // the reordering below moves.
                ArrayList<String> answeredInBank = new ArrayList<>();
                List<String> answeredIds = appDatabase.getAnsweredIds(subjectName, carName);
                StringBuilder tempbuilder = new StringBuilder();
                List<String> answeredArgs = new ArrayList<>();
                for (String str : answeredIds) {
                    tempbuilder.append("?,");
                    answeredArgs.add(str);
                }
                if (tempbuilder.length() > 0) {
                    tempbuilder.deleteCharAt(tempbuilder.length() - 1);
                }
                String answeredSql = "select BaseID,SortID from app_exam_base where TikuID like '%" + subjectName
                        + "%' and drivetype like '%" + carName + "%' and baseid in (" + tempbuilder.toString() + ") AND pca=0";
                Cursor answeredCursor = appDatabase.queryBaseDb(answeredSql,
                        answeredArgs.toArray(new String[0]));
                if (answeredCursor != null) {
                    try {
                        if (answeredCursor.moveToFirst()) {
                            do {
                                String id = answeredCursor.getString(
                                        answeredCursor.getColumnIndex("BaseID"));
                                answeredInBank.add(id);
                            } while (answeredCursor.moveToNext());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        answeredCursor.close();
                    }
                }
                // The questions whose BaseID is in answeredInBank go to the end, in their shuffled
                // order. For a shuffled list [c, a, e, b, d] with answeredInBank [a, b] the result
                // is [c, e, d, a, b]. When the set is empty, or covers the whole list, the order is
                // left as it is.
                if (answeredInBank.size() > 0 && answeredInBank.size() != examList.size()) {
                    ArrayList<ExamData> hasDoList = new ArrayList<>();
                    for (ExamData examData : examList) {
                        if (answeredInBank.contains(examData.getBaseId()))
                            hasDoList.add(examData);
                    }
                    //把这些题目移到最后
                    examList.removeAll(hasDoList);
                    examList.addAll(hasDoList);
                }
                this.examDataList = examList;
            } else if (this.examType == ExamType.EXAM_TYPE_QHLX) {//强化练习
                // The question ids come from a JSON list cached in the key-value store under
                // dataKey. timeKey records when that list was last fetched.
                this.cacheKey = prefixCacheKey + "QHLX";
                AppDatabase appDatabase = AppDatabase.getInstance();
                String subjectName = subjectType.name;
                String carName = carType.name;
                ArrayList<ExamData> examList = new ArrayList<>();
                String timeKey = "exam_qhlx_time_" + subjectName + "_" + carName;
                String dataKey = "exam_qhlx_data_" + subjectName + "_" + carName;
                // The stored time is parsed as epoch milliseconds. When the stored value yields 0,
                // the difference is far beyond four days, so a fetch is always started.
                String cacheTime = appDatabase.getKvValue(timeKey, null);
                long curMillis = AppUtils.parseLongOrZero(cacheTime);
                // 4 * 24 * 3600 * 1000 gives 345,600,000 ms. Because abs is used, a stored time
                // that lies far in the future also starts a refresh.
                if (Math.abs(System.currentTimeMillis() - curMillis) > 4 * 24 * 3600 * 1000L) {//加载更新
                    // The request is asynchronous, and SubmitCallback receives the database and
                    // both keys. This load still reads whatever is cached now, so fresh data only
                    // takes effect on a later session.
                    ApiClient.getInstance().apiService.getExamQhlx(subjectName, carName)
                            .enqueue(new SubmitCallback(appDatabase, timeKey, dataKey));
                }
                // If nothing has been cached yet, the bundled asset qhlx/<subject>_<car> is used
                // instead. If both are empty, or the JSON does not parse into a StrengthenBean,
                // the list stays empty.
                String cacheData = appDatabase.getKvValue(dataKey, null);
                if (AppUtils.isEmpty(cacheData))
                    cacheData = AppUtils.readAsset(this, "qhlx/" + subjectName + "_" + carName);
                if (!AppUtils.isEmpty(cacheData)) {
                    StrengthenBean strengthenBean = AppUtils.fromJson(cacheData, StrengthenBean.class);
                    if(strengthenBean != null) {
                        examList = appDatabase.getExamsByIds(strengthenBean.getData(), subjectName, carName);
                    }
                }
                this.examDataList = examList;
            } else if (this.examType == ExamType.EXAM_TYPE_ZXLX) {//专项练习
                // specialId is appended to the key, so each feature resumes at its own question.
                this.cacheKey = prefixCacheKey + "ZXLX_" + specialId;
                AppDatabase appDatabase = AppDatabase.getInstance();
                String subjectName = subjectType.name;
                String carName = carType.name;
                int featureId = this.specialId;
                ArrayList<ExamData> examList = new ArrayList<>();
                StringBuilder sql = new StringBuilder();
                sql.append("select b.BaseID,b.SortID,b.tm,b.tp,b.da,b.tx,b.EasyRank from app_exam_base b where b.TikuID like '%"
                        + subjectName + "%' and b.drivetype like '%" + carName + "%' AND pca = 0");
                // 专项ID：百位为分类，其余为分类下的取值
                int category = featureId / 100;
                // Worked example: 302 gives category 3 and value 2, which adds "b.tx = 2". 104
                // gives category 1 and value 4, which filters EasyRank = 4. Category 2 matches the
                // whole featureId as a substring of SpecialID.
                int value = featureId - category * 100;
                boolean query = true;
                List<String> sqlArgs = new ArrayList<>();
                switch (category) {
                    case 1:
                        sql.append(" and b.EasyRank = " + value);
                        break;
                    case 2:
                        sql.append(" and b.SpecialID like '%" + featureId + "%'");
                        break;
                    case 3:
                        sql.append(" and b.tx = " + value);
                        break;
                    case 4:
                        // Category 4 splits the questions by image field. Value 1 takes rows where
                        // tp is empty, value 2 rows where tp is not empty. Any other value sets
                        // query to false, so the list ends up empty.
                        if (value == 1) {
                            sql.append(" and b.tp = ''");
                        } else if (value == 2) {
                            sql.append(" and b.tp != ''");
                        } else {
                            query = false;
                        }
                        break;
                    case 5:
                        // Category 5 is chosen by the full id. 501 to 504 keep answers containing
                        // A, B, C or D, and 505 and 506 keep the two judgement answers. Any other
                        // 5xx id adds no filter and loads every question of the subject and car.
                        switch (featureId) {
                            case 501:
                                sql.append(" and b.da like '%A%'");
                                break;
                            case 502:
                                sql.append(" and b.da like '%B%'");
                                break;
                            case 503:
                                sql.append(" and b.da like '%C%'");
                                break;
                            case 504:
                                sql.append(" and b.da like '%D%'");
                                break;
                            case 505:
                                sql.append(" and b.da = '正确'");
                                break;
                            case 506:
                                sql.append(" and b.da = '错误'");
                                break;
                            default:
                                break;
                        }
                        break;
                    case 6: {
                        // Category 6 throws away the base query and builds a new one without the b
                        // alias. 601 keeps ids in the getAnsweredIds list, and every other 6xx
                        // id keeps the ones not in it. The ids are bound as arguments, one
                        // placeholder each.
                        List<String> ids = appDatabase.getAnsweredIds(subjectName, carName);
                        StringBuilder idBuilder = new StringBuilder();
                        for (String id : ids) {
                            idBuilder.append("?,");
                            sqlArgs.add(id);
                        }
                        if (idBuilder.length() > 0) {
                            idBuilder.deleteCharAt(idBuilder.length() - 1);
                        }
                        sql = new StringBuilder();
                        if (featureId == 601) {
                            sql.append("select BaseID,SortID,tm,tp,da,tx,EasyRank from app_exam_base where TikuID like '%"
                                    + subjectName + "%' and drivetype like '%" + carName + "%' and baseid in ("
                                    + idBuilder.toString() + ") AND pca=0");
                        } else {
                            sql.append("select BaseID,SortID,tm,tp,da,tx,EasyRank from app_exam_base where TikuID like '%"
                                    + subjectName + "%' and drivetype like '%" + carName + "%' and baseid not in ("
                                    + idBuilder.toString() + ") AND pca=0");
                        }
                        break;
                    }
                    default:
                        // An unknown category, including specialId 0 from a missing extra, runs no
                        // query and leaves the list empty.
                        query = false;
                        break;
                }
                if (query) {
                    // sqlArgs only has entries for category 6, because every other filter writes
                    // its value directly into the SQL text.
                    Cursor cursor = appDatabase.queryBaseDb(sql.toString(), sqlArgs.toArray(new String[0]));
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                do {
                                    examList.add(new ExamData(cursor.getString(cursor.getColumnIndex("BaseID")),
                                            cursor.getInt(cursor.getColumnIndex("SortID")),
                                            cursor.getInt(cursor.getColumnIndex("tx")),
                                            cursor.getString(cursor.getColumnIndex("da")),
                                            cursor.getString(cursor.getColumnIndex("tm")),
                                            cursor.getString(cursor.getColumnIndex("tp")), carName, subjectName,
                                            Integer.valueOf(cursor.getString(cursor.getColumnIndex("EasyRank")))));
                                } while (cursor.moveToNext());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            cursor.close();
                        }
                    }
                }
                this.examDataList = examList;
            } else if (this.examType == ExamType.EXAM_TYPE_JJTK) {//精简题库(vip500)
                // The id list comes from the bundled asset vip500/vip_500_data.json, which is read
                // on every load without a cache or a network step.
                this.cacheKey = prefixCacheKey + "JJTK";
                AppDatabase appDatabase = AppDatabase.getInstance();
                String subjectName = subjectType.name;
                String carName = carType.name;
                ArrayList<ExamData> examList = new ArrayList<>();
                String cacheData = AppUtils.readAsset(this, "vip500/vip_500_data.json");
                if (!TextUtils.isEmpty(cacheData)) {
                    JsonObject jsonObject = AppUtils.fromJson(cacheData, JsonObject.class);
                    List<String> ids = new ArrayList<>();
                    Gson gson = new GsonBuilder().create();
                    if(jsonObject != null) {
                        String key1 = "xc_" + subjectName;
                        if (jsonObject.has(key1)) {
                            // The "xc_<subject>" entry is a JSON array of ids. It is decoded with
                            // Gson into a List<String> through the type token, and it is added for
                            // every car type.
                            Type listType = new StringListTypeToken(appDatabase).getType();
                            List<String> temp1 = gson.fromJson(jsonObject.get(key1), listType);
                            if (temp1 != null)
                                ids.addAll(temp1);
                        }
                        // BUS and TRUCK also use the "<car>_<subject>" entry. Its value is SQL
                        // text that is run as it stands, and the BaseID column of the result is
                        // appended after the first list.
                        if (ExamCarType.BUS.name.equals(carName) || ExamCarType.TRUCK.name.equals(carName)) {
                            String key2 = carName + "_" + subjectName;
                            if (jsonObject.has(key2)) {
                                String sql = jsonObject.get(key2).getAsString();
                                List<String> temp2 = new ArrayList<>();
                                Cursor cursor = AppDatabase.getInstance().queryBaseDb(sql, null);
                                if (cursor != null) {
                                    try {
                                        if (cursor.moveToFirst()) {
                                            do {
                                                String id = cursor.getString(cursor.getColumnIndex("BaseID"));
                                                temp2.add(id);
                                            } while (cursor.moveToNext());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        cursor.close();
                                    }
                                }
                                ids.addAll(temp2);
                            }
                        }
                        if (ids.size() > 0) {
                            // This local variable shadows the baseIds field, so the field keeps
                            // the value from the intent. The ids are joined with commas and
                            // resolved by getExamsByIds for this subject and car. Duplicates
                            // between the two sources are passed on as they are.
                            String baseIds = AppUtils.join(ids, ",");
                            examList = appDatabase.getExamsByIds(baseIds, subjectName, carName);
                        }
                    }
                }
                this.examDataList = examList;
            } else if (this.examType == ExamType.EXAM_TYPE_MNKS) {//模拟考试
                AppDatabase db = AppDatabase.getInstance();
                String subjectName = subjectType.name;
                String carName = carType.name;
                ExamRuleBean examRuleBean = null;
                try {
                    // The exam rules are read from the raw resource ybjk_exam_rule as UTF-8 and
                    // parsed into a list of ExamRuleBean.
                    String ruleAsset = AppUtils.readRaw(this, R.raw.ybjk_exam_rule, "utf-8");
                    List<ExamRuleBean> rules = AppUtils.fromJson(ruleAsset, new ExamRuleListType(db));
                    for (ExamRuleBean rule : rules) {
                        // A rule matches when getTk contains carName, getCx contains subjectName
                        // and its comma-separated pca list contains "0". The loop does not break,
                        // so the last matching rule wins.
                        if (rule.getTk().contains(carName) && rule.getCx().contains(subjectName)) {
                            String[] pcaArr = AppUtils.stringOf(rule.getPca()).split(",");
                            if (Arrays.asList(pcaArr).contains("0"))
                                examRuleBean = rule;
                        }
                    }
                    // The second pass only runs when the first found nothing. It swaps the two
                    // fields and checks getTk against the subject and getCx against the car, again
                    // keeping the last match with pca 0.
                    if (examRuleBean == null) {
                        for (ExamRuleBean rule : rules) {
                            if (rule.getTk().contains(subjectName) && rule.getCx().contains(carName)) {
                                String[] pcaArr = AppUtils.stringOf(rule.getPca()).split(",");
                                if (Arrays.asList(pcaArr).contains("0"))
                                    examRuleBean = rule;
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure while reading or parsing keeps any rule already assigned. If none
                    // was found, examRule stays null, no timer starts and the pager gets the empty
                    // initial list.
                    e.printStackTrace();
                }
                this.examRule = examRuleBean;
                if (this.examRule != null) {
                    ExamRuleBean.RuleBean rule = this.examRule.getRule();
                    if (rule != null) {
                        rule.getTotal();
                        this.timeLimit = rule.getTime();
                        this.fullScore = new BigDecimal(rule.getFull());
                        this.passScore = new BigDecimal(rule.getPass());
                        this.scoreDiff = this.fullScore.subtract(this.passScore);
                        // Minutes become seconds, and a time of 0 or less is left as it is. For
                        // example, 45 becomes 2700, while 0 leaves remainSeconds at 0, so the
                        // first updateCountdown below goes straight to the time-up dialog.
                        if (this.timeLimit > 0)
                            this.timeLimit = this.timeLimit * 60;
                        if (this.remainSeconds == -1)
                            this.remainSeconds = this.timeLimit;
                        // This shows the starting time right away, because the first scheduled
                        // tick only comes one second later. The call also counts one second down.
                        updateCountdown();
                        // Any earlier task and timer are cancelled first, so a repeated
                        // loadExamData does not leave two timers decrementing remainSeconds.
                        if (this.countdownTask != null) {
                            this.countdownTask.cancel();
                            this.countdownTask = null;
                        }
                        if (this.countdownTimer != null) {
                            this.countdownTimer.cancel();
                            this.countdownTimer = null;
                        }
                        timerHandler = new Handler(new TimerMessageHandler(this));
                        this.countdownTimer = new Timer();
                        this.countdownTask = new ExamTimerTask(this);
                        // The first run is after 1000 ms, and then one every 1000 ms on the
                        // Timer's own background thread.
                        this.countdownTimer.schedule(this.countdownTask, 1000L, 1000L);
                    }
                    // The paper is built from the chosen rule by buildExamPaper for this subject
                    // and car. No cacheKey is set, so a mock exam always starts on its first
                    // question.
                    this.examDataList = AppDatabase.getInstance().buildExamPaper(subjectType.name, carType.name, examRule);
                }
            }
        }
        // The adapter is rebuilt around whatever list the branch produced, which may be empty.
        this.pagerAdapter = new ExamPagerAdapter(getSupportFragmentManager(), examDataList);
        viewPager.setAdapter(pagerAdapter);
        // Earlier page listeners are removed first, so calling loadExamData again does not make
        // each page change run twice.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
        if (!TextUtils.isEmpty(cacheKey)) { //根据进度缓存数据跳到上次刷新的那道题
            // This is the BaseID that showQuestion last wrote under the same key. It is matched
            // against the new list, and when it is not found currentIndex stays -1.
            String baseId = AppDatabase.getInstance().getKvValue(cacheKey, null);
            if(examDataList != null && examDataList.size() > 0) {
                for (int i = 0; i < examDataList.size(); i++) {
                    ExamData examData = examDataList.get(i);
                    if (examData != null && !TextUtils.isEmpty(examData.getBaseId()) && currentIndex == -1) {
                        if (examData.getBaseId() != null && examData.getBaseId().equals(baseId)) {
                            currentIndex = i;
                            break;
                        }
                    }
                }
            }
        }
        int position = currentIndex;
        // With no saved match the pager opens at 0. Only for index 0 is PageSwitchRunnable posted
        // to handle the first page.
        if(position == -1) position = 0;
        viewPager.setCurrentItem(position, false);
        if(position == 0)
            viewPager.post(new PageSwitchRunnable(this));//页面默认跳转手动调用
    }

    /**
     * 交卷并保存考试记录
     */
    public final void submitPaper() {
        // submitted is marked before anything is written, so a back press from this point on
        // leaves without the exit dialog.
        submitted = true;
        if(leaveState == LEAVE_NONE)
            leaveState = LEAVE_STOP;

        // Only the car, subject and score are copied from the session. The points are capped at
        // fullScore, so a score of 102 against a full score of 100 is stored as 100.
        Examination result = new Examination();
        result.setDriveType(carType.name);
        result.setExamPoint(score.intValue());
        result.setTikuID(subjectType.name);
        if (result.getExamPoint() > fullScore.intValue()) {
            result.setExamPoint(fullScore.intValue());
        }
        StringBuilder baseId = new StringBuilder();
        StringBuilder sortId = new StringBuilder();
        StringBuilder da = new StringBuilder();
        StringBuilder userDa = new StringBuilder();

        // rightAnswers builds one "id,ANSWER,Y|" or "id,ANSWER,N|" entry for each answered
        // question, depending on whether userDa equals da. The judgement answers become R and W
        // and everything is upper-cased.
        StringBuilder rightAnswers = new StringBuilder();
        for (int i = 0; i < examDataList.size(); i++) {
            ExamData question = examDataList.get(i);
            if (question != null) {
                if(!AppUtils.isEmpty(question.getUserDa())) {
                    if(!question.getDa().equals(question.getUserDa())) {
                        rightAnswers.append(question.getBaseId()+","+ question.getUserDa().replace(DATA_RIGHT, "R").replace(DATA_ERROR, "W").toUpperCase()+","+"N|");

                    } else {
                        rightAnswers.append(question.getBaseId()+","+ question.getUserDa().replace(DATA_RIGHT, "R").replace(DATA_ERROR, "W").toUpperCase()+","+"Y|");

                    }
                }
                // The last question gets no trailing comma. Three questions with ids 11, 12, 13,
                // answers A, 正确, B and user answers A, none, 错误 give ExamID "11,12,13", ExamDa
                // "A,R,B" and UserDa "A,,W".
                if (i == examDataList.size() - 1) {
                    baseId.append(question.getBaseId());
                    sortId.append(question.getSortId());
                    String strDa = question.getDa();
                    if (DATA_RIGHT.equals(strDa)) {
                        strDa = "R";
                    } else if (DATA_ERROR.equals(strDa)) {
                        strDa = "W";
                    }
                    da.append(strDa);
                    // An unanswered last question adds nothing to userDa. Earlier slots keep their
                    // comma, so user answers A, B, none become "A,B,".
                    if (TextUtils.isEmpty(question.getUserDa()))
                        continue;
                    String userDaStr = question.getUserDa();
                    if (DATA_RIGHT.equals(userDaStr)) {
                        userDaStr = "R";
                    } else if (DATA_ERROR.equals(userDaStr)) {
                        userDaStr = "W";
                    }
                    userDa.append(userDaStr);
                } else {
                    baseId.append(question.getBaseId()).append(",");
                    sortId.append(question.getSortId()).append(",");
                    String strDa = question.getDa();
                    if (DATA_RIGHT.equals(strDa)) {
                        strDa = "R";
                    } else if (DATA_ERROR.equals(strDa)) {
                        strDa = "W";
                    }
                    da.append(strDa).append(",");
                    if (TextUtils.isEmpty(question.getUserDa())) {
                        userDa.append(",");
                    } else {
                        String userDaStr = question.getUserDa();
                        if (DATA_RIGHT.equals(userDaStr)) {
                            userDaStr = "R";
                        } else if (DATA_ERROR.equals(userDaStr)) {
                            userDaStr = "W";
                        }
                        userDa.append(userDaStr).append(",");
                    }
                }
            }
        }
        result.setExamID(baseId.toString());
        result.setSortID(sortId.toString());
        result.setExamDa(da.toString());
        result.setUserDa(userDa.toString());
        result.setSQH(ExamSelection.sqh);
        // Elapsed time is timeLimit minus remainSeconds. With 2700 and 2100 that is 600 s, so
        // BeginDT is set 600,000 ms before EndDT.
        int consumedTime = timeLimit - remainSeconds;
        result.setBeginDT(new Date(System.currentTimeMillis() - consumedTime * 1000));
        result.setEndDT(new Date(System.currentTimeMillis()));
        //保存考试记录
        AppDatabase appDatabase = AppDatabase.getInstance();
        String beginTime = AppUtils.formatDate(result.getBeginDT(), "yyyy-MM-dd HH:mm:ss");
        String endTime = AppUtils.formatDate(result.getEndDT(), "yyyy-MM-dd HH:mm:ss");
        // When the record has no server time, the column gets the text "0".
        String serverTime = result.getServerTime() == null ? "0"
                : AppUtils.formatDate(result.getServerTime(), "yyyy-MM-dd HH:mm:ss");
        String tag = result.getTag();
        // When no tag is set, one is made as the lower-case MD5 of points, exam ids, user answers
        // and both time strings joined as text. For example, 90 and "11,12" start the input as
        // "9011,12".
        if (AppUtils.isEmpty(tag)) {
            tag = AppUtils.md5(result.getExamPoint() + result.getExamID() + result.getUserDa() + beginTime + endTime);
            if (!AppUtils.isEmpty(tag)) {
                tag = tag.toLowerCase();
            }
        }
        // Every value is written into the SQL text, with sqh unquoted as SQH. execSql runs it
        // with no bind arguments.
        String insertSql = " insert into app_exam_ks (DriveType,TikuID,ExamPoint,ExamID,SortID,ExamDa,UserDa,BeginDT,EndDT,SQH,tag,ServerTime) values( '"
                + result.getDriveType() + "','" + result.getTikuID() + "'," + result.getExamPoint() + ",'"
                + result.getExamID() + "','" + result.getSortID() + "','" + result.getExamDa() + "','"
                + result.getUserDa() + "','" + beginTime + "','" + endTime + "'," + ExamSelection.sqh + ",'"
                + tag + "','" + serverTime + "')";
        appDatabase.execUserSql(insertSql, null);

        TestResultDialog testResultDialog = new TestResultDialog(this);
        testResultDialog.progress = score.intValue();
        testResultDialog.endTimeResultText = AppUtils.formatDate(result.getEndDT(), "yyyy/MM/dd HH:mm:ss");
        testResultDialog.examResultText = subjectType.chineseName + "模拟考试";
        testResultDialog.maxProgress = fullScore.intValue();
        testResultDialog.usedSeconds = consumedTime;
        // The result type is chosen by comparing the score with the full and pass scores. With
        // full 100 and pass 90, 100 gives YBCS, 92 gives JKZW, 85 gives GMSJ (at least 80) and 70
        // gives MLSS.
        if (score.compareTo(fullScore) == 0) {
            testResultDialog.resultType = TestResultDialog.ResultType.YBCS;
        } else if (score.compareTo(passScore) >= 0) {
            testResultDialog.resultType = TestResultDialog.ResultType.JKZW;
        } else if (score.intValue() >= passScore.intValue() - 10) {
            testResultDialog.resultType = TestResultDialog.ResultType.GMSJ;
        } else {
            testResultDialog.resultType = TestResultDialog.ResultType.MLSS;
        }
        // Closing the result dialog in any way finishes the activity, so the session ends after
        // one submission.
        testResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        testResultDialog.show();
    }

    /**
     * Null entries are skipped. A null or empty list counts as fully answered and returns true.
     */
    public boolean isAllAnswered() {
        if(examDataList != null)
            for(ExamData examData : examDataList) {
                if(examData != null && AppUtils.isEmpty(examData.getUserDa()))
                    return false;
            }
        return true;
    }

    /**
     * 更新倒计时
     */
    public void updateCountdown() {
        // The display is formatted and then one second is taken off. For 125 it shows "02:05" and
        // leaves 124. Minutes are only zero-padded, so 6000 seconds shows "100:00".
        if(remainSeconds > 0) {
            minuteText = "" + remainSeconds / 60;
            if(1 == minuteText.length())
                minuteText = "0" + minuteText;
            secondText = "" + remainSeconds % 60;
            if(secondText.length() == 1)
                secondText = "0" + secondText;
            remainTimeView.setText(MessageFormat.format("剩余时间 {0}:{1}", minuteText, secondText));
            // Below 300 seconds, that is the last five minutes, the text turns red. Otherwise it
            // uses the light colour F1F1F1.
            if(remainSeconds < 300) {
                remainTimeView.setTextColor(Color.RED);
            } else {
                remainTimeView.setTextColor(Color.parseColor("#F1F1F1"));
            }
            remainSeconds--;
        } else {//时间到
            remainTimeView.setText(MessageFormat.format("剩余时间 {0}:{1}", "00", "00"));
            // Only the Timer is cancelled and cleared here. countdownTask stays referenced until a
            // reload or onDestroy cancels it.
            if(countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            //显示Dialog
            if(this.timeUpDialog != null) {
                if(timeUpDialog.isShowing())
                    timeUpDialog.dismiss();
                timeUpDialog = null;
            }
            // A new time-up dialog is built each time. Its single button only dismisses it, and
            // the dismiss listener performs the submission, so every way of closing it calls
            // submitPaper.
            timeUpDialog = new ExamEndDialog(this);
            LinkedHashMap<String, View.OnClickListener> buttons = new LinkedHashMap<>();
            buttons.put("交卷", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timeUpDialog.dismiss();
                }
            });
            timeUpDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    submitPaper();
                }
            });
            timeUpDialog.buttons = buttons;
            // The colour follows the pass test, green at or above passScore.
            if(score.compareTo(passScore) >= 0) {
                timeUpDialog.resultColor = ExamEndDialog.colorGreen;
            } else {
                timeUpDialog.resultColor = ExamEndDialog.colorRed;
            }
            timeUpDialog.score = score.intValue();
            timeUpDialog.content = "时间到";
            // While the activity is finishing the dialog is not shown, so no submission happens
            // from this path.
            if(!isFinishing())
                timeUpDialog.show();
        }
    }

    /**
     * 设置查看解析按钮的可见性
     */
    public void setAnalysisVisible(boolean visible) {
        if(analysisView == null) return;
        // Passing false makes the button visible, moves focus to it and, in MNKS, clicks it at
        // once. Passing true only shows the button when the pager is on its last page.
        if(!visible) {
            analysisView.setVisibility(View.VISIBLE);
            analysisView.requestFocus();
            if(examType == ExamType.EXAM_TYPE_MNKS) {//模拟考试直接查看解析
                analysisView.performClick();
            }
        } else {
            if(viewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {//当前是最后一道题
                analysisView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled only for request code 1001 with RESULT_OK and EXTRA_IS_CROSS set to true. The
        // shared video view then gets crossVideo(null, false) and restarts if it has
        // played to its end.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == 1001) {
                if(data != null && data.getBooleanExtra("EXTRA_IS_CROSS", false)) {
                    videoView.crossVideo(null, false);
                    if(videoView.playbackEnded)
                        videoView.restart();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only an unsubmitted mock exam asks for confirmation. Every other case falls back to the
        // default back behaviour.
        if(examType == ExamType.EXAM_TYPE_MNKS && !submitted) {
            if(exitDialog != null) {
                if(exitDialog.isShowing())
                    exitDialog.dismiss();
                exitDialog = null;
            }
            exitDialog = new TipDialog(this);
            // Counts the non-null questions that have a non-empty userDa. That number is shown in
            // the message.
            int count = 0;
            if(examDataList != null)
                for(ExamData examData : examDataList) {
                    if(examData != null && !AppUtils.isEmpty(examData.getUserDa()))
                        count++;
                }
            String answeredCount = String.valueOf(count);
            SpannableStringBuilder ssb = new SpannableStringBuilder("你已经回答了 " + answeredCount + " 题\n确定离开吗？");
            //字体
            Typeface typefaceTitle = Typeface.createFromAsset(getAssets(),
                    "fonts/garmetro-Regular.otf");
            Typeface typefaceTime = Typeface.createFromAsset(getAssets(),
                    "fonts/garmetro-Regular.otf");
            TypefaceStyleSpan systemTypeface = new TypefaceStyleSpan(
                    String.valueOf(typefaceTitle), typefaceTime);
            // Index 7 is just past the six-character prefix and its space, so the span covers only
            // the digits. A count of 12 styles characters 7 to 9 with the font span and 1.75 times
            // the size.
            ssb.setSpan(systemTypeface, 7, 7 + answeredCount.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.75f);
            ssb.setSpan(relativeSizeSpan, 7, 7 + answeredCount.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            exitDialog.message = ssb;
            LinkedHashMap<String, View.OnClickListener> buttons = new LinkedHashMap<>();
            buttons.put("离开", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    finish();
                }
            });
            buttons.put("继续考试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
            exitDialog.buttons = buttons;
            // The buttons keep their insertion order, so index 1 puts initial focus on the
            // continue-exam button rather than on leaving.
            exitDialog.focusIndex = 1;
            if(!isFinishing())
                exitDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Static helper that refreshes the screen for the page at position. It reads and writes the
     * activity's public fields, and it is the only place shown where the resume position is saved.
     */
    public static void showQuestion(ExamActivity context, int position) {
        // An empty or missing list or adapter returns early. The position itself is not
        // range-checked.
        if (context.examDataList == null || context.pagerAdapter == null || context.examDataList.size() == 0)
            return;
        ExamData examData = context.examDataList.get(position);
        if (examData != null) {
            // The counter is one-based. Position 0 of 50 shows "1/50".
            context.positionView.setText((position + 1) + "/" + context.pagerAdapter.getCount());
            // The progress key is written on every page shown. That is what loadExamData reads
            // back to resume the session.
            if (!TextUtils.isEmpty(context.cacheKey)) {
                AppDatabase.getInstance().putKvValue(context.cacheKey, examData.getBaseId());
            }
            // Both buttons are first reset to enabled, then disabled again at the ends. A
            // single-question list disables both of them.
            context.lastQuestionView.setTextColor(context.getResources().getColor(R.color.COLOR_F1F1F1));
            context.nextQuestionView.setTextColor(context.getResources().getColor(R.color.COLOR_F1F1F1));
            context.lastQuestionView.setBackgroundResource(R.drawable.exam_btn_color_bg);
            context.nextQuestionView.setBackgroundResource(R.drawable.exam_btn_color_bg);
            context.lastQuestionView.setFocusable(true);
            context.lastQuestionView.setClickable(true);
            context.nextQuestionView.setFocusable(true);
            context.nextQuestionView.setClickable(true);
            if (position == 0) {//第一页禁用上一题
                context.lastQuestionView.setTextColor(context.getResources().getColor(R.color.COLOR_66F1F1F1));
                context.lastQuestionView.setBackgroundResource(R.drawable.exam_btn_color_bg_alpha);
                context.lastQuestionView.setFocusable(false);
                context.lastQuestionView.setClickable(false);
            }
            if (position == context.pagerAdapter.getCount() - 1) {//最后一页禁用下一题
                context.nextQuestionView.setTextColor(context.getResources().getColor(R.color.COLOR_66F1F1F1));
                context.nextQuestionView.setBackgroundResource(R.drawable.exam_btn_color_bg_alpha);
                context.nextQuestionView.setFocusable(false);
                context.nextQuestionView.setClickable(false);
            }

            // The analysis button appears when analysisAlways is set or when this question already
            // has an answer, and is hidden otherwise.
            if (context.analysisAlways) {
                context.analysisView.setVisibility(View.VISIBLE);
            } else if (!AppUtils.isEmpty(examData.getUserDa())) {
                context.analysisView.setVisibility(View.VISIBLE);
            } else {
                context.analysisView.setVisibility(View.GONE);
            }

            ExamFragment currentFragment = context.pagerAdapter.getItem(position);

            if (!AppUtils.isEmpty(examData.getUserDa())) {
                // Only on the first call: an answered question focuses the next button, and an
                // unanswered one focuses option A if the fragment has it.
                if (context.focusFirst) {
                    context.nextQuestionView.requestFocus();
                }
            } else {
                if (context.focusFirst) {
                    if (currentFragment.tvOptionA != null)
                        currentFragment.tvOptionA.requestFocus();
                }
            }
            context.focusFirst = false;
            // A question with a video file passes the shared view to its fragment. Otherwise the
            // view is hidden and released, so a video from the previous page does not keep
            // playing.
            if (!AppUtils.isEmpty(examData.getVideoFile())) {
                currentFragment.playVideo(context.videoView);
            } else {
                if (context.videoView != null) {
                    context.videoView.setVisibility(View.GONE);
                    context.videoView.release();
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending handler messages are removed first, so no queued tick can reach views after
        // destroy. Then the task and the timer are cancelled.
        if(timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }
        if(countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if(countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // Releases the shared player. onPause only pauses it, and onResume resumes it.
        if(videoView != null) {
            videoView.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(this.videoView != null)
            this.videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // In MNKS, returning to the foreground moves leaveState from LEAVE_STOP back to
        // LEAVE_NONE. That includes the return after a submission, which had also set LEAVE_STOP.
        if(examType == ExamType.EXAM_TYPE_MNKS && leaveState == LEAVE_STOP) {
            leaveState = LEAVE_NONE;
        }
        if(this.videoView != null)
            this.videoView.play();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the mock exam records a stop. A state that is already LEAVE_STOP is left unchanged.
        if(examType == ExamType.EXAM_TYPE_MNKS) {
            if(leaveState == LEAVE_NONE) {
                leaveState = LEAVE_STOP;
            }
        }
    }
}
