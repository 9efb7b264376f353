/*
 * Global focus callback for VipExitDialog. On each focus change it asks the dialog for options,
 * which also restyles its two buttons. When those options are null it hides the border, and any
 * exception, including a null newFocus, is swallowed and null is returned.
 */
package app.exam.dialog;

import android.view.View;

import com.owen.focus.FocusBorder;

public class FocusCallback implements FocusBorder.OnFocusCallback {
    public final VipExitDialog owner;

    public FocusCallback(VipExitDialog owner) {
        this.owner = owner;
    }

    @Override
    public FocusBorder.Options onFocus(View oldFocus, View newFocus) {
        try {
            newFocus.getId();
            FocusBorder.Options options = owner.getFocusOptions();
            if (options != null) {
                return options;
            }
            owner.focusBorder.setVisible(false);
        } catch (Exception ignored) {
        }
        return null;
    }
}
