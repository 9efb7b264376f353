/*
 * Builds the exam question page for an ExamFragment. onCreateView inflates the exam layout, binds
 * the question, image, media and option views onto the fragment, and fills them from the ExamData
 * passed in the arguments under "examData". When that data has a baseId but no question text, the
 * question is read from the question bank database. When examType is not EXAM_TYPE_MNKS, the
 * user's earlier answer is read from the user database. The question type then decides which
 * option views show and which tag icon the question gets, and an image or a video is shown when
 * the data names one. Page statistics and EventBus registration start with the view and stop in
 * onDestroyView.
 */
package com.garmetro.ybjk.tv.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.AppUtils;

import app.cache.AppDatabase;
import app.exam.listener.ExamButtonListener;
import app.exam.selection.ExamSelection;
import app.update.UpdateManager;
import app.update.UserManager;

import com.baidu.mobstat.StatService;
import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.exam.activity.ExamActivity;
import com.garmetro.ybjk.tv.exam.bean.ExamData;
import com.garmetro.ybjk.tv.exam.bean.ExamRecord;
import com.garmetro.ybjk.tv.exam.bean.ExamType;
import com.garmetro.ybjk.tv.exam.fragment.ExamFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;

/**
 * onCreateView casts this to ExamFragment, so any other subclass fails with a ClassCastException
 * when its view is created.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Host activity, stored in onCreate. Later steps use it as the Context for inflation,
     * resources and statistics, and as the target of the ExamActivity casts, so onCreate must run
     * before onCreateView, as the fragment lifecycle ensures.
     */
    public Context activity;

    public BaseFragment() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the stored activity and a null parent, so the container passed in is
        // ignored and the layout root's own layout parameters are dropped; the fragment manager
        // attaches the returned view.
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_exam, null);
        ExamFragment examFragment = (ExamFragment) this;
        examFragment.mTvQuestion = view.findViewById(R.id.tv_question);
        examFragment.ivImage = view.findViewById(R.id.iv_question);
        examFragment.tvImageText = view.findViewById(R.id.tv_enlarge_prompt);
        examFragment.flVideoContainer = view.findViewById(R.id.fl_media_container);
        examFragment.tvOptionA = view.findViewById(R.id.tv_option_A);
        examFragment.tvOptionB = view.findViewById(R.id.tv_option_B);
        examFragment.tvOptionC = view.findViewById(R.id.tv_option_C);
        examFragment.tvOptionD = view.findViewById(R.id.tv_option_D);
        examFragment.tvOptionE = view.findViewById(R.id.tv_option_E);
        examFragment.tvOptionF = view.findViewById(R.id.tv_option_F);
        examFragment.mTvOk = view.findViewById(R.id.tv_ok);
        // Without arguments nothing is filled, and only the click listeners at the end are set.
        if (examFragment.getArguments() != null) {
            ExamData examData = (ExamData) examFragment.getArguments().getSerializable("examData");
            examFragment.examData = examData;
            // A null examData or an empty baseId also skips all filling, including options, media
            // and restored answers.
            if (examData != null && !AppUtils.isEmpty(examData.getBaseId())) {
                // Fill in the question content from the question bank when it was not passed in
                if (AppUtils.isEmpty(examFragment.examData.getTm())) {
                    AppDatabase dbHelper = AppDatabase.getInstance();
                    String baseId = examFragment.examData.getBaseId();
                    String subjectType = examFragment.examData.getSubjectType();
                    String carType = examFragment.examData.getCarType();
                    // Looks up app_exam_base by BaseID; only the first matching row is used.
                    Cursor cursor = dbHelper.queryBaseDb("select BaseID,SortID,tm,tp,da,tx,EasyRank from app_exam_base where "
                            + " BaseID = '" + baseId + "'", null);
                    ExamData data = null;
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                // Car and subject types come from the passed-in data, not the row.
                                // EasyRank is read as a string and parsed, so a non-numeric value
                                // throws out of onCreateView, because this try has no catch.
                                data = new ExamData(cursor.getString(cursor.getColumnIndex("BaseID")),
                                        cursor.getInt(cursor.getColumnIndex("SortID")),
                                        cursor.getInt(cursor.getColumnIndex("tx")),
                                        cursor.getString(cursor.getColumnIndex("da")),
                                        cursor.getString(cursor.getColumnIndex("tm")),
                                        cursor.getString(cursor.getColumnIndex("tp")), carType, subjectType,
                                        Integer.valueOf(cursor.getString(cursor.getColumnIndex("EasyRank"))));
                            }
                        } finally {
                            // Closed in finally so the cursor is released even when building the
                            // row object throws.
                            cursor.close();
                        }
                    }
                    // Copies question text, picture, options, media files and EasyRank from the
                    // row-built object onto the passed-in examData, which keeps its own baseId,
                    // car type and subject type. With no matching row nothing changes and the
                    // question text stays empty.
                    if (data != null) {
                        examFragment.examData.setTm(data.getTm());
                        examFragment.examData.setTp(data.getTp());
                        examFragment.examData.setOptionA(data.getOptionA());
                        examFragment.examData.setOptionB(data.getOptionB());
                        examFragment.examData.setOptionC(data.getOptionC());
                        examFragment.examData.setOptionD(data.getOptionD());
                        examFragment.examData.setOptionE(data.getOptionE());
                        examFragment.examData.setOptionF(data.getOptionF());
                        examFragment.examData.setImageFile(data.getImageFile());
                        examFragment.examData.setVideoFile(data.getVideoFile());
                        examFragment.examData.setEasyRank(data.getEasyRank());
                    }
                }
                // Outside mock exams, restore the user's previous answer for this question
                if (((ExamActivity) examFragment.activity).examType != ExamType.EXAM_TYPE_MNKS) {
                    // Reaching this point required the host to cast to ExamActivity so that
                    // examType could be read.
                    AppDatabase dbHelper = AppDatabase.getInstance();
                    String subjectType = examFragment.examData.getSubjectType();
                    String carType = examFragment.examData.getCarType();
                    String baseId = examFragment.examData.getBaseId();
                    // Reads the stored app_exam_lx row for this question, matched on the static
                    // ExamSelection.sqh, the car type, the subject type and the BaseID.
                    Cursor cursor = dbHelper.queryUserDb("select BaseID as baseId,BaseDa as baseDa,UserDa as userDa,TotalTime as totalTime,RC as rc,EC as ec,RCC as rcc from app_exam_lx where sqh="
                            + ExamSelection.sqh + " and DriveType='" + carType + "' and TikuID='"
                            + subjectType + "' and BaseID ='" + baseId + "'", null);
                    ExamRecord record = null;
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                record = new ExamRecord();
                                record.setBaseID(cursor.getString(cursor.getColumnIndex("baseId")));
                                // R / W stand for the true / false answers
                                String baseDa = cursor.getString(cursor.getColumnIndex("baseDa"));
                                // This maps R and W to the same texts that options A and B show
                                // for tx 1; for example, a stored W becomes the text of option B.
                                // Any other value, such as a letter answer, is kept as it is.
                                if ("R".equals(baseDa)) {
                                    baseDa = "正确";
                                } else if ("W".equals(baseDa)) {
                                    baseDa = "错误";
                                }
                                record.setBaseDa(baseDa);
                                String userDa = cursor.getString(cursor.getColumnIndex("userDa"));
                                if ("R".equals(userDa)) {
                                    userDa = "正确";
                                } else if ("W".equals(userDa)) {
                                    userDa = "错误";
                                }
                                record.setUserDa(userDa);
                                record.setTotalTime(cursor.getLong(cursor.getColumnIndex("totalTime")));
                                record.setRC(cursor.getInt(cursor.getColumnIndex("rc")));
                                record.setEC(cursor.getInt(cursor.getColumnIndex("ec")));
                                record.setRCC(cursor.getInt(cursor.getColumnIndex("rcc")));
                            }
                        } catch (Exception e) {
                            // A read error is only logged. If it happens after the record was
                            // created, the partly filled record is still applied below.
                            e.printStackTrace();
                        } finally {
                            cursor.close();
                        }
                    }
                    // Only the user's answer and the RC and EC counts are copied onto examData.
                    if (record != null) {
                        examFragment.examData.setUserDa(record.getUserDa());
                        examFragment.examData.setEC(record.getEC());
                        examFragment.examData.setRC(record.getRC());
                    }
                }
                Drawable tagDrawable;
                // tx 1 is true/false with only A and B shown, tx 2 is single choice and tx 3 is
                // multiple choice with the OK button shown. For 2 and 3, showOptionText decides what
                // each option view shows. Any other tx gets no tag icon and leaves the option
                // views as inflated.
                if (examFragment.examData.getTx() == 1) {
                    examFragment.tvOptionA.setVisibility(View.VISIBLE);
                    examFragment.tvOptionB.setVisibility(View.VISIBLE);
                    examFragment.tvOptionC.setVisibility(View.GONE);
                    examFragment.tvOptionD.setVisibility(View.GONE);
                    examFragment.tvOptionE.setVisibility(View.GONE);
                    examFragment.tvOptionF.setVisibility(View.GONE);
                    examFragment.mTvOk.setVisibility(View.GONE);
                    examFragment.tvOptionA.setText("正确");
                    examFragment.tvOptionB.setText("错误");
                    // Puts the A and B badge drawables at the start of the two true/false options.
                    examFragment.tvOptionA.setCompoundDrawablesWithIntrinsicBounds(examFragment.getResources()
                            .getDrawable(R.drawable.option_btn_a_n), null, null, null);
                    examFragment.tvOptionB.setCompoundDrawablesWithIntrinsicBounds(examFragment.getResources()
                            .getDrawable(R.drawable.option_btn_b_n), null, null, null);
                    tagDrawable = examFragment.activity.getResources().getDrawable(R.drawable.icon_tag_pd);
                } else if (examFragment.examData.getTx() == 2) {
                    examFragment.showOptionText(examFragment.examData.getOptionA(), examFragment.tvOptionA, R.drawable.option_btn_a_n);
                    examFragment.showOptionText(examFragment.examData.getOptionB(), examFragment.tvOptionB, R.drawable.option_btn_b_n);
                    examFragment.showOptionText(examFragment.examData.getOptionC(), examFragment.tvOptionC, R.drawable.option_btn_c_n);
                    examFragment.showOptionText(examFragment.examData.getOptionD(), examFragment.tvOptionD, R.drawable.option_btn_d_n);
                    examFragment.showOptionText(examFragment.examData.getOptionE(), examFragment.tvOptionE, R.drawable.option_btn_e_n);
                    examFragment.showOptionText(examFragment.examData.getOptionF(), examFragment.tvOptionF, R.drawable.option_btn_f_n);
                    examFragment.mTvOk.setVisibility(View.GONE);
                    tagDrawable = examFragment.activity.getResources().getDrawable(R.drawable.icon_tag_dx);
                } else if (examFragment.examData.getTx() == 3) {
                    examFragment.showOptionText(examFragment.examData.getOptionA(), examFragment.tvOptionA, R.drawable.option_btn_a_n);
                    examFragment.showOptionText(examFragment.examData.getOptionB(), examFragment.tvOptionB, R.drawable.option_btn_b_n);
                    examFragment.showOptionText(examFragment.examData.getOptionC(), examFragment.tvOptionC, R.drawable.option_btn_c_n);
                    examFragment.showOptionText(examFragment.examData.getOptionD(), examFragment.tvOptionD, R.drawable.option_btn_d_n);
                    examFragment.showOptionText(examFragment.examData.getOptionE(), examFragment.tvOptionE, R.drawable.option_btn_e_n);
                    examFragment.showOptionText(examFragment.examData.getOptionF(), examFragment.tvOptionF, R.drawable.option_btn_f_n);
                    examFragment.mTvOk.setVisibility(View.VISIBLE);
                    tagDrawable = examFragment.activity.getResources().getDrawable(R.drawable.icon_tag_duox);
                } else {
                    tagDrawable = null;
                }
                // Certain test accounts see the correct answer appended to the question
                boolean showAnswerInQuestion = false;
                // Only a logged-in user with a non-empty ID other than "0" can qualify. The two
                // listed IDs always qualify; any other ID must parse as an integer from 100001 to
                // 100999 inclusive. For example, 100500 qualifies and 101000 does not, while a
                // non-numeric ID throws NumberFormatException, which is caught and leaves the flag
                // false.
                if (UserManager.isLoggedIn()) {
                    String userId = UserManager.getUserSqh();
                    if (!AppUtils.isEmpty(userId) && !TextUtils.equals(userId, "0")) {
                        if ("9999".equals(userId) || "1188618".equals(userId)) {
                            showAnswerInQuestion = true;
                        } else {
                            try {
                                showAnswerInQuestion = Integer.parseInt(userId) >= 100001
                                        && Integer.parseInt(userId) <= 100999;
                            } catch (Exception e) {
                                e.printStackTrace();
                                showAnswerInQuestion = false;
                            }
                        }
                    }
                }
                if (showAnswerInQuestion) {
                    // Appends the correct answer in brackets and turns the true and false answer
                    // texts into A and B to match the option letters. A tx 1 question whose da is
                    // the true text therefore ends with 【A】, while letter answers of other types
                    // pass through unchanged.
                    examFragment.setSpannedText(examFragment.mTvQuestion,
                            examFragment.examData.getTm() + "【"
                                    + examFragment.examData.getDa().replace("正确", "A").replace("错误", "B") + "】",
                            tagDrawable);
                } else {
                    examFragment.setSpannedText(examFragment.mTvQuestion, examFragment.examData.getTm(), tagDrawable);
                }
                // Image and video are checked in this order, so at most one kind of media is
                // shown, and an image wins when both are named.
                if (!AppUtils.isEmpty(examFragment.examData.getImageFile())) {
                    examFragment.tvImageText.setVisibility(View.VISIBLE);
                    examFragment.tvImageText.setText("按OK键放大图片");
                    examFragment.ivImage.setVisibility(View.VISIBLE);
                    // A file missing under UpdateManager.imgDir goes to loadImage instead of being
                    // decoded.
                    if (new File(UpdateManager.imgDir + examFragment.examData.getImageFile()).exists()) {
                        if (examFragment.examData != null && examFragment.ivImage != null) {
                            String imagePath = UpdateManager.imgDir + examFragment.examData.getImageFile();
                            examFragment.ivImage.setVisibility(View.VISIBLE);
                            Bitmap bitmap;
                            if (!AppUtils.isEmpty(imagePath)) {
                                try {
                                    // decodeFile returns null for a file it cannot decode rather
                                    // than throwing, and that null leads to loadImage below.
                                    bitmap = BitmapFactory.decodeFile(imagePath);
                                } catch (OutOfMemoryError e) {
                                    // Retry at half resolution
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // inSampleSize 2 halves both width and height, so a 2000x1500
                                    // image decodes to 1000x750 and uses a quarter of the memory.
                                    options.inSampleSize = 2;
                                    bitmap = BitmapFactory.decodeFile(imagePath, options);
                                }
                            } else {
                                bitmap = null;
                            }
                            // Set even when null, so imgBitmap always reflects the current
                            // image result.
                            examFragment.imgBitmap = bitmap;
                            if (bitmap != null) {
                                examFragment.ivImage.setImageBitmap(bitmap);
                                // Only a decoded bitmap gets the ExamButtonListener click handler.
                                examFragment.ivImage.setOnClickListener(new ExamButtonListener(examFragment));
                            } else {
                                examFragment.loadImage();
                            }
                        }
                    } else {
                        examFragment.loadImage();
                    }
                } else if (!AppUtils.isEmpty(examFragment.examData.getVideoFile())) {
                    // Video questions hide the image view but keep the prompt text visible.
                    examFragment.tvImageText.setVisibility(View.VISIBLE);
                    examFragment.tvImageText.setText("按OK键放大视频");
                    examFragment.ivImage.setVisibility(View.GONE);
                    if (examFragment.examData != null) {
                        Context context = examFragment.activity;
                        // Playback uses the videoView owned by ExamActivity and starts only when
                        // getUserVisibleHint is true, so a page that is not currently visible does
                        // not start the video.
                        if (context != null && examFragment.getUserVisibleHint()) {
                            examFragment.playVideo(((ExamActivity) context).videoView);
                        }
                    }
                } else {
                    examFragment.ivImage.setVisibility(View.GONE);
                    examFragment.tvImageText.setVisibility(View.GONE);
                }
                // A restored or passed-in user answer is shown against da. Without one, when the
                // activity's analysisAlways is set, da is passed as both the correct answer and
                // the user answer, so the answer is displayed without any user choice.
                if (!TextUtils.isEmpty(examFragment.examData.getUserDa())) {
                    examFragment.showAnswers(examFragment.examData.getDa(), examFragment.examData.getUserDa(),
                            examFragment.examData.getTx());
                } else if (((ExamActivity) examFragment.activity).analysisAlways) {
                    examFragment.showAnswers(examFragment.examData.getDa(), examFragment.examData.getDa(),
                            examFragment.examData.getTx());
                }
            }
        }
        // These listeners are set even when there were no arguments or no baseId, so option and OK
        // clicks always reach the ExamFragment.
        examFragment.tvOptionA.setOnClickListener(examFragment);
        examFragment.tvOptionB.setOnClickListener(examFragment);
        examFragment.tvOptionC.setOnClickListener(examFragment);
        examFragment.tvOptionD.setOnClickListener(examFragment);
        examFragment.tvOptionE.setOnClickListener(examFragment);
        examFragment.tvOptionF.setOnClickListener(examFragment);
        examFragment.mTvOk.setOnClickListener(examFragment);
        // Statistics start here under the concrete class name and end in onDestroyView, so each
        // created view is tracked from creation to destruction.
        StatService.onPageStart(activity, getClass().getSimpleName());
        // Registered once per view and unregistered in onDestroyView; registering the same object
        // twice would make EventBus throw.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        StatService.onPageEnd(activity, getClass().getSimpleName());
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseEvent(Object msg) {
    }
}
