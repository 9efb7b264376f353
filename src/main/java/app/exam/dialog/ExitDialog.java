/*
 * Two-button exit confirmation whose views and click handlers are wired inside setupWindow, so
 * they are ready as soon as the constructor returns. Exit dismisses the dialog and finishes the
 * activity, and back only dismisses it. Back receives the first focus through a posted task.
 */
package app.exam.dialog;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.owen.focus.FocusBorder;
import com.owen.widget.RoundFrameLayout;
import com.garmetro.ybjk.tv.R;

import app.util.AppUtils;

public class ExitDialog extends BaseDialog {
    public RoundFrameLayout exitButton;
    public RoundFrameLayout backButton;
    public TextView exitText;
    public TextView backText;

    public ExitDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setupWindow(Context context) {
        // The super call must come first because it inflates the layout that these lookups read.
        super.setupWindow(context);
        this.exitButton = findViewById(R.id.exit);
        this.backButton = findViewById(R.id.back);
        this.exitText = findViewById(R.id.exit_content);
        this.backText = findViewById(R.id.back_content);
        this.backButton.post(new ExitDialogFocusTask(this));
        this.exitButton.setOnClickListener(new ExitClickListener(this));
        this.backButton.setOnClickListener(new BackClickListener(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_exit;
    }

    @Override
    public FocusBorder.Options getFocusOptions(int focusedId) {
        // Ignores the id and recolours both labels from their buttons' focus state. It then
        // returns unscaled options with a 30 dp corner radius, so the border stays visible.
        if (this.exitButton.hasFocus()) {
            this.exitText.setTextColor(Color.parseColor("#f1f1f1"));
        } else {
            this.exitText.setTextColor(Color.parseColor("#0E2D64"));
        }
        if (this.backButton.hasFocus()) {
            this.backText.setTextColor(Color.parseColor("#f1f1f1"));
        } else {
            this.backText.setTextColor(Color.parseColor("#0E2D64"));
        }
        return FocusBorder.OptionsFactory.get(1.0f, 1.0f, AppUtils.dpToPx(this.context, 30.0f));
    }
}
