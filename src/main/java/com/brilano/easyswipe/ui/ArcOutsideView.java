/*
 * Draws the outermost translucent black ring around one bottom corner, a stroked circle covering
 * the band from innerSize to outerSize out from that corner. init scales those sizes by density
 * and derives the stroke width and radius, and onMeasure fixes the view at outerSize. show grows
 * the ring about the corner and animateOut shrinks it there, while hide only sets it transparent.
 */
package com.brilano.easyswipe.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.brilano.common.util.DensityUtil;
import com.brilano.common.util.Side;

public class ArcOutsideView extends View {

    private int outerSize = 450;
    private int innerSize = 242;
    /**
     * Placeholders only; init recomputes both values after scaling.
     */
    private int strokeWidth = outerSize - innerSize;
    private int haloRadius = (outerSize + innerSize) / 2;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);


    private int haloAlpha = 180;

    private Side showSide = Side.LEFT;

    public ArcOutsideView(Context context) {
        super(context);
        init(context);
    }

    public ArcOutsideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setLayerType(View.LAYER_TYPE_HARDWARE, new Paint());

        float density = DensityUtil.getDensity(context);
        outerSize = (int) (960 * density + 0.5f);
        innerSize = (int) (390 * density + 0.5f);

        strokeWidth = outerSize - innerSize;
        // An odd width is bumped to even; at density 1.5 the width is 855, becomes 856, and with
        // radius 1012 the band runs from 584 to 1440.
        if (strokeWidth % 2 == 1)
            strokeWidth++;
        // Integer division rounds the midpoint down, so (1440 + 585) / 2 gives 1012.
        haloRadius = (outerSize + innerSize) / 2;
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setAlpha(haloAlpha);
        paint.setAntiAlias(true);
    }

    private void drawHalo(Canvas canvas) {
        if (showSide == Side.LEFT) {
            canvas.drawCircle(0, getMeasuredHeight(), haloRadius, paint);
        } else {
            canvas.drawCircle(getMeasuredWidth(), getMeasuredHeight(), haloRadius, paint);
        }
    }

    public void hide() {
        setAlpha(0.f);
    }

    public void show() {
        setAlpha(1f);
        float pivotX = 0;
        float pivotY = 0;
        if (showSide == Side.LEFT) {
            // ScaleAnimation pivots are in pixels, so these are the bottom-left and bottom-right
            // corners of the outerSize square.
            pivotY = outerSize;
            pivotX = 0;
        } else {
            pivotX = outerSize;
            pivotY = outerSize;
        }
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, pivotX, pivotY);
        // Grows over 320 ms, and no listener is attached here.
        scaleAnimation.setDuration(320);
        startAnimation(scaleAnimation);
    }

    public void animateOut() {
        float pivotX = 0;
        float pivotY = 0;
        if (showSide == Side.LEFT) {
            pivotY = outerSize;
            pivotX = 0;
        } else {
            pivotX = outerSize;
            pivotY = outerSize;
        }

        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, pivotX, pivotY);
        scaleAnimation.setDuration(200);
        // The high acceleration factor holds the ring near full size and then collapses it in the
        // last part of the 200 ms, with OutsideHideListener attached.
        scaleAnimation.setInterpolator(new AccelerateInterpolator(20.0f));
        startAnimation(scaleAnimation);

        scaleAnimation.setAnimationListener(new OutsideHideListener(this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawHalo(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view is always an outerSize square.
        setMeasuredDimension(outerSize, outerSize);
    }

    public void setShowSide(Side side) {
        this.showSide = side;
    }
}
