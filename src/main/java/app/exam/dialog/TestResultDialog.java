/*
 * Result dialog for a finished test. The caller fills progress, maxProgress, usedSeconds,
 * resultType and the two result texts, then onCreate builds the view from them. The elapsed time
 * feeds both the arc bar title and the full-score time label. resultType picks between the
 * full-score layout with trophy and star animations and the chart layout with a colored bar and
 * one of three level animations.
 */
package app.exam.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.owen.focus.FocusBorder;
import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.widget.NewColorArcProgressBar;

public class TestResultDialog extends BaseDialog {
    /**
     * These fields are read only in onCreate, so they must be set before it runs; later changes
     * are not shown.
     */
    public int progress=0;
    public int maxProgress=100;
    public long usedSeconds=0;
    public NewColorArcProgressBar progressBar;

    public enum ResultType {YBCS,JKZW,GMSJ,MLSS}

    /**
     * Defaults to MLSS, the red branch, when the caller sets nothing.
     */
    public ResultType resultType = ResultType.MLSS;
    public String examResultText="";
    public String endTimeResultText="";

    public View chartLayout;
    public View fullScoreLayout;
    public TextView examText,endTimeText;
    public TextView fullExamText,fullEndTimeText;
    public TextView fullUsedTimeText;
    public LottieAnimationView levelAnimation;
    public LottieAnimationView fullScoreAnimation;
    public LottieAnimationView fullScoreAnimation2;

    public TestResultDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressBar = findViewById(R.id.bar);
        chartLayout = findViewById(R.id.layout_chart);
        fullScoreLayout = findViewById(R.id.layout_full_score);
        levelAnimation = findViewById(R.id.lottie_level);
        fullScoreAnimation = findViewById(R.id.lottie_level_full_score);
        fullScoreAnimation2 = findViewById(R.id.lottie_level_full_score_2);
        examText = findViewById(R.id.exam_string);
        endTimeText = findViewById(R.id.end_time);
        fullExamText = findViewById(R.id.full_exam_string);
        fullEndTimeText = findViewById(R.id.full_end_time);
        fullUsedTimeText = findViewById(R.id.full_used_time);
        // Splits seconds into minutes and remainder: 75 becomes 1 and 15 and shows 用时1'15, while
        // under a minute 42 shows 用时42''.
        int minutes = (int) (usedSeconds / 60);
        int seconds = (int) (usedSeconds - minutes*  60);
        if (minutes == 0) {
            progressBar.setTitle(String.format("用时%d''",seconds));
            fullUsedTimeText.setText(String.format("用时%d''",seconds));
        }else {
            progressBar.setTitle(String.format("用时%d'%d",minutes,seconds));
            fullUsedTimeText.setText(String.format("用时%d'%d",minutes,seconds));
        }

        progressBar.setMaxValues(maxProgress);
        progressBar.setCurrentValues(progress);
        // YBCS hides the chart and shows the full-score layout, and leaves the progress bar color
        // unchanged.
        if (resultType == ResultType.YBCS) {
            fullScoreLayout.setVisibility(View.VISIBLE);
            chartLayout.setVisibility(View.GONE);
            fullScoreAnimation.setImageAssetsFolder("result/images1");
            fullScoreAnimation.setAnimation("result/trophy.json");
            fullScoreAnimation.playAnimation();

            fullScoreAnimation2.setImageAssetsFolder("result/images2");
            fullScoreAnimation2.setAnimation("result/star.json");
            // The star plays forward then backward, repeating up to 10000 times, while no repeat
            // is set here for the trophy.
            fullScoreAnimation2.setRepeatMode(ValueAnimator.REVERSE);
            fullScoreAnimation2.setRepeatCount(10000);
            fullScoreAnimation2.playAnimation();
        } else if(resultType == ResultType.JKZW) {
            // JKZW uses blue and the result_data90 animation.
            progressBar.setColor("#0995FF");
            progressBar.setTextColor("#0995FF");
            fullScoreLayout.setVisibility(View.GONE);
            chartLayout.setVisibility(View.VISIBLE);
            // Level animations take their images from the result folder, while the two full-score
            // animations use images1 and images2 under it.
            levelAnimation.setImageAssetsFolder("result");
            levelAnimation.setAnimation("result/result_data90.json");
            levelAnimation.playAnimation();
        } else {
            fullScoreLayout.setVisibility(View.GONE);
            chartLayout.setVisibility(View.VISIBLE);
            // The remaining types share the chart layout. MLSS gets red with result_data50, and
            // only GMSJ reaches the orange branch with result_data70.
            if (resultType == ResultType.MLSS) {
                progressBar.setColor("#FF595B");
                progressBar.setTextColor("#FF595B");
                levelAnimation.setImageAssetsFolder("result");
                levelAnimation.setAnimation("result/result_data50.json");
                levelAnimation.playAnimation();
            } else {
                progressBar.setColor("#FF7033");
                progressBar.setTextColor("#FF7033");
                levelAnimation.setImageAssetsFolder("result");
                levelAnimation.setAnimation("result/result_data70.json");
                levelAnimation.playAnimation();
            }
        }
        // Both text pairs are filled for every type, because only one layout is visible and either
        // one may be the one shown.
        examText.setText(examResultText);
        endTimeText.setText(endTimeResultText);
        fullExamText.setText(examResultText);
        fullEndTimeText.setText(endTimeResultText);
    }

    @Override
    public @LayoutRes
    int getLayoutId() {
        return R.layout.dialog_test_result;
    }

    @Override
    public FocusBorder.Options getFocusOptions(int focusId) {
        return null;
    }
}
