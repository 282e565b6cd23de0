/*
 * Draws a filled highlight shape and three text labels fanned around one bottom corner of a
 * fixed-size square view (bottom-left or bottom-right by showSide), turning the shape by
 * currentArc degrees to point at the selected label. Index and angle map at 30 degrees per step,
 * positive on the left side and negative on the right. setArc moves currentArc straight to a drag
 * angle and picks a neighbouring targetArc. setMenuIndex and autoRotate animate currentArc toward
 * targetArc through an ObjectAnimator, and setArc is ignored while that animator field is set.
 * cancelAnimation turns currentArc back into an index, reports it to parentMenu and clears the
 * animator.
 */
package com.brilano.easyswipe.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.brilano.common.util.DensityUtil;
import com.brilano.common.util.Side;
import com.brilano.easyswipe.R;

public class ArcIndicatorView extends View {

    /**
     * Placeholder sizes; init replaces density and every size below with density-scaled pixel
     * values.
     */
    private float density = 1.0f;
    /**
     * Distance from the corner origin to the point where each label is drawn.
     */
    private int labelRadius = 180;
    private int textSize = 24;
    int innerRadius = 100;
    int middleRadius = 240;
    /**
     * Side of the square this view always reports from onMeasure.
     */
    int viewSize = 450;


    private Path arcPath = new Path();

    /**
     * Outline of the highlight shape in unscaled units: entry i is an end point, and the control
     * entry with the same index is a quadratic control point, where (0,0) means a straight
     * segment; the first control entry is never read.
     */
    private int[] pointXs = {130, 360, 369, 326, 313, 114, 111, 120, 130};
    private int[] pointYs = {5, 5, 14 , 171, 174, 60, 47, 14, 5};
    private int[] controlXs = {0, 0, 369, 369, 321, 0, 106, 120, 120};
    private int[] controlYs = {0, 0, 5, 98, 179, 0, 55, 31, 5};
    /**
     * Filled by loadLabels; the array position decides the label's angle on screen.
     */
    private String[] labels = new String[3];
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    RoundMenu parentMenu;

    /**
     * Last index settled on, kept in 0..2 when it comes from setArc's wrap.
     */
    int selectedIndex = 0;

    /**
     * Both are in degrees about the corner origin; the animator drives currentArc toward
     * targetArc.
     */
    float targetArc = 0;
    float currentArc = 0;
    /**
     * Non-null while an animation is running or has not yet been cleared; getAutoRotating reads
     * exactly this.
     */
    ObjectAnimator animator = null;

    Side showSide = Side.LEFT;

    public ArcIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public ArcIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setLayerType(View.LAYER_TYPE_HARDWARE, new Paint());

        // Each size is its dp value times density, rounded to the nearest pixel, so at density 2.0
        // labelRadius is 490 and viewSize is 1920.
        density = DensityUtil.getDensity(context);
        labelRadius = (int) (245 * density + 0.5f);
        textSize = (int) (36 * density + 0.5);
        innerRadius = (int) (110 * density + 0.5f);
        middleRadius = (int) (380 * density + 0.5f);
        viewSize = (int) (960 * density + 0.5f);

