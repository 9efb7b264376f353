/*
 * Connects the focus border to a BaseDialog. For each new focus it returns the dialog's options
 * for the focused view's id, or hides the border when they are null. Exceptions are swallowed and
 * give null.
 */
package app.exam.dialog;

import android.view.View;

import com.owen.focus.FocusBorder;

public class DialogFocusCallback implements FocusBorder.OnFocusCallback {
    public final BaseDialog dialog;

    public DialogFocusCallback(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public FocusBorder.Options onFocus(View oldFocus, View newFocus) {
        try {
            FocusBorder.Options options = this.dialog.getFocusOptions(newFocus.getId());
            if (options != null) {
                return options;
            }
            this.dialog.focusBorder.setVisible(false);
        } catch (Exception ignored) {
        }
        return null;
    }
}
