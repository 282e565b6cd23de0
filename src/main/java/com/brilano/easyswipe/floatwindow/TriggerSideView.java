/*
 * Small overlay window on the bottom edge of the screen that opens the float menu on an upward,
 * inward swipe. layoutWindow sizes the view and builds the window parameters from the display size
 * and the strip's side. FloatWindowManager adds the view with getWmLayoutParams and calls
 * layoutWindow again through refreshTriggers. Touch handling records the down point, and on each
 * move it compares the current raw point with that point using side-specific thresholds.
 */
package com.brilano.easyswipe.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public class TriggerSideView extends LinearLayout {

    /**
     * Shared by all strips; zero means unresolved, so a failed lookup is tried again on the next
     * call.
     */
    private static int cachedStatusBarHeight;

    private WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    private int length;

    private int thickness;

    private TriggerSide triggerSide;

    private float downX;

    private float downY;

    private float downRawX;

    private float downRawY;

    private float curRawX;

    private float curRawY;

    Context context;

    static int defaultValue = 0;

    public TriggerSideView(Context context, TriggerSide triggerSide) {
        super(context);
        this.context = context;
        this.triggerSide = triggerSide;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutWindow();
    }

    /**
     * showMenu already removes the triggers and clears triggersShown, so the second removal finds
     * nothing to do.
     */
    private void triggerMenu(TriggerSide triggerSide) {
        FloatWindowManager.showMenu(triggerSide);
        FloatWindowManager.removeTriggerViews();
    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        // Uses the same reflective lookup of the platform status_bar_height dimension as
        // FloatMenuView; it returns 0 on failure.
        if (cachedStatusBarHeight == 0) {
            try {
                Class<?> rClass = Class.forName("com.android.internal.R$dimen");
                Object obj = rClass.newInstance();
                Field field = rClass.getField("status_bar_height");
                int resourceId = Integer.parseInt(field.get(obj).toString());
                cachedStatusBarHeight = getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedStatusBarHeight;
    }

    /**
     * Must run before getWmLayoutParams is used to add the window; the constructor calls it, and
     * refreshTriggers calls it again after display changes.
     */
    public void layoutWindow() {
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        switch (this.triggerSide) {
            case EnumTriggerSideLeft:
            case EnumTriggerSideRight:
                // In portrait, side strips are 1/15 of the width thick and 1/4 of the height long,
                // e.g. 72 × 480 on 1080 × 1920. In landscape they are 1/30 thick and half the
                // height below the status bar, e.g. 64 × (1080 − 63) / 2 = 508.
                if (screenWidth < screenHeight) {
                    layoutParams.width = thickness = screenWidth / 15;
                    layoutParams.height = length = screenHeight / 4;
                } else {
                    layoutParams.width = thickness = screenWidth / 30;
                    layoutParams.height = length = (screenHeight - getStatusBarHeight()) / 2;
                }
                break;
            default:
                // Bottom strips are wide and short: 1080 / 8 = 135 by 1920 / 30 = 64 in portrait,
                // and 1920 / 12 = 160 by 1080 / 18 = 60 in landscape.
                if (screenWidth < screenHeight) {
                    layoutParams.width = thickness = screenWidth / 8;
                    layoutParams.height = length = screenHeight / 30;
                } else {
                    layoutParams.width = thickness = screenWidth / 12;
                    layoutParams.height = length = screenHeight / 18;
                }
                break;
        }
        setLayoutParams(layoutParams);

        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        this.layoutParams.format = PixelFormat.RGBA_8888;
        // The window is neither focusable nor touch modal, so key input and touches outside the
        // strip go to the windows beneath it.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.layoutParams.width = layoutParams.width;
        this.layoutParams.height = layoutParams.height;
        switch (this.triggerSide) {
            case EnumTriggerSideLeft:
                this.layoutParams.x = 0;
                // Every strip sits on the bottom edge: y is the display height minus the strip's
                // own height.
                this.layoutParams.y = screenHeight - this.layoutParams.height;
                break;
            case EnumTriggerSideRight:
                this.layoutParams.x = screenWidth - layoutParams.width;
                this.layoutParams.y = screenHeight - layoutParams.height;
                break;
            case EnumTriggerSideLeftBottom:
                // Bottom strips are moved inward by one side-strip thickness, so they sit beside
                // the side strips, e.g. x = 1080 / 15 = 72 in portrait.
                if (screenWidth < screenHeight) {
                    this.layoutParams.x = screenWidth / 15;
                } else {
                    this.layoutParams.x = screenWidth / 30;
                }
                this.layoutParams.y = screenHeight - layoutParams.height;
                break;
            case EnumTriggerSideRightBottom:
                if (screenWidth < screenHeight) {
                    this.layoutParams.x = screenWidth - screenWidth / 15 - layoutParams.width;
                } else {
                    this.layoutParams.x = screenWidth - screenWidth / 30 - layoutParams.width;
                }
                this.layoutParams.y = screenHeight - layoutParams.height;
                break;
            default:
                break;
        }
    }

    public WindowManager.LayoutParams getWmLayoutParams() {
        return layoutParams;
    }

    public void setWmLayoutParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw y is shifted by the status bar height for both the down point and the current point,
        // so the shift cancels out in the differences below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();
                curRawX = event.getRawX();
                curRawY = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                curRawX = event.getRawX();
                curRawY = event.getRawY() - getStatusBarHeight();
                // A move fires when the finger has travelled inward by more than 5 pixels and up
                // by more than 5 pixels for side strips, or up by more than 2 for bottom strips.
                // e.g. down at (3, 1800) and a move to (10, 1794) gives 7 and 6, which opens the
                // left menu.
                switch (triggerSide) {
                    case EnumTriggerSideLeft:
                        if ((curRawX - downRawX > 5) && (downRawY - curRawY > 5)) {
                            Log.e("swipe left == ", "success");
                            triggerMenu(triggerSide);
                        }

                        break;

                    case EnumTriggerSideRight:
                        if ((downRawX - curRawX > 5) && (downRawY - curRawY > 5)) {
                            Log.e("swipe right == ", "success");
                            triggerMenu(triggerSide);
                        }

                        break;
                    case EnumTriggerSideLeftBottom:
                        if ((curRawX - downRawX > 5) && (downRawY - curRawY > 2)) {
                            Log.e("swipe left bottom == ", "success");
                            triggerMenu(triggerSide);
                        }

                        break;
                    case EnumTriggerSideRightBottom:
                        if ((downRawX - curRawX > 5) && (downRawY - curRawY > 2)) {
                            Log.e("swipe right bottom == ", "success");
                            triggerMenu(triggerSide);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Returning true for ACTION_DOWN keeps the following move events coming to this view.
        return true;
    }


}
