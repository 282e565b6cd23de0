/*
 * Touch regions from the menu center outward, as classified by TouchAreaDetector.
 */
package com.brilano.easyswipe.ui;

public enum TouchArea {

    AREA_CENTER, AREA_ARCMENU, AREA_RING, AREA_UNKNOWN
}
