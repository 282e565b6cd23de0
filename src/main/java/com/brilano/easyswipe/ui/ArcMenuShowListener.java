/*
 * Animator listener bound to one fan when it is constructed; only the end of the animation acts,
 * by collapsing that fan, and the other callbacks do nothing.
 */
package com.brilano.easyswipe.ui;

import android.animation.Animator;

class ArcMenuShowListener implements Animator.AnimatorListener {
    /**
     * May be null, in which case the end callback does nothing.
     */
    final FanView fan;

    ArcMenuShowListener(FanView expandedFan) {
        fan = expandedFan;
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // When the arc menu animation ends, collapses the fan that show() expanded, even when the
        // ring has turned to another one since.
        if (fan != null) {
            fan.collapse();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationStart(Animator animator) {

    }
}
