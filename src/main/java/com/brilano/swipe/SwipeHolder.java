/*
 * Declares a callback interface that receives a boolean each time the enabled status changes.
 */
package com.brilano.swipe;

public class  SwipeHolder{
    public interface OnZenSwipeStatusChangeListener {
        public void onZenSwipeStatusChanged(boolean isEnabled);
    }
}
