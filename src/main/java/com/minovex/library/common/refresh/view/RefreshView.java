package com.minovex.library.common.refresh.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view redrawn on every frame of the animator that RefreshViewUpdateListener hands it.
 */
public class RefreshView extends View {

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void onAnimatorUpdate(ValueAnimator animation) {
        invalidate();
    }
}
