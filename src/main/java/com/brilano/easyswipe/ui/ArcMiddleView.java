/*
 * Draws a translucent black ring around one bottom corner of a square view, as a single stroked
 * circle whose stroke spans innerRadius to outerSize. Sizes are scaled by density in init and
 * onMeasure fixes the view at outerSize. show and animateOut scale the whole view from or to zero
 * about that same corner, and hide simply makes it transparent.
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

public class ArcMiddleView extends View {

    private int innerRadius = 100;
    private int outerSize = 240;
    /**
     * These initializers only give placeholders; init recomputes both values from the scaled
     * sizes.
     */
    private int strokeWidth = outerSize - innerRadius;
    private int haloRadius = (outerSize + innerRadius) / 2;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    ArcIndicatorView arcIndicator;
    /**
     * Alpha out of 255 used for the black ring.
     */
    private int haloAlpha = 180;
    private Side showSide = Side.LEFT;

    public ArcMiddleView(Context context) {
        super(context);
        init(context);
    }

    public ArcMiddleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setLayerType(View.LAYER_TYPE_HARDWARE, new Paint());

        float density = DensityUtil.getDensity(context);
        outerSize = (int) (380 * density + 0.5f);
        innerRadius = (int) (110 * density + 0.5f);

        // A stroke is centred on its circle, so a radius midway between the two edges with a width
        // equal to their gap covers the whole ring; at density 1.0 the stroke is 270 wide at
        // radius 245, covering 110 to 380.
        strokeWidth = outerSize - innerRadius;
        haloRadius = (outerSize + innerRadius) / 2;
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setAlpha(haloAlpha);
        paint.setAntiAlias(true);
    }

    private void drawHalo(Canvas canvas) {
        if (showSide == Side.LEFT) {
            // The centre sits on the bottom-left corner, so only the quarter ring inside the view
            // is visible.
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
            // ScaleAnimation pivots are in pixels; since the view is an outerSize square, (0,
            // outerSize) is its bottom-left corner and (outerSize, outerSize) its bottom-right.
            pivotY = outerSize;
            pivotX = 0;
        } else {
            pivotX = outerSize;
            pivotY = outerSize;
        }
        // Grows from nothing to full size about the corner in 150 ms, with ShowAnimationListener
        // attached.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, pivotX, pivotY);
        scaleAnimation.setDuration(150);
        scaleAnimation.setAnimationListener(new ShowAnimationListener(this));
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
        scaleAnimation.setDuration(230);
        // An acceleration factor of 20 keeps the ring near full size for most of the 230 ms and
        // then collapses it at the very end.
        scaleAnimation.setInterpolator(new AccelerateInterpolator(20.0f));
        startAnimation(scaleAnimation);

        scaleAnimation.setAnimationListener(new HideAnimationListener(this));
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

    public void setArcIndicatorView(ArcIndicatorView arcIndicatorView) {
        this.arcIndicator = arcIndicatorView;
    }

    public void setShowSide(Side side) {
        this.showSide = side;
    }
}
