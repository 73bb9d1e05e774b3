/*
 * Forwards every frame of a ValueAnimator to RefreshView.onAnimatorUpdate, so a RefreshView gets
 * animation updates through the listener that the static create factory returns.
 */
package com.minovex.library.common.refresh.view;

import android.animation.ValueAnimator;

final class RefreshViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final RefreshView refreshView;

    private RefreshViewUpdateListener(RefreshView refreshView) {
        this.refreshView = refreshView;
    }

    public static ValueAnimator.AnimatorUpdateListener create(RefreshView refreshView) {
        return new RefreshViewUpdateListener(refreshView);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        refreshView.onAnimatorUpdate(animation);
    }
}
