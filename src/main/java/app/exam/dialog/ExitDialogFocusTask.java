package app.exam.dialog;

import android.view.View;

/**
 * Posted task that focuses the back button and draws the border on it by hand. View.NO_ID is
 * ignored by ExitDialog's getFocusOptions.
 */
public class ExitDialogFocusTask implements Runnable {
    public final ExitDialog dialog;

    public ExitDialogFocusTask(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Skipped when the layout has no back button or no border was built.
        if (this.dialog.backButton != null && this.dialog.focusBorder != null) {
            this.dialog.backButton.requestFocus();
            this.dialog.focusBorder.onFocus(this.dialog.backButton, this.dialog.getFocusOptions(View.NO_ID));
        }
    }
}
