/*
 * A bare View holding gravity, icon and text fields; it draws nothing itself and sets none of
 * them.
 */
package app.anim.tween;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class TabItemView extends View {
    public int gravity;
    public Drawable icon;
    public CharSequence text;

    public TabItemView(Context context) {
        super(context);
    }
}
