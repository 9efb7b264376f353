/*
 * Builds a TweenAnimator backed by a fresh platform ValueAnimator engine; MARKER is one shared
 * empty TweenMarker.
 */
package app.anim.tween;

public class TweenFactory {
    public static final TweenAnimator.TweenMarker MARKER = new TweenAnimator.TweenMarker() {
    };

    public static TweenAnimator create() {
        return new TweenAnimator(new AndroidAnimatorEngine());
    }
}
