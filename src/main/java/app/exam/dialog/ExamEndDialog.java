/*
 * Callers fill content, score, resultColor, buttons and focusIndex before the first show. onCreate
 * then builds one focusable text button per map entry in insertion order, widens the card for
 * three or more buttons, posts focus to the chosen button, and shows the score in the app
 * typeface. getFocusOptions only recolours the buttons and returns null, so the shared callback
 * hides the border. The button background drawable and text colour alone mark focus.
 */
package app.exam.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.owen.focus.FocusBorder;
import com.garmetro.ybjk.tv.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.text.spans.TypefaceStyleSpan;
import app.util.AppUtils;
import common.strings.StrUtil;

/**
 * Result dialog at the end of an exam. It shows a message, the score in the result colour, and
 * a row of buttons.
 */
public class ExamEndDialog extends BaseDialog {
    /**
     * Preset hex colours that callers can assign to resultColor.
     */
    public static String colorGreen = "#32c45d";
    public static String colorRed = "#ff4d4d";
    /**
     * Maps each button label to its click handler. Each key is both the text and the view tag, so
     * a repeated label replaces the earlier handler, and entry order is the on-screen order.
     */
    public LinkedHashMap<String, View.OnClickListener> buttons = new LinkedHashMap<>();
    public TextView titleView;
    public TextView subtitleView;
    public TextView resultView;
    public TextView resultTagView;
    public ViewGroup rootLayout;
    public ViewGroup buttonsRoot;
    public String content = "";
    public int score = 0;
    /**
     * Parsed with Color.parseColor, so it must be a valid colour string such as #RRGGBB, or
     * onCreate throws.
     */
    public String resultColor = "#32c45d";
    /**
     * Index of the button to focus first. A value outside the built buttons skips the posted
     * focus.
     */
    public int focusIndex = 0;

    public ExamEndDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public FocusBorder.Options getFocusOptions(int focusedId) {
        try {
            // Runs on each focus change and sets the focused button's text light and the others
            // dark. Children are cast to TextView, and any failure is swallowed.
            if (this.buttonsRoot == null || this.buttonsRoot.getChildCount() == 0) {
                return null;
            }
            for (int i = 0; i < this.buttonsRoot.getChildCount(); i++) {
                TextView btn = (TextView) this.buttonsRoot.getChildAt(i);
                if (btn.hasFocus()) {
                    btn.setTextColor(Color.parseColor("#f1f1f1"));
                } else {
                    btn.setTextColor(Color.parseColor("#0e2d64"));
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.buttonsRoot = findViewById(R.id.btns_root);
        this.rootLayout = findViewById(R.id.root);
        this.titleView = findViewById(R.id.title);
        this.resultView = findViewById(R.id.tv_result);
        this.subtitleView = findViewById(R.id.tv_subtitle);
        this.resultTagView = findViewById(R.id.tv_result_tag);
        if (this.buttons != null && this.buttons.size() != 0) {
            int count = 0;
            for (Map.Entry<String, View.OnClickListener> item : this.buttons.entrySet()) {
                TextView button = new TextView(this.context);
                button.setText(item.getKey());
                button.setOnClickListener(item.getValue());
                button.setTextSize(20.0f);
                button.setTag(item.getKey());
                button.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(AppUtils.dpToPx(this.context, 110.0f), AppUtils.dpToPx(this.context, 40.0f));
                // Every button except the last gets a 40 dp right gap, so three buttons take 3×110
                // + 2×40 = 410 dp.
                if (count != this.buttons.size() - 1) {
                    lps.rightMargin = AppUtils.dpToPx(this.context, 40.0f);
                }
                button.setLayoutParams(lps);
                button.setFocusable(true);
                button.setBackground(this.context.getResources().getDrawable(R.drawable.select_end_dialog_btn));
                this.buttonsRoot.addView(button);
                count++;
            }
        }
        if (this.buttons != null) {
            // The root's params are cast to FrameLayout's, so its parent must be a FrameLayout. An
            // empty map still takes the 420 dp width.
            FrameLayout.LayoutParams lps2 = (FrameLayout.LayoutParams) this.rootLayout.getLayoutParams();
            if (this.buttons.size() >= 3) {
                lps2.width = AppUtils.dpToPx(this.context, 540.0f);
            } else {
                lps2.width = AppUtils.dpToPx(this.context, 420.0f);
            }
            this.rootLayout.setLayoutParams(lps2);
        }
        // Posted so that focus is requested after the buttons are attached and laid out.
        if (this.buttonsRoot != null && this.buttonsRoot.getChildCount() != 0 && this.focusIndex >= 0 && this.focusIndex < this.buttonsRoot.getChildCount()) {
            View view = this.buttonsRoot.getChildAt(this.focusIndex);
            view.post(new EndDialogFocusTask(this, view));
        }
        this.titleView.setText(this.content);
        this.resultView.setTextColor(Color.parseColor(this.resultColor));
        this.resultTagView.setTextColor(Color.parseColor(this.resultColor));
        this.subtitleView.setTextColor(Color.parseColor(this.resultColor));
        // The score becomes plain decimal text, so 45 gives "45".
        String rs = StrUtil.concat(new StringBuilder(), this.score, "");
        SpannableStringBuilder spannableString = new SpannableStringBuilder(rs);
        // The span covers the whole number string, for example 0 to 2 for "45".
        spannableString.setSpan(new TypefaceStyleSpan(String.valueOf(AppUtils.getTypeface(this.context)), AppUtils.getTypeface(this.context)), 0, ("" + this.score).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.resultView.setText(spannableString);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_exam_end;
    }
}
