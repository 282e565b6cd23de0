/*
 * Redraws the arc menu during a value animation only once the animated value moves more than 0.5
 * past the value at the last redraw; starting from 0, updates of 0.3 then 0.6 cause one redraw, at
 * 0.6.
 */
package com.brilano.easyswipe.ui;

import android.animation.ValueAnimator;

class ArcMenuUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ArcMenu menu;
    private Float lastValue;

    ArcMenuUpdateListener(ArcMenu menu) {
        this.menu = menu;
        lastValue = 0f;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if(Math.abs((Float) animation.getAnimatedValue() - lastValue) > 0.5f) {
            lastValue = (Float) animation.getAnimatedValue();
            menu.invalidate();
        }
    }
}
