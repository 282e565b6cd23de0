/*
 * Returns the menu's cleaned-message view to its off-screen start, translated right by the full
 * screen width, when the listened animation ends or is cancelled, so the next slide-in starts from
 * the right edge.
 */
package com.brilano.easyswipe.floatwindow;

import android.animation.Animator;

class AnimationResetListener implements Animator.AnimatorListener {

    final FloatMenuView menuView;

    AnimationResetListener(FloatMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        menuView.cleanedView.setTranslationX(FloatMenuView.screenWidth);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        menuView.cleanedView.setTranslationX(FloatMenuView.screenWidth);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

}
