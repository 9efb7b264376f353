package app.anim.tween;

/**
 * Pairs a callback with its animator; the engine calls onStart on every update frame.
 */
public class AnimatorUpdateBinding implements TweenAnimator.AnimatorEngine.UpdateListenerRef {
    public final TweenAnimator animator;
    public final TweenAnimator.StartCallback listener;

    public AnimatorUpdateBinding(TweenAnimator tweenAnimator, TweenAnimator.StartCallback updateListener) {
        this.animator = tweenAnimator;
        this.listener = updateListener;
    }
}
