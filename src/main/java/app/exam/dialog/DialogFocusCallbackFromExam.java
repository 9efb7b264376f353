/*
 * Focus callback for SelectCxDialog that gives each non-null focused view the same options,
 * whatever its id. These are a 1.1 times scale and an 8 dp corner radius converted with the
 * dialog's context. Any exception is swallowed and yields null.
 */
package app.exam.dialog;

import android.view.View;

import com.owen.focus.FocusBorder;

import app.util.AppUtils;

public class DialogFocusCallbackFromExam implements FocusBorder.OnFocusCallback {
    public final SelectCxDialog dialog;

    public DialogFocusCallbackFromExam(SelectCxDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public FocusBorder.Options onFocus(View oldFocus, View newFocus) {
        try {
            // A null view fails here and falls through to return null.
            newFocus.getId();
            FocusBorder.Options options = FocusBorder.OptionsFactory.get(1.1f, 1.1f, AppUtils.dpToPx(this.dialog.context, 8.0f));
            if (options != null) {
                return options;
            }
            this.dialog.focusBorder.setVisible(false);
        } catch (Exception ignored) {
        }
        return null;
    }
}
