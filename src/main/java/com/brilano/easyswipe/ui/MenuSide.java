package com.brilano.easyswipe.ui;

/**
 * Menu Direction：left or right
 */
public enum MenuSide {
    /**
     * SHOW_RIGHT mirrors fan positions and touch angles horizontally.
     */
    SHOW_LEFT, SHOW_RIGHT
}
