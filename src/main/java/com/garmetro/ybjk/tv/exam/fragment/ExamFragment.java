/*
 * Shows one exam question and handles the user's answer to it. loadImage, showOptionText and
 * playVideo draw the question. Option clicks go through onClick to onOptionSelected and then to
 * submitAnswer. submitAnswer marks every option through showAnswers and markOption and records the
 * result on examData. Outside mock exams it also writes practice statistics to the user database;
 * inside them it updates the host ExamActivity's score and error score, and may submit the paper
 * or show a fail dialog. A StudyModeEvent delivered on the main thread reveals or hides the
 * answers of a question not yet answered.
 */
package com.garmetro.ybjk.tv.exam.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.util.AppUtils;

import app.cache.AppDatabase;
import app.exam.selection.ExamSelection;
import app.exam.dialog.ExamEndDialog;
import app.exam.dialog.ImageDetailDialog;
import c.f.b.a.event.StudyModeEvent;
import app.update.PlayerManager;
import app.text.spans.DrawableSpan;
import c.f.b.a.h.examui.DismissClickListener;
import c.f.b.a.h.examui.FocusNextRunnable;
import c.f.b.a.h.examui.ResetExamClickListener;
import c.f.b.a.h.examui.SubmitClickListener;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.exam.activity.ExamActivity;
import com.garmetro.ybjk.tv.exam.bean.ExamData;
import com.garmetro.ybjk.tv.exam.bean.ExamType;
import com.garmetro.ybjk.tv.exam.bean.Mp4Resource;
import com.garmetro.ybjk.tv.fragment.BaseFragment;
import com.garmetro.ybjk.tv.widget.video.CustomVideoView;
import com.tencent.bugly.crashreport.BuglyLog;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens for clicks on the six option views and the OK button; onClick maps each option id to its
 * letter and to its normal and pressed icons.
 */
public class ExamFragment extends BaseFragment implements View.OnClickListener{

    public TextView tvOptionA;
    public TextView tvOptionB;
    public TextView tvOptionC;
    public TextView tvOptionD;
    public TextView tvOptionE;
    public TextView tvOptionF;
    public ImageView ivImage;
    public TextView tvImageText;
    public FrameLayout flVideoContainer;
    public TextView mTvOk;
    public TextView mTvQuestion;

