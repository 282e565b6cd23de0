/*
 * Throttles ring redraws during an animation to value changes larger than 0.5.
 */
package com.brilano.easyswipe.ui;

import android.animation.ValueAnimator;

class RingRedrawListener implements ValueAnimator.AnimatorUpdateListener {
    final RingMenuView ringView;
    private Float lastValue;

    RingRedrawListener(RingMenuView ringMenuView) {
        ringView = ringMenuView;
        lastValue = 0.0f;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Starting from lastValue 0, frames at 0.3 and 0.5 are skipped, 0.6 redraws, and the next
        // redraw needs a value beyond 1.1 or below 0.1.
        if (Math.abs(((Float) valueAnimator.getAnimatedValue()) - lastValue) > 0.5f) {
            lastValue = (Float) valueAnimator.getAnimatedValue();
            ringView.invalidate();
        }
    }
}
