/*
 * General message dialog with a title, a text body and a row of buttons built from a
 * label-to-handler map. Callers set title, message, buttons and focusIndex before the first show.
 * onCreate builds the buttons in insertion order with dark text, posts focus to one of them, and
 * fills in the texts. getFocusOptions returns null, so the border is hidden, and focus shows only
 * through button text colour and the background drawable.
 */
package app.exam.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.owen.focus.FocusBorder;
import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.widget.AutoLineSpacingTextView;

import app.util.AppUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class TipDialog extends BaseDialog {
    public LinkedHashMap<String, View.OnClickListener> buttons = new LinkedHashMap<>();
    public TextView titleView;
    public AutoLineSpacingTextView contentView;
    /**
     * Default title, replaced when the caller assigns one.
     */
    public String title = "温馨提示";
    /**
     * Only a String or a SpannableStringBuilder is shown. Any other type, including null, leaves
     * the content view's text as the layout set it.
     */
    public Object message;
    public ViewGroup buttonsRoot;
    /**
     * Index of the button to focus first. A value outside the built buttons skips the posted
     * focus.
     */
    public int focusIndex = 0;

    public TipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public FocusBorder.Options getFocusOptions(int focusedId) {
        try {
            // Runs on each focus change and sets the focused button's text light and the others
            // dark. A non-TextView child or any other failure is swallowed.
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
        this.titleView = findViewById(R.id.title);
        this.contentView = findViewById(R.id.tv_content);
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
                // Every button except the last gets a 40 dp right gap, so two buttons span 110 +
                // 40 + 110 = 260 dp.
                if (count != this.buttons.size() - 1) {
                    lps.rightMargin = AppUtils.dpToPx(this.context, 40.0f);
                }
                // Buttons start dark, the same colour getFocusOptions gives unfocused buttons.
                button.setTextColor(Color.parseColor("#0e2d64"));
                button.setLayoutParams(lps);
                button.setFocusable(true);
                button.setBackground(this.context.getResources().getDrawable(R.drawable.select_end_dialog_btn));
                this.buttonsRoot.addView(button);
                count++;
            }
        }
        if (this.buttonsRoot != null && this.buttonsRoot.getChildCount() != 0 && this.focusIndex >= 0 && this.focusIndex < this.buttonsRoot.getChildCount()) {
            View view = this.buttonsRoot.getChildAt(this.focusIndex);
            // Posted so that the focus request runs once the button is attached.
            view.post(new ViewFocusTask(this, view));
        }
        this.titleView.setText(this.title);
        this.contentView.setTextSize(20);
        if (this.message instanceof String) {
            this.contentView.setText((String) this.message);
        } else if (this.message instanceof SpannableStringBuilder) {
            this.contentView.setText((SpannableStringBuilder) this.message);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_custom;
    }
}
