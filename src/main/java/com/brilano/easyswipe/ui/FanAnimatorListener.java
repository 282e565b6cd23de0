/*
 * Calls resetFans on the enclosing ring menu once a fan's item animation set ends; cancel, repeat
 * and start events are ignored.
 */
package com.brilano.easyswipe.ui;

import android.animation.Animator;

class FanAnimatorListener implements Animator.AnimatorListener {
    final FanView fanView;

    FanAnimatorListener(FanView fanView) {
        this.fanView = fanView;
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ((RingMenuView) fanView.getParent()).resetFans();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationStart(Animator animator) {

    }
}
