/*
 * Base for the exam dialogs. Its constructor removes the title, inflates the subclass layout,
 * attaches a white focus border to the root view, and sizes the window with a transparent
 * background. On each focus change the border asks the subclass's getFocusOptions for the new
 * view's id, and a null answer hides the border.
 */
package app.exam.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.owen.focus.AbsFocusBorder;
import com.owen.focus.FocusBorder;
import com.garmetro.ybjk.tv.R;

import app.util.AppUtils;

public abstract class BaseDialog extends Dialog {
    public Context context;
    public FocusBorder focusBorder;

    public BaseDialog(@NonNull Context context) {
        super(context);
        setupWindow(context);
    }

    /**
     * Runs from the constructor, before any subclass field initialisers or constructor body.
     * Overrides therefore see a half-built object, and getLayoutId must not depend on subclass
     * fields.
     */
    public void setupWindow(Context context) {
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        this.focusBorder = new FocusBorder.Builder().asColor().shadowWidth(TypedValue.COMPLEX_UNIT_DIP, 10).shadowColor(Color.parseColor("#80FFFFFF")).borderWidth(TypedValue.COMPLEX_UNIT_DIP, 1.5f).borderColor(Color.parseColor("#FFFFFF")).animMode(AbsFocusBorder.Mode.NOLL).noBreathing().noShimmer().build((ViewGroup) findViewById(R.id.root));
        this.focusBorder.boundGlobalFocusListener(new DialogFocusCallback(this));
        final Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = AppUtils.getScreenWidth(this.context);
            // The window fills the screen height while the width is set to the measured screen
            // width.
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setAttributes(params);
        }
    }

    public abstract int getLayoutId();

    public abstract FocusBorder.Options getFocusOptions(int focusedId);
}
