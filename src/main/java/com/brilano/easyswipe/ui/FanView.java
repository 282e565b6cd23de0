/*
 * Places up to nine item views on two concentric quarter arcs that hang from the bottom-left or
 * bottom-right corner of a square view, and animates them in. Subclasses fill itemViews and
 * implement loadItems. onMeasure sizes the view to diameter, and onLayout centers each child on
 * its arc point. Arc points use a y-up system rooted at the bottom corner and are flipped to view
 * coordinates only at layout time. expand must run before collapse, which plays the animators that
 * expand records.
 */
package com.brilano.easyswipe.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import java.util.ArrayList;
import java.util.List;

public abstract class FanView extends ViewGroup {

    private static String tag = "FanMenuView";
    /**
     * Filled by subclasses in slot order; only the first nine are positioned or animated.
     */
    protected List<View> itemViews;
    List<Animator> animators;
    private final int firstArcCount;
    private final int secondArcCount;
    private final int firstArcOffset;
    private final int secondArcOffset;
    private final int[] translateDistances;
    private final int animationDuration;
    private final float overshootTension;
    private final int expandDuration;
    private final int collapseDistance;
    private int innerRadius;
    private int middleRadius;
    private int diameter;
    private int fanTag;
    private MenuSide showMenuSide;

    public FanView(Context context) {
        // Here we must define 'Context' obj for this ViewGroup!!!
        super(context);
        itemViews = new ArrayList<>(9);
        animators = new ArrayList<>();
        firstArcCount = 4;
        secondArcCount = 5;
        firstArcOffset = 12;
        secondArcOffset = 10;
        translateDistances = new int[]{50, 80};
        animationDuration = 300;
        overshootTension = 7.0f;
        expandDuration = 300;
        collapseDistance = 80;
        // Pixel defaults until scaleForWidth replaces them.
        innerRadius = 300;
        middleRadius = 400;
        diameter = 450;
        fanTag = 0;
        showMenuSide = MenuSide.SHOW_LEFT;

        init(context);
    }

    private Point toViewPoint(Point arcPoint) {
        // Flips y, since arc points grow upward from the bottom edge; after onMeasure the height
        // equals diameter.
        return new Point(arcPoint.x, getMeasuredHeight() - arcPoint.y);
    }

    // Do nothing now
    private void init(Context context) {
    }

    // 计算items的位置
    private Point computeItemPosition(int index) {
        Point position;

        if (showMenuSide == MenuSide.SHOW_LEFT) {
            // Inner slots 0 to 3 sit at 12, 34, 56 and 78 degrees from vertical, each step being
            // firstArcCount*4+6 = 22. Sine gives x and cosine gives y.
            if (index < firstArcCount) {
                double radians = Math.toRadians(12.0f + (index * (firstArcCount * 4 + 6)));
                position = new Point();
                position.x = (int) (Math.sin(radians) * innerRadius);
                position.y = (int) (Math.cos(radians) * innerRadius);
            } else if (index < firstArcCount + secondArcCount) {
                // Middle slots 4 to 8 sit at 10, 27.5, 45, 62.5 and 80 degrees.
                double radians = Math.toRadians((index - firstArcCount) * 17.5f + 10.0f);
                position = new Point((int) (Math.sin(radians) * middleRadius), (int) (Math.cos(radians) * middleRadius));
            } else {
                throw new IllegalArgumentException("Index must less than 9");
            }
        } else {
            if (index < firstArcCount) {
                double radians = Math.toRadians(12.0f + (index * (firstArcCount * 4 + 6)));
                position = new Point();
                // Mirrors x about the view width so the arcs hang from the bottom-right corner.
                position.x = (diameter - (int) (Math.sin(radians) * innerRadius));
                position.y = (int) (Math.cos(radians) * innerRadius);
            } else if (index < firstArcCount + secondArcCount) {
                double radians = Math.toRadians((index - firstArcCount) * 17.5f + 10.0f);
                position = new Point(diameter - (int) (Math.sin(radians) * middleRadius), (int) (Math.cos(radians) * middleRadius));
            } else {
                throw new IllegalArgumentException("Index must less than 9");
            }
        }
        return position;
    }

    private Point getLocalOriginPoint() {
        return showMenuSide == MenuSide.SHOW_LEFT ? new Point(0, 0) : new Point(diameter, 0);
    }

    protected void reload() {
        loadItems();
    }

