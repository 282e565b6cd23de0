/*
 * Static coordinator of the overlay windows: four edge trigger strips and one full-screen menu
 * window that replace each other on screen. init must run first, as it caches the application
 * context, the WindowManager, the trigger views, and the menu with its layout parameters. A swipe
 * on a trigger calls showMenu, which removes the triggers and adds the menu; HideFloatWindowTask
 * does the reverse, and postHideMenu defers it until the round menu is idle. triggersShown and
 * menuShown record the state and are read by other classes.
 */
package com.brilano.easyswipe.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.brilano.easyswipe.ui.MenuSide;
import com.brilano.swipe.util.SystemUtils;

/**
 * 悬浮窗管理类。
 */
public class FloatWindowManager {
    public static Context appContext;

    /**
     * 悬浮菜单View的实例
     */
    public static FloatMenuView menuView;
    /**
     * 悬浮菜单View的布局参数。
     */
    private static WindowManager.LayoutParams menuLayoutParams;

    private static TriggerSideView leftTrigger;
    private static TriggerSideView rightTrigger;
    private static TriggerSideView leftBottomTrigger;
    private static TriggerSideView rightBottomTrigger;

    /**
     * Adds the four strips with their own window parameters; if one add throws, the remaining adds
     * are skipped, and triggersShown is still set to true.
     */
    public static void addTriggerViews() {
        try {
            windowManager.addView(leftTrigger, leftTrigger.getWmLayoutParams());
            windowManager.addView(rightTrigger, rightTrigger.getWmLayoutParams());
            windowManager.addView(leftBottomTrigger, leftBottomTrigger.getWmLayoutParams());
            windowManager.addView(rightBottomTrigger, rightBottomTrigger.getWmLayoutParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
        triggersShown = true;
    }

    /**
     * 触发区域是否在显示中。
     */
    public static boolean triggersShown = false;

    public static boolean menuShown = false;
    static WindowManager windowManager;

    /**
     * Initializes the window manager, the trigger views and the menu.
     */
    public static void init(Context context) {
        appContext = context;
        obtainWindowManager(context);
        createTriggerViews(context);
        prepareMenu(context);
    }

    /**
     * show the menu at the specified location
     *
     * @param triggerSide indicate the position where the menu should be shown.
     */
    public static void showMenu(TriggerSide triggerSide) {
        // Calls while the menu is marked shown do nothing. y equals the status bar height, e.g.
        // 1920 − 1845 = 75. The window's own height is used, as relayoutMenu keeps it current
        // after a rotation.
        if (!menuShown) {
            try {
                removeTriggerViews();
                menuLayoutParams.y = windowManager.getDefaultDisplay().getHeight() - menuLayoutParams.height;
                // Both left-side triggers open the menu on the left, and both right-side triggers
                // open it on the right.
                switch (triggerSide) {
                    case EnumTriggerSideLeft:
                    case EnumTriggerSideLeftBottom:
                        menuView.setRoundMenuSide(MenuSide.SHOW_LEFT);
                        break;
                    case EnumTriggerSideRight:
                    case EnumTriggerSideRightBottom:
                        menuView.setRoundMenuSide(MenuSide.SHOW_RIGHT);
                        break;
                    default:
                        break;
                }
                windowManager.addView(menuView, menuLayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even when the add threw, so later calls do nothing until a hide clears the flag.
            menuShown = true;
        }
    }

    public static void removeTriggerViews() {
        if (leftTrigger != null) {
            if (triggersShown) {
                try {
                    windowManager.removeView(leftTrigger);
                    windowManager.removeView(rightTrigger);
                    windowManager.removeView(leftBottomTrigger);
                    windowManager.removeView(rightBottomTrigger);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                triggersShown = false;
            }
        }
    }

    public static void createTriggerViews(Context context) {
        // All four are recreated when any one is missing; otherwise the existing views and their
        // sizes are kept.
        if (leftTrigger == null || rightTrigger == null || leftBottomTrigger == null || rightBottomTrigger == null) {
            leftTrigger = new TriggerSideView(context, TriggerSide.EnumTriggerSideLeft);
            rightTrigger = new TriggerSideView(context, TriggerSide.EnumTriggerSideRight);
            leftBottomTrigger = new TriggerSideView(context, TriggerSide.EnumTriggerSideLeftBottom);
            rightBottomTrigger = new TriggerSideView(context, TriggerSide.EnumTriggerSideRightBottom);
        }
    }

    /**
     * The strips are taken off the screen, resized for the current display and added again, so
     * each window gets parameters newly built by layoutWindow.
     */
    public static void refreshTriggers() {
        removeTriggerViews();
        try {
            leftTrigger.layoutWindow();
            rightTrigger.layoutWindow();
            leftBottomTrigger.layoutWindow();
            rightBottomTrigger.layoutWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        addTriggerViews();
    }

    /**
     * 初始化悬浮菜单控件及其布局参数。
     */
    private static void prepareMenu(Context context) {
        // Each part is built only once, so a second init keeps the view and parameters made from
        // the first context and display.
        if (menuView == null) {
            menuView = new FloatMenuView(context);
        }
        if (menuLayoutParams == null) {
            menuLayoutParams = new WindowManager.LayoutParams();
            menuLayoutParams.x = 0;
            // The top offset equals the status bar height used by FloatMenuView, so the window
            // covers the usable area below the status bar.
            menuLayoutParams.y = windowManager.getDefaultDisplay().getHeight() - FloatMenuView.usableHeight;
            // A system alert window floats over other apps; no flags are set, so it can take focus
            // and FloatMenuView.dispatchKeyEvent sees key presses.
            menuLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            menuLayoutParams.format = PixelFormat.RGBA_8888;
            menuLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            menuLayoutParams.width = FloatMenuView.screenWidth;
            menuLayoutParams.height = FloatMenuView.usableHeight;
        }
    }

    private static WindowManager obtainWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * 在屏幕尺寸变化时重新设置悬浮菜单的布局，原先显示着的菜单会重新显示。
     */
    public static void relayoutMenu() {
        // Read before the hide, because the hide task clears menuShown. The hide runs at once, not
        // after the menu's hide animation, so that showMenu below finds the menu gone.
        boolean showMenu = menuShown;
        new HideFloatWindowTask().run();
        try {
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();
            // The view is sized to the full display, while the window below uses the display
            // height minus the status bar.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.width = screenWidth;
            layoutParams.height = screenHeight;
            // showMenu recomputes y from the height set below before the window is added again.
            menuLayoutParams.y = screenHeight - SystemUtils.getStatusBarHeight(appContext);
            menuLayoutParams.width = screenWidth;
            // e.g. a 1920 × 1080 landscape display with a 63-pixel status bar gives width 1920 and
            // height 1017.
            menuLayoutParams.height = screenHeight - SystemUtils.getStatusBarHeight(appContext);
            menuView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (showMenu) {
            // The bottom triggers map to the same two sides, so reopening with the plain left or
            // right trigger restores the side.
            if (menuView.getRoundMenu().getSide() == MenuSide.SHOW_LEFT) {
                showMenu(TriggerSide.EnumTriggerSideLeft);
            } else {
                showMenu(TriggerSide.EnumTriggerSideRight);
            }
        }
    }

    /**
     * The hide goes through the round menu's idle queue rather than running at once.
     */
    public static void postHideMenu() {
        menuView.postToMenu(new HideFloatWindowTask());
    }

    /**
     * True when either overlay is flagged shown; HomeLauncherTask reads the same two flags
     * directly.
     */
    public static boolean isShowing() {
        return triggersShown || menuShown;
    }
}
