/*
 * Ends the arc menu's auto-rotation when the animation it listens to finishes or is cancelled, so
 * either outcome leaves the menu out of its rotating state; start and repeat events are ignored.
 */
package com.brilano.easyswipe.ui;

import android.animation.Animator;

class ArcMenuAnimatorListener implements Animator.AnimatorListener {
    final ArcMenu menu;

    ArcMenuAnimatorListener(ArcMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        menu.stopAutoRotate();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        menu.stopAutoRotate();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }
}
