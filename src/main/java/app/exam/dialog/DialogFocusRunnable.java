/*
 * Posted task for SelectCxDialog that moves focus to a view and draws the border on it
 * immediately, with the 1.1 scale and 8 dp options. It does nothing when the view or border is
 * null.
 */
package app.exam.dialog;

import android.view.View;

import com.owen.focus.FocusBorder;

import app.util.AppUtils;

public class DialogFocusRunnable implements Runnable {
    public final SelectCxDialog dialog;
    public final View view;

    public DialogFocusRunnable(SelectCxDialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void run() {
        if (this.view != null && this.dialog.focusBorder != null) {
            this.view.requestFocus();
            this.dialog.focusBorder.onFocus(this.view, FocusBorder.OptionsFactory.get(1.1f, 1.1f, AppUtils.dpToPx(this.dialog.context, 8.0f)));
        }
    }
}
