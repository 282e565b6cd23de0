/*
 * Defines two constants for choosing a swipe time mode, SwipeTimeLauncherOnly and
 * SwipeTimeLauncherAnddAllApps.
 */
package com.brilano.swipe;

public enum SwipeTimeMode {
    SwipeTimeLauncherOnly,
    SwipeTimeLauncherAnddAllApps,
}
