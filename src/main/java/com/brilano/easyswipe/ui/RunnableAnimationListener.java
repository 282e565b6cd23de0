/*
 * Runs a stored action when a view Animation ends, so work can wait for the animation to finish;
 * start and repeat events are ignored.
 */
package com.brilano.easyswipe.ui;

import android.view.animation.Animation;

class RunnableAnimationListener implements Animation.AnimationListener {

    final ArcMenu menu;
    final Runnable action;

    RunnableAnimationListener(ArcMenu arcMenu, Runnable runnable) {
        menu = arcMenu;
        action = runnable;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        action.run();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
