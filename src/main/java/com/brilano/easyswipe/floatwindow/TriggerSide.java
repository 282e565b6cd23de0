/*
 * Identifies a trigger strip; left strips open the menu on the left, right strips on the right.
 */
package com.brilano.easyswipe.floatwindow;

public enum TriggerSide {
    EnumTriggerSideLeft,
    EnumTriggerSideRight,
    EnumTriggerSideLeftBottom,
    EnumTriggerSideRightBottom
}
