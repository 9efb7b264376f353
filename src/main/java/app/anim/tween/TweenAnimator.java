/*
 * Wraps an AnimatorEngine so callers and callbacks share one handle: the engine does the timing
 * and value work, and callbacks receive this wrapper. Listener refs are empty marker interfaces
 * whose concrete types each engine casts back, so an engine and the ref classes it expects must
 * match.
 */
package app.anim.tween;

import android.view.animation.Interpolator;

public class TweenAnimator {
    /**
     * Set once at construction; isRunning and any caller using this field go through it.
     */
    public final AnimatorEngine engine;

    public interface EndCallback {
        void onEnd(TweenAnimator tweenAnimator);
    }

    /**
     * Does nothing on end.
     */
    public static class NoOpEndListener implements EndCallback {
        @Override
        public void onEnd(TweenAnimator tweenAnimator) {}
    }

    public interface UpdateCallback {
        void onUpdate(TweenAnimator tweenAnimator);
    }

    public interface TweenMarker {}

    /**
     * Abstract surface an engine must provide; AndroidAnimatorEngine maps each method onto a
     * platform ValueAnimator.
     */
    public static abstract class AnimatorEngine {
        public interface EndListenerRef {}

        public interface UpdateListenerRef {}

        public abstract void addListener(EndListenerRef endListener);

        public abstract void addUpdateListener(UpdateListenerRef updateListener);

        public abstract void cancel();

        public abstract float getAnimatedFraction();

        /**
         * Returns the current value as an int, so an engine may require int values to have been
         * set first.
         */
        public abstract int getAnimatedValue();

        public abstract long getDuration();

        public abstract boolean isRunning();

        public abstract void setDuration(long durationMs);

        public abstract void setFloatValues(float start, float end);

        public abstract void setIntValues(int start, int end);

        public abstract void setInterpolator(Interpolator interpolator);

        public abstract void start();
    }

    public TweenAnimator(AnimatorEngine animatorEngine) {
        this.engine = animatorEngine;
    }

    public boolean isRunning() {
        return this.engine.isRunning();
    }
}
