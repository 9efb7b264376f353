package app.anim.tween;

/**
 * Pairs a callback with its animator; the engine calls onUpdate on every update frame.
 */
public class AnimatorUpdateBinding implements TweenAnimator.AnimatorEngine.UpdateListenerRef {
    public final TweenAnimator animator;
    public final TweenAnimator.UpdateCallback listener;

    public AnimatorUpdateBinding(TweenAnimator tweenAnimator, TweenAnimator.UpdateCallback updateListener) {
        this.animator = tweenAnimator;
        this.listener = updateListener;
    }
}
