/*
 * Carries a TweenAnimator and its end callback as the engine's end-listener ref; the engine casts
 * the ref back to this type and calls dispatchEnd, which hands the animator to onEnd.
 */
package app.anim.tween;

public class AnimatorEndDispatcher implements TweenAnimator.AnimatorEngine.EndListenerRef {
    public final TweenAnimator animator;
    public final TweenAnimator.EndCallback endCallback;

    public AnimatorEndDispatcher(TweenAnimator tweenAnimator, TweenAnimator.EndCallback endListener) {
        this.animator = tweenAnimator;
        this.endCallback = endListener;
    }

    public void dispatchEnd() {
        this.endCallback.onEnd(this.animator);
    }
}
