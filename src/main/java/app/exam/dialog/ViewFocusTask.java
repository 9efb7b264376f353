/*
 * Posted task that focuses one tip-dialog button once it is attached. The dialog argument is
 * unused.
 */
package app.exam.dialog;

import android.view.View;

public class ViewFocusTask implements Runnable {
    public final View view;

    public ViewFocusTask(TipDialog dialog, View view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.requestFocus();
    }
}