    public void scaleForWidth(int toWidth) {
        // At width 540 the density is 0.5, giving innerRadius 280, middleRadius 405 and diameter
        // 480. The radii round to nearest while diameter truncates.
        float density = toWidth / 1080.0f;
        innerRadius = (int) ((560.0f * density) + 0.5f);
        middleRadius = (int) ((810.0f * density) + 0.5f);
        diameter = (int) (density * 960.0f);
    }

    public void dismiss(Runnable runnable) {
        // Runs the callback right away on the calling thread, so the callback must not be null.
        setVisibility(View.INVISIBLE);
        runnable.run();
    }

    protected abstract void loadItems();

    /**
     * Hides each item and shifts it from its laid-out place toward the origin along its radius by
     * 50 (inner) or 80 (middle). For an item at (300,0) the shift is 50*300/300 = 50 in x. The
     * recorded animators run from the shifted place back to translation 0, so a repeated expand()
     * shifts no further, and only collapse() plays them.
     */
    public void expand() {
        setVisibility(View.VISIBLE);
        Point localOriginPoint = getLocalOriginPoint();
        Point position;
        // Drops animators from any earlier expand so collapse plays only this round.
        animators.clear();
        for (int i = 0; i < itemViews.size() && i < firstArcCount + secondArcCount; i++) {
            View itemView = itemViews.get(i);
            itemView.setVisibility(View.INVISIBLE);
            position = computeItemPosition(i);
            Point offset = new Point(position.x - localOriginPoint.x, position.y - localOriginPoint.y);
            double distance = Math.sqrt(Math.pow(offset.x, 2.0d) + Math.pow(offset.y, 2.0d));
            // Inner items move 50 and middle items move 80.
            int translateDistance = translateDistances[i < firstArcCount ? 0 : 1];
            // Inner slot 0 at radius 300 lies at about (62,293), at distance 299.5, so shiftX is
            // 10 and shiftY is 48.
            int shiftX = (int) (translateDistance * offset.x / distance);
            int shiftY = (int) (translateDistance * offset.y / distance);

            ObjectAnimator tx = ObjectAnimator.ofFloat(itemView, "translationX", -shiftX, 0);
            tx.setDuration(animationDuration);
            tx.setInterpolator(new OvershootInterpolator(overshootTension));
            ObjectAnimator ty = ObjectAnimator.ofFloat(itemView, "translationY", shiftY, 0);
            ty.setDuration(animationDuration);
            ty.setInterpolator(new OvershootInterpolator(overshootTension));

            animators.add(tx);
            animators.add(ty);
            // Negative x and positive y pull the item toward the bottom corner in view
            // coordinates. On the right side offset.x is negative, so -shiftX moves the item
            // right, again toward that corner.
            itemView.setTranslationX(-shiftX);
            itemView.setTranslationY(shiftY);
        }
    }

    // 收起
    public void collapse() {
        // Shows the items that expand hid and plays its animators together; FanAnimatorListener
        // then needs a RingMenuView parent.
        int i = 0;
        while (i < itemViews.size() && i < firstArcCount + secondArcCount) {
            itemViews.get(i).setVisibility(View.VISIBLE);
            i++;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.addListener(new FanAnimatorListener(this));
        animatorSet.start();
    }

    public int getFanTag() {
        return fanTag;
    }

    // Relayout
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Relies on measureChildren from onMeasure. For example, a 100x100 child at view point
        // (62,157) is laid out over 12..112 by 107..207.
        for (int i = 0; i < itemViews.size() && i < firstArcCount + secondArcCount; i++) {
            View itemView = itemViews.get(i);
            int measuredWidth = itemView.getMeasuredWidth();
            int measuredHeight = itemView.getMeasuredHeight();
            Point pointItem = toViewPoint(computeItemPosition(i));
            itemView.layout(pointItem.x - (measuredWidth / 2), pointItem.y - (measuredHeight / 2), pointItem.x + (measuredWidth / 2), pointItem.y + (measuredHeight / 2));
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Reports a diameter-sized square whatever the parent's specs ask for.
        setMeasuredDimension(diameter, diameter);
    }

    public void setFanTag(int tag) {
        fanTag = tag;
    }

    public void setShowMenuSide(MenuSide menuSide) {
        // Does not request layout; the new side applies at the next layout or expand.
        showMenuSide = menuSide;
    }
}
