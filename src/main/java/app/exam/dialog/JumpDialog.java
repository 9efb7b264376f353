/*
 * Numeric keypad dialog for jumping to a question number. Tagged keys edit number, updateDisplay
 * renders it with the digits colored, and commit hands the value to OnJumpListener. Until a digit
 * is typed, number shows maxNumber dimmed and hasInput is false; the first digit replaces it and
 * later digits append.
 */
package app.exam.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.owen.focus.FocusBorder;
import com.garmetro.ybjk.tv.R;

import app.util.AppUtils;

/**
 * 文件描述:跳转页面
 */
public class JumpDialog extends BaseDialog implements View.OnClickListener {
    public int number=1;
    public TextView numberView;
    /**
     * Default and fallback value. onCreate copies it into number, and clearing or reaching zero
     * restores it, so set it before the dialog is created.
     */
    public int maxNumber=26;
    public OnJumpListener listener;
    /**
     * False while number is the maxNumber placeholder; it picks the display color and whether a
     * digit replaces or appends.
     */
    public boolean hasInput = false;

    public JumpDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public @LayoutRes
    int getLayoutId() {
        return R.layout.dialog_switch_topic;
    }

    @Override
    public FocusBorder.Options getFocusOptions(int focusId) {
        // Focused keys scale by 1.1 on both axes with an 8dp corner radius converted to pixels,
        // the same for every focus id.
        return FocusBorder.OptionsFactory.get(1.1f, 1.1f, AppUtils.dpToPx(context, 8.0F));
    }

    public void updateDisplay() {
        String numString = "切换到第 ";
        numString+=number;
        numString += " 题";

        SpannableStringBuilder s = new SpannableStringBuilder(numString);
        // The prefix holds no digits, so indexOf finds the number itself; for number 26 the span
        // covers characters 5 to 7.
        int start = numString.indexOf(new StringBuilder().append(number).toString());
        int end = start + String.valueOf(number).length();
        if (hasInput) {
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#f1f1f1")), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            // Same RGB as the typed color but with 4D alpha, so the placeholder looks dimmed.
            s.setSpan(new ForegroundColorSpan(Color.parseColor("#4Df1f1f1")), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        numberView.setText(s);
    }

    public void bindClickListeners(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            // Recurses into nested groups; only leaf views with a tag get the listener, never a
            // ViewGroup even if it is tagged.
            if(view instanceof ViewGroup){
                bindClickListeners((ViewGroup) view);
            }else if (view.getTag() != null) {
                view.setOnClickListener(this);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        numberView = findViewById(R.id.num);
        // Starts from the maxNumber placeholder, overriding the field default of 1.
        number = maxNumber;
        updateDisplay();
        bindClickListeners((ViewGroup) findViewById(R.id.num_root));
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            // Keys are told apart by string tags: clear, delete, commit, or otherwise a digit
            // string.
            String tag = (String) v.getTag();
            if ("clear".equals(tag)) {
                number = 0;
            } else if ("delete".equals(tag)) {
                if (hasInput) {
                    // Drops the last digit, so 123 becomes 12; a single digit becomes 0, which the
                    // zero check below turns back into maxNumber.
                    number /= 10;
                }
            } else if ("commit".equals(tag)) {
                if (null != listener) {
                    listener.getSelectedNumber(number);
                }
                // Dismisses even without a listener; the zero check and redraw below still run
                // afterward.
                dismiss();
            } else {
                // Caps typed input at four digits; a fifth digit key is ignored with no redraw.
                if (String.valueOf(number).length() == 4 && hasInput) {
                    return;
                }
                try {
                    if (!hasInput) {
                        number = Integer.parseInt(tag);
                    } else {
                        number = number * 10 + Integer.parseInt(tag);
                    }
                }catch (Exception e) {
                    // A tag that is not a number clears the entry, and the zero check then
                    // restores maxNumber.
                    number = 0;
                } finally {
                    hasInput = true;
                }
            }
            // Zero is never kept: typing 0 as the first digit, clearing, or deleting the last
            // digit all return to the dimmed maxNumber.
            if (number == 0) {
                number = maxNumber;
                hasInput = false;
            }
            updateDisplay();
        }
    }

    public interface OnJumpListener{
        void getSelectedNumber(int number);
    }
}
