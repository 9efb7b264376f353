/*
 * Drives an arc progress view from a ValueAnimator: each frame copies the animated value into the
 * view's current angle and requests a redraw.
 */
package app.text.spans;

import android.animation.ValueAnimator;

import com.garmetro.ybjk.tv.widget.NewColorArcProgressBar;

public class ArcProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener{
    public final NewColorArcProgressBar view;

     public ArcProgressUpdateListener(NewColorArcProgressBar view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must run on float values; the cast unboxes a Float, and an Integer value
        // throws ClassCastException.
        view.currentAngle = (float) animation.getAnimatedValue();
        view.invalidate();
    }
}