        arcPath = buildPath();
        loadLabels();
    }

    private void drawArc(Canvas canvas) {
        // The rotation is applied before the translation, so the shape turns about the path's own
        // (0,0), which then lands on the chosen bottom corner.
        Matrix ctm = new Matrix();
        if (showSide == Side.LEFT) {
            ctm.preRotate(-90 + currentArc, 0, 0);
            ctm.postTranslate(0, getMeasuredHeight());
        } else {
            ctm.preRotate(240 + currentArc, 0, 0);
            ctm.postTranslate(getMeasuredWidth(), getMeasuredHeight());
        }
        // The rotated copy goes into a new Path so arcPath keeps its unrotated outline for the
        // next frame.
        Path pathT = new Path();
        arcPath.transform(ctm, pathT);
        paint.setColor(getResources().getColor(R.color.arc_selection_bg));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        canvas.drawPath(pathT, paint);
    }

    private void animateToTarget(boolean autocomplete) {
        // Only the wrap-around case is adjusted here, and it runs before the animator reads
        // currentArc as its start value.
        if (autocomplete) {
            snapToTarget();
        }
        animator = ObjectAnimator.ofFloat(this, "currentArc", currentArc, targetArc);
        final long DURATION = 300;
        // Takes 300 ms per 30 degrees of travel, capped at 300 ms: 15 degrees gives 150 ms, 60
        // degrees gives 600 capped to 300, and no travel gives 0.
        long duration = (long) (DURATION * (Math.abs(targetArc - currentArc) / 30));
        duration = Math.min(duration, DURATION);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ArcUpdateListener(this));
        animator.addListener(new ArcAnimatorListener(this));
        animator.start();
    }

    /**
     * Corrects by a single lap only, so -1 becomes 2 and 3 becomes 0; inputs from -3 to 5 land in
     * 0..2 and anything further stays out of range.
     */
    private static int wrapIndex(int i) {
        if (i >= 3) {
            i -= 3;
        } else if (i < 0) {
            i += 3;
        }
        return i;
    }

    /**
     * convert a point to local coordinate
     */
    final PointF toLocalPoint(float rawX, float rawY) {
        // getLeft and getTop are this view's offsets within its parent, so the input must be in
        // the parent's coordinates for the result to be view-local.
        return new PointF(rawX - getLeft(), rawY - getTop());
    }

    private void drawLabels(Canvas canvas) {
        // The rotations below accumulate, so save and restore keep them from leaking into later
        // drawing.
        canvas.save();
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        Rect bounds = new Rect();
        if (showSide == Side.LEFT) {
            // Moves the origin to the bottom-left corner and turns the x-axis up the left edge,
            // then 15 degrees inward; each label sits on the x-axis at labelRadius, and the next
            // one is turned 30 degrees further, giving 15, 45 and 75 degrees from the edge.
            canvas.translate(0, getMeasuredHeight());
            canvas.rotate(-90, 0, 0);
            canvas.rotate(15, 0, 0);
            for (int i = 0; i < labels.length; i++) {
                // Subtracting the text bounds' vertical centre centres each label on the rotated
                // axis rather than resting it on its baseline.
                paint.getTextBounds(labels[i], 0, labels[i].length(), bounds);
                canvas.drawText(labels[i], labelRadius, 0 - bounds.exactCenterY(), paint);
                canvas.rotate(30, 0, 0);
            }
        } else {
            // Mirror of the left layout: rotations pivot about the bottom-right corner, labels sit
            // labelRadius in from the right edge, and each step turns -30 degrees.
            int width = getMeasuredWidth();
            canvas.translate(0, getMeasuredHeight());
            canvas.rotate(90, width, 0);
            canvas.rotate(-15, width, 0);
            for (int i = 0; i < labels.length; i++) {
                paint.getTextBounds(labels[i], 0, labels[i].length(), bounds);
                canvas.drawText(labels[i], width - labelRadius, 0 - bounds.exactCenterY(), paint);
                canvas.rotate(-30, width, 0);
            }
        }
        canvas.restore();
    }

    private Path buildPath() {
        Path path = new Path();
        // Every coordinate is multiplied by density, so the shape scales like the sizes set in
        // init.
        path.moveTo(pointXs[0] * density, pointYs[0] * density);
        for (int i = 1; i < pointXs.length; i++) {
            if (controlXs[i] == 0 && controlYs[i] == 0) {
                path.lineTo(pointXs[i] * density, pointYs[i] * density);
            } else {
                path.quadTo(controlXs[i] * density, controlYs[i] * density, pointXs[i] * density,
                        pointYs[i] * density);
            }
        }
        return path;
    }

    private void loadLabels() {
        labels[0] = getResources().getString(R.string.arc_menu_recent_text);
        labels[1] = getResources().getString(R.string.arc_menu_favorites_text);
        labels[2] = getResources().getString(R.string.arc_menu_tool_box_text);
    }

    /**
     * Index 2 maps to 60 degrees on the left and -60 on the right.
     */
    private float angleForIndex(int index) {
        if (showSide == Side.LEFT) {
            return index * 30.0f;
        } else {
            return -index * 30.0f;
        }
    }

    /**
     * Handles wrap-around between indices 2 and 0 by jumping currentArc one step past the target,
     * so the animation covers 30 degrees instead of 60; for example on the left, current 62 with
     * target 0 becomes -30 and animates -30 to 0 in 300 ms.
     */
    private void snapToTarget() {
        if (showSide == Side.LEFT) {
            if (currentArc >= 60 && targetArc == 0) {
                currentArc = targetArc - 30;
            } else if (currentArc <= 0 && targetArc == 60) {
                currentArc = targetArc + 30;
            }
        } else {
            if (currentArc <= -60 && targetArc == 0) {
                currentArc = targetArc + 30;
            } else if (currentArc >= 0 && targetArc == -60) {
                currentArc = targetArc - 30;
            }
        }
    }

    final void cancelAnimation() {
        // Nothing happens unless an animator is set; otherwise the index nearest currentArc is
        // reported and the animator field is cleared, which lets setArc and autoRotate act again.
        if (animator != null) {
            notifyMenuIndex();
            animator = null;
            invalidate();
        }
    }

    /**
     * The corner that the highlight shape and labels turn about.
     */
    final PointF getOriginPoint() {
        if (showSide == Side.LEFT) {
            return new PointF(0, getMeasuredHeight());
        } else {
            return new PointF(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    private void notifyMenuIndex() {
        int index = computeIndex();
        selectedIndex = index;
        if (parentMenu != null) {
            parentMenu.setMenuIndex(index);
        }
    }

    /**
     * Adds half a step before truncating, so the result rounds to the nearest 30-degree step: left
     * 44 gives 1 and 46 gives 2, right -44 gives 1. The result is not wrapped, so a left arc of 75
     * or more gives 3.
     */
    private int computeIndex() {
        if (showSide == Side.LEFT) {
            return (int) ((currentArc + 15) / 30);
        } else {
            return -(int) ((currentArc - 15) / 30);
        }
    }

    // Public so that ObjectAnimator can find the "currentArc" setter by reflection.
    public void setCurrentArc(float currentArc) {
        this.currentArc = currentArc;
    }

    public DragState startDrag(float rawX, float rawY) {
        return new DragState(this, rawX, rawY);
    }

    public void hide() {
        setAlpha(0.0f);
    }

    /**
     * A non-zero dir picks the neighbour of selectedIndex as the target; for example,
     * selectedIndex 2 with dir 1 wraps to index 0, so targetArc becomes 0.
     */
    public void setArc(float angle, int dir) {
        if (!getAutoRotating()) {
            currentArc = angle;
            if (dir != 0)
                targetArc = angleForIndex(wrapIndex(selectedIndex + dir));
            invalidate();
        }
    }

    public void stopAutoRotating() {
        if (animator != null) {
            // currentArc is set to the target before cancelling, so the arc is left on the target
            // angle.
            currentArc = targetArc;
            animator.cancel();
        }
    }

    public void autoRotate() {
        if (!getAutoRotating()) {
            // Passes true so the wrap-around snap applies to the running drag state.
            animateToTarget(true);
        }
    }

    public boolean getAutoRotating() {
        return animator != null;
    }

    public float getCurrentArc() {
        return currentArc;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawArc(canvas);
        drawLabels(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view is always a viewSize square.
        setMeasuredDimension(viewSize, viewSize);
    }

    /**
     * No wrap-around snap here, so going from 0 to 2 on the left animates 0 to 60 degrees, with
     * the duration capped at 300 ms.
     */
    public void setMenuIndex(int menuIndex) {
        if (selectedIndex != menuIndex) {
            selectedIndex = menuIndex;
            targetArc = angleForIndex(menuIndex);
            animateToTarget(false);
        }
    }

    public void setParentMenu(RoundMenu parentMenu) {
        this.parentMenu = parentMenu;
    }

    public void setShowMenuSide(Side side) {
        // Recomputes currentArc under the new side's sign convention so the highlight stays on
        // selectedIndex; targetArc is left as it was.
        this.showSide = side;
        this.currentArc = angleForIndex(selectedIndex);
    }


}
