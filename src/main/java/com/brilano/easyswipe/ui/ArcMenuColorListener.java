/*
 * Feeds each frame of a color animation into the background of the floating window's shared menu
 * view, so the animator must yield Integer color values.
 */
package com.brilano.easyswipe.ui;

import android.animation.ValueAnimator;

import com.brilano.easyswipe.floatwindow.FloatWindowManager;

class ArcMenuColorListener implements ValueAnimator.AnimatorUpdateListener {
    final ArcMenu menu;

    ArcMenuColorListener(ArcMenu arcMenu) {
        menu = arcMenu;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        FloatWindowManager.menuView.setBackgroundColor((Integer) valueAnimator.getAnimatedValue());
    }
}
