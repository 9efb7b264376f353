/*
 * Implements the tween engine on one platform ValueAnimator, passing duration, interpolator, value
 * ranges, start, cancel and queries straight to it. Listener refs arrive as marker types and are
 * cast back to AnimatorUpdateBinding or AnimatorEndDispatcher inside platform listeners, so
 * callbacks receive the owning TweenAnimator instead of the platform animator. Each add call
 * registers a new platform listener, so adding the same ref twice fires its callback twice.
 */
package app.anim.tween;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

public class AndroidAnimatorEngine extends TweenAnimator.AnimatorEngine {
    /**
     * Public, so code holding this engine can reach the platform animator directly; every method
     * here acts on this one instance.
     */
    public final ValueAnimator animator = new ValueAnimator();

    @Override
    public void setDuration(long durationMs) {
        this.animator.setDuration(durationMs);
    }

    @Override
    public long getDuration() {
        return this.animator.getDuration();
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        this.animator.setInterpolator(interpolator);
    }

    @Override
    public void setIntValues(int start, int end) {
        this.animator.setIntValues(start, end);
    }

    @Override
    public void setFloatValues(float start, float end) {
        this.animator.setFloatValues(start, end);
    }

    @Override
    public void addUpdateListener(TweenAnimator.AnimatorEngine.UpdateListenerRef updateListener) {
        // A new platform listener wraps the ref on each call, and nothing here removes it later.
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only AnimatorUpdateBinding is accepted; any other UpdateListenerRef throws
                // ClassCastException on the first frame.
                AnimatorUpdateBinding animatorUpdateBinding = (AnimatorUpdateBinding) updateListener;
                animatorUpdateBinding.listener.onUpdate(animatorUpdateBinding.animator);
            }
        });
    }

    @Override
    public void addListener(TweenAnimator.AnimatorEngine.EndListenerRef endListener) {
        this.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Any EndCallback type is accepted; a null one throws NullPointerException.
                if (((AnimatorEndDispatcher) endListener).endCallback == null) {
                    throw new NullPointerException();
                }
            }

            // Only the end event reaches the callback; start and cancel just check that it is
            // present. The platform still reports end after a cancel, so a cancelled tween also
            // dispatches its end callback.
            @Override
            public void onAnimationEnd(Animator animation) {
                ((AnimatorEndDispatcher) endListener).dispatchEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (((AnimatorEndDispatcher) endListener).endCallback == null) {
                    throw new NullPointerException();
                }
            }
        });
    }

    @Override
    public void start() {
        this.animator.start();
    }

    @Override
    public void cancel() {
        this.animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return this.animator.isRunning();
    }

    @Override
    public int getAnimatedValue() {
        // Only valid after setIntValues, when the platform value is an Integer; after
        // setFloatValues it is a Float and this cast throws ClassCastException.
        return ((Integer) this.animator.getAnimatedValue()).intValue();
    }

    @Override
    public float getAnimatedFraction() {
        // Returns the interpolated fraction, which an overshooting interpolator can push outside
        // 0..1.
        return this.animator.getAnimatedFraction();
    }
}
