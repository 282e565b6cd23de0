package com.brilano.easyswipe.ui;

import android.animation.Animator;

class ArcMenuAnimatorListener2 implements Animator.AnimatorListener {
    final ArcMenu menu;

    ArcMenuAnimatorListener2(ArcMenu arcMenu) {
        menu = arcMenu;
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // When the arc menu animation ends, collapses the parent ring menu's active fan.
        menu.parentMenu.getRingMenuView().getCurrentActiveFanView().collapse();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationStart(Animator animator) {

    }
}
