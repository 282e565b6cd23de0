/*
 * Full-screen overlay layout holding the round menu and a cleaned-message banner. Construction
 * measures the display and stores the width, and the height minus the status bar, in static fields
 * that FloatWindowManager reads to size the menu window. The constructor also parks the banner off
 * the right edge. Hiding is routed through the round menu: a key press posts a hide task that runs
 * once the menu's fan is idle.
 */
package com.brilano.easyswipe.floatwindow;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilano.easyswipe.R;
import com.brilano.easyswipe.ui.MenuSide;
import com.brilano.easyswipe.ui.RoundMenu;

import java.lang.reflect.Field;

/**
 * 显示悬浮菜单的布局。
 */
public class FloatMenuView extends RelativeLayout {

    /**
     * 屏幕宽度
     */
    public static int screenWidth;

    /**
     * 屏幕可用高度，即高度减去状态栏高度
     */
    public static int usableHeight;

    /**
     * 系统状态栏的高度
     */
    private static int cachedStatusBarHeight;

    /**
     * Banner slid across by showCleanedMessage; its translationX equals screenWidth while it is
     * hidden.
     */
    View cleanedView;
    private TextView cleanedText;

    WindowManager windowManager;
    private RoundMenu roundMenu;

    /**
     * Stores the listener passed to setOnKeyListener instead of handing it to the superclass.
     */
    View.OnKeyListener keyListener = null;

    public FloatMenuView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        screenWidth = width;
        usableHeight = height - getStatusBarHeight();
        LayoutInflater.from(context).inflate(R.layout.float_window_main, this);
        View view = findViewById(R.id.round_menu);
        roundMenu = (RoundMenu) view;
        Log.e("", "" + view.getMeasuredHeight());
        cleanedView = findViewById(R.id.cleaned_animation_view);
        // Starts fully off the right edge, e.g. translationX 1080 on a display 1080 pixels wide.
        cleanedView.setTranslationX(screenWidth);
        cleanedText = (TextView) findViewById(R.id.cleaned_text_view);
    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private int getStatusBarHeight() {
        // Zero means not yet resolved, so a failed lookup is tried again on the next call; after a
        // failure 0 is returned and usableHeight equals the full height.
        if (cachedStatusBarHeight == 0) {
            try {
                Class<?> rClass = Class.forName("com.android.internal.R$dimen");
                Object obj = rClass.newInstance();
                Field field = rClass.getField("status_bar_height");
                // The field holds a resource id; its string form is parsed back into an int.
                int resourceId = Integer.parseInt(field.get(obj).toString());
                cachedStatusBarHeight = getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedStatusBarHeight;
    }

    /**
     * 将任务交给圆形菜单执行。
     *
     * @param task 要执行的任务
     */
    public void postToMenu(Runnable task) {
        roundMenu.runAfterFanIdle(task);
    }

    public void showCleanedMessage(String message) {
        cleanedText.setText(message);
        AnimatorSet set = new AnimatorSet();
        // Slides from the right edge to the centre, e.g. (1080 − 600) / 2 = 240 for a banner 600
        // pixels wide, then out past the left edge by its own width after a 500 ms pause.
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(cleanedView, "translationX", screenWidth, (screenWidth - cleanedView.getMeasuredWidth()) / 2);
        slideIn.setDuration(500L);
        slideIn.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(cleanedView, "translationX", (screenWidth - cleanedView.getMeasuredWidth()) / 2, -cleanedView.getMeasuredWidth());
        slideOut.setDuration(500L);
        slideOut.setInterpolator(new AccelerateInterpolator());
        slideOut.setStartDelay(500L);
        // The slide-out is chained after the slide-in, so the whole run takes 500 + 500 + 500 =
        // 1500 ms.
        set.play(slideIn).before(slideOut);
        set.start();
        set.addListener(new AnimationResetListener(this));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A key down, or any action other than up, hides the menu and is consumed; only ACTION_UP
        // reaches normal dispatch.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            FloatWindowManager.postHideMenu();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 获取圆形菜单View。
     *
     * @return 当前的RoundMenu对象。
     */
    public RoundMenu getRoundMenu() {
        return roundMenu;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        roundMenu.onAttachedToWindow();
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener listener) {
        keyListener = listener;
    }

    /**
     * 设置圆形菜单显示的一侧。
     *
     * @param showMenuSide 圆形菜单显示的位置
     */
    public void setRoundMenuSide(MenuSide showMenuSide) {
        roundMenu.setShowMenuSide(showMenuSide);
    }

}
