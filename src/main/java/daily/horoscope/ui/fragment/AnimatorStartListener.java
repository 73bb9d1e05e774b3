package daily.horoscope.ui.fragment;

import android.animation.Animator;

/**
 * An animator listener for callers that only need the start.
 */
public abstract class AnimatorStartListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
