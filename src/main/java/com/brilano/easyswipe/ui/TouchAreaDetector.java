/*
 * Classifies one touch against an ArcMenu in the constructor. The point is converted to local
 * coordinates and measured from the menu origin, and its distance picks center, arc menu, ring or
 * unknown; arc-menu touches also get a 30-degree sector.
 */
package com.brilano.easyswipe.ui;

import android.graphics.PointF;

public class TouchAreaDetector {

    final ArcMenu menu;
    private TouchArea area;
    private int sector;
    private float angle;

    public TouchAreaDetector(ArcMenu arcMenu, float x, float y) {
        menu = arcMenu;

        area = TouchArea.AREA_UNKNOWN;
        sector = 0;
        angle = 0.0f;

        PointF origin = menu.getOriginPoint();

        PointF rawTouch = menu.toLocalPoint(x, y);

        PointF touch = new PointF(rawTouch.x - origin.x, rawTouch.y - origin.y);

        float dx = touch.x;
        float dy = touch.y;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        if (distance < menu.innerRadius) {
            area = TouchArea.AREA_CENTER;
            return;
        }
        if (menu.showMenuSide == MenuSide.SHOW_LEFT) {
            // atan keeps angles within -90 to 90 degrees, positive above the origin because screen
            // y grows downward; the right side negates dx to mirror the angle. A dx of 0 gives 90
            // or -90 through an infinite ratio.
            angle = (float) Math.toDegrees((float) Math.atan((double) -dy / dx));
        } else {
            angle = (float) Math.toDegrees((float) Math.atan((double) -dy / -dx));
        }

        if (distance < menu.outerRadius) {
            area = TouchArea.AREA_ARCMENU;
            // The cast truncates toward zero, so 80 degrees gives sector 0, 45 gives 1, 10 gives 2
            // and -45 gives 4.
            sector = (int) (3.0f - angle / 30.0f);
        } else if (distance < menu.largeOutRadius) {
            area = TouchArea.AREA_RING;
        } else {
            area = TouchArea.AREA_UNKNOWN;
        }

    }

    public TouchArea getArea() {
        return area;
    }

    public int getSector() {
        return sector;
    }

    public float getAngle() {
        return angle;
    }
}