    public ExamData examData;
    /**
     * Decoded question image, held here, recycled in onDestroyView and read again at click time by
     * the image's detail-dialog listener.
     */
    public Bitmap imgBitmap;
    public boolean videoInRight = false; //视频控件或题目数据缺失、未能播放时置为 true


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_option_A:
                onOptionSelected("A",tvOptionA,R.drawable.option_btn_a_n,R.drawable.option_btn_a_p);
                break;
            case R.id.tv_option_B:
                onOptionSelected("B",tvOptionB,R.drawable.option_btn_b_n,R.drawable.option_btn_b_p);
                break;
            case R.id.tv_option_C:
                onOptionSelected("C",tvOptionC,R.drawable.option_btn_c_n,R.drawable.option_btn_c_p);
                break;
            case R.id.tv_option_D:
                onOptionSelected("D",tvOptionD,R.drawable.option_btn_d_n,R.drawable.option_btn_d_p);
                break;
            case R.id.tv_option_E:
                onOptionSelected("E",tvOptionE,R.drawable.option_btn_e_n,R.drawable.option_btn_e_p);
                break;
            case R.id.tv_option_F:
                onOptionSelected("F",tvOptionF,R.drawable.option_btn_f_n,R.drawable.option_btn_f_p);
                break;
            // OK submits the letters currently selected; submitAnswer ignores an empty string, so
            // pressing it with nothing selected does nothing.
            case R.id.tv_ok:
                String userDa = getSelectedAnswers();
                submitAnswer(userDa);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the bitmap's pixel memory once the view is gone; clearing the field keeps later
        // reads from getting a recycled bitmap.
        if (imgBitmap != null && !imgBitmap.isRecycled()){
            imgBitmap.recycle();
            imgBitmap = null;
        }
    }

    /**
     * Runs on the main thread because it changes views; a question that already has a user answer
     * is left alone so its marks stay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StudyModeEvent event){
        if (examData == null){
            return;
        }
        if (AppUtils.isEmpty(examData.getUserDa())){
            if (event.enabled){
                // Passing the right answer as both arguments ticks every correct option and
                // crosses none; for example da "AB" ticks A and B.
                showAnswers(examData.getDa(),examData.getDa(),examData.getTx());
            } else {
                // Turning study mode off undoes showAnswers: options become focusable and enabled
                // again, the OK button returns only for type 3, and each option gets its normal
                // icon and colour back.
                int type = examData.getTx();
                tvOptionA.setFocusable(true);
                tvOptionB.setFocusable(true);
                tvOptionC.setFocusable(true);
                tvOptionD.setFocusable(true);
                tvOptionE.setFocusable(true);
                tvOptionF.setFocusable(true);
                tvOptionA.setEnabled(true);
                tvOptionB.setEnabled(true);
                tvOptionC.setEnabled(true);
                tvOptionD.setEnabled(true);
                tvOptionE.setEnabled(true);
                tvOptionF.setEnabled(true);
                if (type == 3){
                    mTvOk.setVisibility(View.VISIBLE);
                }else {
                    mTvOk.setVisibility(View.GONE);
                }
                setNormalOption(tvOptionA, R.drawable.option_btn_a_n);
                setNormalOption(tvOptionB, R.drawable.option_btn_b_n);
                setNormalOption(tvOptionC, R.drawable.option_btn_c_n);
                setNormalOption(tvOptionD, R.drawable.option_btn_d_n);
                setNormalOption(tvOptionE, R.drawable.option_btn_e_n);
                setNormalOption(tvOptionF, R.drawable.option_btn_f_n);
            }
        }
    }

    /**
     * Without an icon the text is set plainly; otherwise three spaces are prefixed and the first
     * is covered by the icon span, leaving two spaces between icon and text.
     */
    public final void setSpannedText(TextView textView, String text, Drawable ico) {
        if (ico == null) {
            textView.setText(text);
        } else {
            // Bounds come from the icon's minimum size, so the span has a defined area to draw
            // into.
            ico.setBounds(0, 0, ico.getMinimumWidth(), ico.getMinimumHeight());
            SpannableString ss = new SpannableString("   " + text);
            DrawableSpan designSpan = new DrawableSpan(ico);
            ss.setSpan(designSpan, 0, 1, 1);
            textView.setText(ss);
        }
    }

    /**
     * 加载图片
     */
    public final void loadImage() {
        if (examData == null){
            return;
        }
        // Example: image file "12.jpg" gives "images/exam/12.jpg"; if that asset is missing,
        // "images/exam/12.webp" is used instead.
        String imageFile = "images/exam/" + examData.getImageFile();
        //原图不存在时改用WebP格式
        imageFile = AppUtils.assetExists(activity, imageFile) ? imageFile : imageFile.replace(".jpg", ".webp").replace(".png", ".webp");
        // This local shadows the field; the field is set only after decoding ends, whether or not
        // decoding worked.
        Bitmap imgBitmap = null;
        if (AppUtils.isEmpty(imageFile)) {
            imgBitmap = null;
        } else {
            AssetManager am = activity.getResources().getAssets();
            InputStream inputStream = null;
            try {
                inputStream = am.open(imageFile);
                imgBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                // On out-of-memory the image is decoded again at half width and half height, a
                // quarter of the pixels; a 2000x1000 image comes back as 1000x500.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                if (inputStream != null) {
                    // The failed decode consumed the stream, so the retry reads the asset afresh;
                    // the spent stream is closed even when the asset cannot be opened again.
                    try (InputStream spentStream = inputStream; InputStream retryStream = am.open(imageFile)) {
                        imgBitmap = BitmapFactory.decodeStream(retryStream, null, options);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }

        // Stores the result, possibly null, for onDestroyView and the detail dialog.
        this.imgBitmap = imgBitmap;
        if (imgBitmap != null) {
            ivImage.setImageBitmap(imgBitmap);
            // Tapping the image opens a detail dialog with the bitmap read from the field at click
            // time.
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageDetailDialog dialog = new ImageDetailDialog(getActivityContext(ExamFragment.this));
                    dialog.image = ExamFragment.this.imgBitmap;
                    dialog.show();
                }
            });
        } else {
            // With no bitmap, both the image and its caption text are hidden.
            ivImage.setVisibility(View.GONE);
            tvImageText.setVisibility(View.GONE);
        }
    }

    /**
     * 显示选项文字
     */
    public final void showOptionText(String content, TextView textView, int icoRes){
        // Empty content hides the option, so only options with text are shown; the icon is placed
        // before the text.
        if (!AppUtils.isEmpty(content)){
            textView.setText(content);
            textView.setVisibility(View.VISIBLE);
            Drawable enableDrawable = getResources().getDrawable(icoRes);
            textView.setCompoundDrawablesWithIntrinsicBounds(enableDrawable, null, null, null);
        }else {
            textView.setVisibility(View.GONE);
        }
    }

    public final void onOptionSelected(String option, TextView optionTV, int norId, int sId){
        if (examData == null){
            return;
        }
        // Types 1 and 2 take one answer and submit it on the first press. For type 3 each press
        // toggles the option's selected state and swaps between its normal (norId) and pressed
        // (sId) icon. Other types do nothing.
        int type = examData.getTx();
        if (type == 1 || type == 2) {
            submitAnswer(option);
        }else if (type == 3){
            if (optionTV.isSelected()) {
                optionTV.setSelected(false);
                Drawable enableDrawable = getResources().getDrawable(norId);
                optionTV.setCompoundDrawablesWithIntrinsicBounds(enableDrawable, null, null, null);

            } else {
                optionTV.setSelected(true);
                Drawable enableDrawable = getResources().getDrawable(sId);
                optionTV.setCompoundDrawablesWithIntrinsicBounds(enableDrawable, null, null, null);
            }

            // The OK button stays grey, unfocusable and unclickable while no option is selected,
            // and becomes active once at least one is.
            String answer = getSelectedAnswers();
            if (answer.length() == 0){
                mTvOk.setTextColor(getResources().getColor(R.color.COLOR_66F1F1F1));
                mTvOk.setBackgroundResource(R.drawable.exam_btn_color_bg_alpha);
                mTvOk.setFocusable(false);
                mTvOk.setClickable(false);
            }else {
                mTvOk.setTextColor(getResources().getColor(R.color.COLOR_F1F1F1));
                mTvOk.setBackgroundResource(R.drawable.exam_btn_color_bg);
                mTvOk.setFocusable(true);
                mTvOk.setClickable(true);

            }
        }

    }

    /**
     * 提交答案
     */
    public final void submitAnswer(String userDa) {
        if (examData ==null){
            return;
        }
        if (AppUtils.isEmpty(userDa)) {
            //未做题
            return;
        }
        // Marks options with the raw letters; markOption converts type 1 letters itself, so this
        // must run before userDa is converted below.
        showAnswers(examData.getDa(), userDa, examData.getTx());
        // showAnswers makes every option unfocusable, so focus is handed to the host's pager.
        ViewGroup viewGroup = ((ExamActivity)activity).viewPager;
        if (viewGroup != null){
            viewGroup.requestFocus();
        }
        // For type 1 the letters A and B become the labels 正确 and 错误, so the comparison with
        // getDa() below is label against label; pressing A when the answer is 正确 counts as right.
        if (examData.getTx() == 1) {
            if ("A".equals(userDa)) {
                userDa = "正确";
            } else if ("B".equals(userDa)) {
                userDa = "错误";
            }
        }
        examData.setUserDa(userDa);

        //非模拟考试--练习-
        if (((ExamActivity)activity).examType != ExamType.EXAM_TYPE_MNKS){
            AppDatabase database = AppDatabase.getInstance();
            ExamData data = examData;
            if (data != null) {
                //查询本题已有的练习记录
                List<String> args = new ArrayList<>();
                // A row is matched by SQH and BaseID, narrowed by DriveType and TikuID when those
                // are non-empty and by SortID when it is non-zero; SQH and SortID are appended as
                // text, the rest are bound arguments.
                StringBuilder sql = new StringBuilder("select id from app_exam_lx where SQH=");
                sql.append(ExamSelection.sqh);
                sql.append(" and BaseID=?");
                args.add(String.valueOf(data.getBaseId()));
                if (!TextUtils.isEmpty(data.getCarType())) {
                    sql.append(" and DriveType=?");
                    args.add(data.getCarType());
                }
                if (!TextUtils.isEmpty(data.getSubjectType())) {
                    sql.append(" and TikuID=?");
                    args.add(data.getSubjectType());
                }
                if (data.getSortId() != 0) {
                    sql.append(" and SortID=");
                    sql.append(data.getSortId());
                }
                Cursor cursor = database.queryUserDb(sql.toString(), args.toArray(new String[0]));
                // id stays 0 when no row matches or reading the cursor fails, which selects the
                // insert branch below.
                int id = 0;
                if (cursor != null) {
                    try {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            id = cursor.getInt(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }

                //判断题答案以 R/W 保存
                String userAnswer = data.getUserDa();
                if ("正确".equals(userAnswer)) {
                    userAnswer = "R";
                } else if ("错误".equals(userAnswer)) {
                    userAnswer = "W";
                }
                String baseAnswer = data.getDa();
                if ("正确".equals(baseAnswer)) {
                    baseAnswer = "R";
                } else if ("错误".equals(baseAnswer)) {
                    baseAnswer = "W";
                }
                // Right or wrong is judged on the unconverted answers, ignoring letter case.
                boolean isRight = data.getDa() != null && data.getDa().equalsIgnoreCase(data.getUserDa());
                // A new row starts at RC=1, EC=0, RCC=1 for a right answer, or RC=0, EC=1, RCC=0
                // for a wrong one, with DT set to the current time in milliseconds.
                if (id == 0) {
                    database.execUserSql("insert into app_exam_lx (sqh,DriveType,TikuID,SortID,BaseID,BaseDa,UserDa,ServerTime,RC,EC,RCC,DT,TotalTime) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{ExamSelection.sqh, data.getCarType(), data.getSubjectType(),
                            data.getSortId(), data.getBaseId(), baseAnswer, userAnswer, 0,
                            isRight ? 1 : 0, isRight ? 0 : 1, isRight ? 1 : 0,
                            new Date().getTime(), 0});
                } else if (isRight) {
                    // A right answer adds one to RC and to RCC; a wrong one adds one to EC and
                    // resets RCC to 0. So RCC counts right answers since the last wrong one:
                    // right, right, wrong, right leaves RC=3, EC=1, RCC=1.
                    database.execUserSql("update app_exam_lx set SQH=?,DriveType=?,TikuID=?,SortID=?,BaseID=?,BaseDa=?,UserDa=?,ServerTime=0,RC=RC+1,RCC=RCC+1,DT=?,TotalTime=? where id=?",
                            new Object[]{ExamSelection.sqh, data.getCarType(), data.getSubjectType(),
                            data.getSortId(), data.getBaseId(), baseAnswer, userAnswer,
                            new Date().getTime(), 0, id});
                } else {
                    database.execUserSql("update app_exam_lx set SQH=?,DriveType=?,TikuID=?,SortID=?,BaseID=?,BaseDa=?,UserDa=?,ServerTime=0,EC=EC+1,RCC=0,DT=?,TotalTime=? where id=?",
                            new Object[]{ExamSelection.sqh, data.getCarType(), data.getSubjectType(),
                            data.getSortId(), data.getBaseId(), baseAnswer, userAnswer,
                            new Date().getTime(), 0, id});
                }
            }
        }

        // Compares against the converted userDa, so type 1 compares labels; for type 3 the A–F
        // order from getSelectedAnswers must match the stored answer exactly.
        if (TextUtils.equals(examData.getDa(), userDa)) {
            // The counters on examData are raised in every mode, apart from the database row.
            examData.setRC(examData.getRC() + 1);
            ((ExamActivity)activity).setAnalysisVisible(true);
            // In the mock exam each right answer adds the question's fen to score, and the paper
            // is submitted once all questions are answered; nothing is added when score is null.
            if (((ExamActivity)activity).examType == ExamType.EXAM_TYPE_MNKS) {
                ExamActivity examActivity = (ExamActivity) activity;
                BigDecimal fen = examData.getFen();
                BigDecimal rightScore = examActivity.score;
                if (rightScore != null) {
                    examActivity.score = rightScore.add(fen);
                    if (examActivity.isAllAnswered()) {
                        examActivity.submitPaper();
                    }
                }
            }
            //答对后自动跳到下一题
            ExamActivity hostActivity = (ExamActivity) activity;
            // Moves on only when the current page is not the last, posting the move 250 ms later;
            // this runs in every exam type.
            ViewPager viewPager = hostActivity.viewPager;
            if (viewPager != null && hostActivity.pagerAdapter != null
                    && viewPager.getCurrentItem() < hostActivity.pagerAdapter.getCount() - 1) {
                hostActivity.viewPager.postDelayed(new FocusNextRunnable(hostActivity), 250L);
            }
        }else {
            // A wrong answer raises EC and hides the analysis through setAnalysisVisible(false).
            examData.setEC(examData.getEC() + 1);
            ((ExamActivity)activity).setAnalysisVisible(false);
            if (((ExamActivity)activity).examType == ExamType.EXAM_TYPE_MNKS) {
                ExamActivity examActivity = (ExamActivity) activity;
                BigDecimal fen = examData.getFen();
                BigDecimal errorScore = examActivity.errorScore;
                // A wrong answer adds its score to errorScore. If every question is answered, the
                // exam is submitted. Otherwise, once errorScore is strictly above scoreDiff,
                // the fail dialog appears, but only once because failDialogShown is set.
                if (errorScore != null) {
                    // Example: scoreDiff 10 and fen 2; the sixth wrong answer brings errorScore to
                    // 12, above 10, so the dialog appears then and not after the fifth, since 10
                    // is not above 10.
                    examActivity.errorScore = errorScore.add(fen);
                    if (examActivity.isAllAnswered()) {
                        examActivity.submitPaper();
                    } else if (examActivity.scoreDiff.compareTo(examActivity.errorScore) < 0 && !examActivity.failDialogShown) {
                        //扣分超过上限，提示不合格
                        Dialog dialog = examActivity.failDialog;
                        // Any earlier fail dialog is dismissed and dropped before a new one is
                        // built.
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                examActivity.failDialog.dismiss();
                            }
                            examActivity.failDialog = null;
                        }
                        examActivity.failDialog = new ExamEndDialog(examActivity);
                        // LinkedHashMap keeps the three buttons in insertion order: continue,
                        // retake, submit.
                        LinkedHashMap<String, View.OnClickListener> buttons = new LinkedHashMap<>();
                        buttons.put("继续", new DismissClickListener(examActivity));
                        buttons.put("重考", new ResetExamClickListener(examActivity));
                        buttons.put("交卷", new SubmitClickListener(examActivity));
                        ExamEndDialog endDialog = examActivity.failDialog;
                        endDialog.buttons = buttons;
                        endDialog.resultColor = ExamEndDialog.colorRed;
                        // intValue drops the fraction, so a score of 89.5 is shown as 89.
                        endDialog.score = examActivity.score.intValue();
                        endDialog.focusIndex = 2;
                        endDialog.content = "很抱歉，您已不合格";
                        // The dialog is shown, and failDialogShown set, only while the activity is
                        // not finishing; otherwise the flag stays false and a later wrong answer
                        // tries again.
                        if (!examActivity.isFinishing()) {
                            examActivity.failDialogShown = true;
                            examActivity.failDialog.show();
                        }
                    }
                }
            }
        }

    }



    /**
     * Letters are added in fixed A–F order whatever the press order, so picking C then A gives
     * "AC"; nothing selected gives an empty string.
     */
    public final String getSelectedAnswers() {
        StringBuilder answers = new StringBuilder();
        if (tvOptionA.isSelected()) answers.append("A");
        if (tvOptionB.isSelected()) answers.append("B");
        if (tvOptionC.isSelected()) answers.append("C");
        if (tvOptionD.isSelected()) answers.append("D");
        if (tvOptionE.isSelected()) answers.append("E");
        if (tvOptionF.isSelected()) answers.append("F");
        return answers.toString();
    }

    /**
     * 显示答案
     */
    public final void showAnswers(String rightDa, String userDa, int type) {
        // Locks the question: every option loses focus and enabled state and the OK button is
        // hidden before each option is marked.
        tvOptionA.setFocusable(false);
        tvOptionB.setFocusable(false);
        tvOptionC.setFocusable(false);
        tvOptionD.setFocusable(false);
        tvOptionE.setFocusable(false);
        tvOptionF.setFocusable(false);
        tvOptionA.setEnabled(false);
        tvOptionB.setEnabled(false);
        tvOptionC.setEnabled(false);
        tvOptionD.setEnabled(false);
        tvOptionE.setEnabled(false);
        tvOptionF.setEnabled(false);
        mTvOk.setVisibility(View.GONE);

        markOption(rightDa, userDa, "A", type, tvOptionA, R.drawable.option_btn_a_right);
        markOption(rightDa, userDa, "B", type, tvOptionB, R.drawable.option_btn_b_right);
        markOption(rightDa, userDa, "C", type, tvOptionC, R.drawable.option_btn_c_right);
        markOption(rightDa, userDa, "D", type, tvOptionD, R.drawable.option_btn_d_right);
        markOption(rightDa, userDa, "E", type, tvOptionE, R.drawable.option_btn_e_right);
        markOption(rightDa, userDa, "F", type, tvOptionF, R.drawable.option_btn_f_right);
    }

    /**
     * 标记答案选项，正确打勾，错误打叉
     */
    public final void markOption(String rightDa, String userDa, String da, int type, TextView optionTV, int rightImg) {
        // For type 1 both the user's letter and this option's letter become the labels, so they
        // can be found in a rightDa stored as 正确 or 错误.
        if (type == 1) {
            if ("A".equals(userDa)) {
                userDa = "正确";
            } else if ("B".equals(userDa)) {
                userDa = "错误";
            }
            if ("A".equals(da)) {
                da = "正确";
            } else if ("B".equals(da)) {
                da = "错误";
            }
        }
        // The checks use contains, so multi-answer strings such as "AC" mark each letter
        // separately. A correct option the user picked gets a tick. A correct option the user
        // missed is coloured green with the option's own "_right" icon, passed in as rightImg. A
        // wrong option the user picked gets a cross. An option that is neither correct nor picked
        // keeps its current look.
        if (userDa.contains(da) && rightDa.contains(da)) {
            // Example: rightDa "ABD", userDa "AC" gives A the tick, turns B and D green with their
            // own right icons, turns C red with the cross, and leaves E and F as they were.
            optionTV.setTextColor(Color.parseColor("#32C45D"));
            optionTV.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.option_btn_right), null, null, null);
        }
        if (!userDa.contains(da) && rightDa.contains(da)) {
            optionTV.setTextColor(Color.parseColor("#32C45D"));
            optionTV.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(rightImg), null, null, null);
        }
        if (userDa.contains(da) && !rightDa.contains(da)) {
            optionTV.setTextColor(Color.parseColor("#FF4D4D"));
            optionTV.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.option_btn_wrong), null, null, null);
        }
    }

    /**
     * Restores the unanswered look: text colour #F1F1F1 and the given normal icon.
     */
    public final void setNormalOption(TextView textView, int res){
        textView.setTextColor(Color.parseColor("#F1F1F1"));
        textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(res), null, null, null);
    }

    /**
     * Static accessor for the fragment's activity field, used by the image click listener to build
     * its dialog.
     */
    public static Context getActivityContext(ExamFragment fragment) {
        return fragment.activity;
    }

    /**
     * 播放视频
     */
    public void playVideo(CustomVideoView videoView){
        // Needs both a video view and a question; otherwise only videoInRight is set and nothing
        // is attached.
        if (videoView != null && examData != null){
            Mp4Resource resource = new Mp4Resource();
            resource.setContext(activity);
            int resId;
            String data;
            resId = resource.getMp4Resource(examData.getVideoFile());
            // data stays null, so the log shows name=null and bindVideo receives null; playback
            // rests on the raw resource id alone.
            data = null;


            if (resId != 0){
                BuglyLog.d("video", "CustomVideoView initVideo()：resId=" + resId + " name=" + data);
                videoView.bindVideo(data,null,false);
                PlayerManager playerManager = PlayerManager.getInstance();
                Context context = videoView.context;
                PlayerView playerView = videoView.playerView;
                Player.EventListener eventListener = videoView.eventListener;
                // The shared player is released and rebuilt for each clip and bound to this view's
                // PlayerView. The listener is removed before being added, so it is registered only
                // once.
                playerManager.release();
                playerManager.initPlayer(context);
                playerManager.playerView = playerView;
                playerView.setPlayer(playerManager.player);
                playerManager.player.removeListener(eventListener);
                playerManager.player.addListener(eventListener);
                // The raw data source is opened only to resolve the resource id into the URI given
                // to the media source; getUri is read before close, because the source reports its
                // URI only while open.
                RawResourceDataSource rawDataSource = new RawResourceDataSource(context);
                Uri uri = RawResourceDataSource.buildRawResourceUri(resId);
                DataSpec dataSpec = new DataSpec(uri);
                try {
                    rawDataSource.open(dataSpec);
                } catch (RawResourceDataSource.RawResourceDataSourceException e) {
                    e.printStackTrace();
                }
                DefaultDataSourceFactory factory = new DefaultDataSourceFactory(context, playerManager.getUserAgent(context));
                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(factory)
                        .createMediaSource(rawDataSource.getUri());
                try {
                    rawDataSource.close();
                } catch (RawResourceDataSource.RawResourceDataSourceException e) {
                    e.printStackTrace();
                }
                //循环播放
                LoopingMediaSource loopingSource = new LoopingMediaSource(mediaSource, 2147483646);
                // The loop count is one below Integer.MAX_VALUE, and playback starts as soon as
                // the player is ready.
                playerManager.player.prepare(loopingSource);
                playerManager.player.setPlayWhenReady(true);
            }
            // A view can have only one parent, so the video view is detached from any earlier
            // container before being added here. This also happens when no resource id was found,
            // so the view is shown without a newly prepared player.
            ViewGroup parentView = (ViewGroup)videoView.getParent();
            if (parentView != null){
                parentView.removeView(videoView);
            }

            flVideoContainer.addView(videoView);
            videoView.setVisibility(View.VISIBLE);
        }else {
            videoInRight = true;
        }
    }


}
