/*
 * Posted task that focuses one end-dialog button once it is attached. The dialog argument is
 * unused.
 */
package app.exam.dialog;

import android.view.View;

public class EndDialogFocusTask implements Runnable {
    public final View view;

    public EndDialogFocusTask(ExamEndDialog dialog, View view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.requestFocus();
    }
}
