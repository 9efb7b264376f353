/*
 * Click handler that only dismisses the exit dialog and leaves the activity running.
 */
package app.exam.dialog;

import android.view.View;

public class BackClickListener implements View.OnClickListener {
    public final ExitDialog dialog;

    public BackClickListener(ExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
