/*
 * Tells the ring menu a rotation has finished, whether the animation ended or was cancelled.
 */
package com.brilano.easyswipe.ui;

import android.animation.Animator;

class RingAnimatorListener implements Animator.AnimatorListener {
    final RingMenuView ringView;

    RingAnimatorListener(RingMenuView ringMenuView) {
        ringView = ringMenuView;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Android animators report end after cancel, so a cancelled rotation reaches
        // onRotateFinished twice.
        ringView.onRotateFinished();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ringView.onRotateFinished();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationStart(Animator animator) {

    }
}
