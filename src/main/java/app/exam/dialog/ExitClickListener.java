/*
 * Exit button handler that closes the dialog and then finishes its host, which requires the
 * dialog's context to be an Activity.
 */
package app.exam.dialog;

import android.app.Activity;
import android.view.View;

public class ExitClickListener implements View.OnClickListener {
    public final ExitDialog dialog;

    public ExitClickListener(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        ((Activity) this.dialog.context).finish();
    }
}
