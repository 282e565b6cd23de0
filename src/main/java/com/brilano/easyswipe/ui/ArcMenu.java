/*
 * Draws a quarter-circle menu anchored at the bottom-left or bottom-right corner: a translucent
 * inner ring, a filled highlight path turned by currentArc, three labels 30 degrees apart and a
 * translucent outer ring. onArcScroll makes currentArc follow a scroll and picks a target angle,
 * and settleArc or setMenuIndex then animate currentArc to expectedArc through the "currentArc"
 * property. When rotation stops, stopAutoRotate turns the arc back into a menu index and hands it
 * to the parent RoundMenu. Until recalcSize runs, the unscaled default radii and an empty
 * highlight path are used.
 */
package com.brilano.easyswipe.ui;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.brilano.easyswipe.R;

public class ArcMenu extends View {
    private static String TAG = "RoundView";
    /**
     * Alpha 0..255 for both black rings; it is applied after setColor, because setColor replaces
     * the alpha as well.
     */
    private int strokeAlpha = 150;

    //control size
    int innerRadius = 100;
    /**
     * The inner ring spans innerRadius..outerRadius from the corner; recalcSize replaces these
     * defaults.
     */
    int outerRadius = 240;

    private int textOffset = 180;
    /**
     * The outer ring spans largeInRadius..largeOutRadius.
     */
    private int largeInRadius = 242;

    /**
     * Also the width and height the view asks for in onMeasure.
     */
    int largeOutRadius = 450;

    private int textSize = 24;

    //arc path control points
    private int[] pointXs = {130, 360, 369, 327, 314, 114, 111, 120, 130};
    /**
     * Together with pointXs, the outline of the highlight in units of a 1080-pixel screen side,
     * multiplied by scale in buildArcPath.
     */
    private int[] pointYs = {5, 5, 14, 172, 175, 61, 47, 15, 5};
    /**
     * Point i is reached from point i-1 by a quadratic curve through control point i, or by a
     * straight line when both control values are 0; entry 0 of the control arrays is never read.
     */
    private int[] ctrlXs = {0, 0, 370, 366, 322, 0, 107, 118, 120};
    private int[] ctrlYs = {0, 0, 5, 98, 180, 0, 56, 31, 5};

    private float scale = 1;

    /**
     * A stroke of width w centred on radius r covers r - w/2 to r + w/2, so these two values give
     * a ring from innerRadius to outerRadius; they are computed from the defaults here and again
     * in recalcSize.
     */
    private int strokeWidth = outerRadius - innerRadius;
    private int strokeRadius = (outerRadius + innerRadius) / 2;

    private int outStrokeWidth = largeOutRadius - largeInRadius;
    private int outStrokeRadius = (largeOutRadius + largeInRadius) / 2;

    /**
     * Chooses the bottom corner that centres every circle and rotation, and whether slot angles
     * are positive (left) or negative (right).
     */
    MenuSide showMenuSide = MenuSide.SHOW_LEFT;

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    Typeface typeface;
    Path arcPath = new Path();

    private String[] labels = new String[3];
    int screenWidth = 0;
    int screenHeight = 0;

    RoundMenu parentMenu;
    int menuIndex = 0;

    /**
     * expectedArc is the target in degrees for a slot (0, 30, 60 on the left; 0, -30, -60 on the
     * right); currentArc is the angle drawn now.
     */
    float expectedArc = 0;
    float currentArc = 0;

    /**
     * Non-null while an arc animation is recorded; getAutoRotating reads it and stopAutoRotate
     * clears it.
     */
    ObjectAnimator autoRotateAnimator = null;

    private AnimatorSet animSet;

    public ArcMenu(Context context) {
        super(context);
        initView(context);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Slot 2 gives 60 degrees on the left and -60 on the right.
     */
    private float angleForIndex(int index) {

        return showMenuSide == MenuSide.SHOW_LEFT ? index * 30f : -index * 30f;
    }

    private void initView(Context context) {
        labels[0] = getResources().getString(R.string.arc_menu_text_recent);
        labels[1] = getResources().getString(R.string.arc_menu_text_favorites);
        labels[2] = getResources().getString(R.string.arc_menu_text_tool_box);

        typeface = Typeface.create("Microsoft YaHei", Typeface.NORMAL);

        setLayerType(LAYER_TYPE_HARDWARE, null);
        Log.v(TAG, "arc menu view is " + (isHardwareAccelerated() ? "" : "not") + " hardware accelerated");
    }

    /**
     * The paint is shared by all draw steps, so anti-aliasing is turned off again at the end.
     */
    private void drawStroke(Canvas canvas) {
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setAlpha(strokeAlpha);
        paint.setAntiAlias(true);

        if (showMenuSide == MenuSide.SHOW_LEFT) {
            canvas.drawCircle(0, getMeasuredHeight(), strokeRadius, paint);
        } else {
            canvas.drawCircle(getMeasuredWidth(), getMeasuredHeight(), strokeRadius, paint);
        }

        paint.setAntiAlias(false);
    }

    /**
     * Draws in a rotated canvas whose x axis runs from the corner along a label's slot. On the
     * left the -90 turn points x straight up and each +30 turn sweeps toward the right; on the
     * right the label sits textOffset left of the corner and the turns, about (width, 0), the
     * bottom-right corner after the translate, run the other way. A y of -exactCenterY puts the
     * text's vertical middle on the slot line; the style is not set here, so the FILL left by
     * drawArcFill is used.
     */
    private void drawLabels(Canvas canvas) {
        canvas.save();

        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);

        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        Rect textBounds = new Rect();

        if (showMenuSide == MenuSide.SHOW_LEFT) {
            canvas.translate(0, getMeasuredHeight());

            canvas.rotate(-90, 0, 0);
            canvas.rotate(15, 0, 0); //center each label in its 30 degree slot

            for (int i = 0; i < labels.length; i++) {
                paint.getTextBounds(labels[i], 0, labels[i].length(), textBounds);

                canvas.drawText(labels[i], textOffset, 0 - textBounds.exactCenterY(), paint);
                canvas.rotate(30, 0, 0);
            }
        } else {
            int width = getMeasuredWidth();

            canvas.translate(0, getMeasuredHeight());

            canvas.rotate(90, width, 0);
            canvas.rotate(-15, width, 0); //center each label in its 30 degree slot

            for (int i = 0; i < labels.length; i++) {
                paint.getTextBounds(labels[i], 0, labels[i].length(), textBounds);

                canvas.drawText(labels[i], width - textOffset, 0 - textBounds.exactCenterY(), paint);
                canvas.rotate(-30, width, 0);
            }
        }

        canvas.restore();
    }

    /**
     * Rotation is applied in path coordinates before the translate to the corner, so the corner is
     * the pivot. On the left currentArc 30 gives a -60 degree turn; on the right the base is 240,
     * so currentArc -30 gives 210.
     */
    private void drawArcFill(Canvas canvas) {
        Matrix matrix = new Matrix();

        if (showMenuSide == MenuSide.SHOW_LEFT) {
            matrix.preRotate(-90f + currentArc, 0, 0);
            matrix.postTranslate(0, getMeasuredHeight());
        } else {
            matrix.preRotate(240f + currentArc, 0, 0);
            matrix.postTranslate(getMeasuredWidth(), getMeasuredHeight());
        }

        Path translatedPath = new Path();

        arcPath.transform(matrix, translatedPath);

        paint.setColor(getResources().getColor(R.color.arc_button_bg));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        canvas.drawPath(translatedPath, paint);

        paint.setAntiAlias(false);
    }

    /**
     * Every coordinate is multiplied by scale, so recalcSize rebuilds the path whenever scale
     * changes.
     */
    private Path buildArcPath() {
        Path result = new Path();

        result.moveTo(pointXs[0] * scale, pointYs[0] * scale);

        for (int i = 1, length = pointXs.length; i < length; i++) {
            if (ctrlXs[i] == 0 && ctrlYs[i] == 0) {
                result.lineTo(pointXs[i] * scale, pointYs[i] * scale);
            } else {
                result.quadTo(ctrlXs[i] * scale, ctrlYs[i] * scale, pointXs[i] * scale, pointYs[i] * scale);
            }
        }

        return result;
    }

    /**
     * Same shared-paint rules as drawStroke, with the outer ring's width and radius.
     */
    private void drawOuterStroke(Canvas canvas) {
        paint.setAntiAlias(true);

        paint.setStrokeWidth(outStrokeWidth);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setAlpha(strokeAlpha);

        if (showMenuSide == MenuSide.SHOW_LEFT) {
            canvas.drawCircle(0, getMeasuredHeight(), outStrokeRadius, paint);
        } else {
            canvas.drawCircle(getMeasuredWidth(), getMeasuredHeight(), outStrokeRadius, paint);
        }

        paint.setAntiAlias(false);
    }

    /**
     * Keeps the settle animation from going the long way after a wrap between slots 2 and 0. On
     * the left, currentArc 75 with target 0 becomes -30 and animates -30 to 0 instead of 75 to 0;
     * currentArc -10 with target 60 becomes 90 and animates down to 60. The right side mirrors
     * this with negated angles.
     */
    private void snapArc() {
        if (showMenuSide == MenuSide.SHOW_LEFT) {
            if (currentArc >= 60 && expectedArc == 0) {
                currentArc = expectedArc - 30;
            } else if (currentArc <= 0 && expectedArc == 60) {
                currentArc = expectedArc + 30;
            }
        } else {
            if (currentArc <= -60 && expectedArc == 0) {
                currentArc = expectedArc + 30;
            } else if (currentArc >= 0 && expectedArc == -60){
                currentArc = expectedArc - 30;
            }
        }
    }

    /**
     * Animates currentArc through setCurrentArc from its present value to expectedArc and records
     * the animator, which marks the view as auto-rotating.
     */
    private void startArcAnimation(boolean fixExpected) {
        if (fixExpected) {
            snapArc();
        }

        ObjectAnimator arcAnimator = ObjectAnimator.ofFloat(this, "currentArc",
                currentArc, expectedArc);
        autoRotateAnimator = arcAnimator;

        //base speed: 30 deg @ 300 ms
        long duration = (long) (Math.abs(expectedArc - currentArc) / 30f * 300f);
        // Example: a 15 degree gap gives 150 ms, a 45 degree gap gives 450 ms and is capped here
        // to 300, and no gap gives 0 ms.
        duration = Math.min(duration, 300);

        arcAnimator.setDuration(duration);
        arcAnimator.setInterpolator(new DecelerateInterpolator());
        arcAnimator.addUpdateListener(new ArcMenuUpdateListener(this));
        arcAnimator.addListener(new ArcMenuAnimatorListener(this));
        arcAnimator.start();
    }

    /**
     * Wraps by a single step of 3, so inputs -3..5 land in 0..2: 3 gives 0 and -1 gives 2; values
     * further out stay out of range.
     */
    private static int wrapIndex(int index) {
        if (index >= 3) {
            index -= 3;
        } else if (index < 0) {
            index += 3;
        }
        return index;
    }

    /**
     * Does nothing unless an arc animation is recorded; otherwise turns the current arc into a
     * menu index, tells the parent, and clears the animator so scrolling is accepted again.
     */
    final void stopAutoRotate() {
        if (autoRotateAnimator != null) {
            updateMenuIndex();

            autoRotateAnimator = null;

            invalidate();
        }
    }

    /**
     * Converts a point in parent coordinates to this view's coordinates.
     */
    final PointF toLocalPoint(float x, float y) {
        return new PointF(x - getLeft(), y - getTop());
    }

    private int computeMenuIndex() {
        // Adding half a slot before the truncating division rounds to the nearest slot: 44 on the
        // left gives 59 / 30 = 1, and -40 on the right gives -(int)(-1.83) = 1.
        if (showMenuSide == MenuSide.SHOW_LEFT) {
            //current arc is 0 ~ 90, for example 74 menu index is 2
            return (int) ((currentArc + 15) / 30);
        } else {
            //for example -55 menu index is 2
            return -(int) ((currentArc - 15) / 30);
        }
    }

    /**
     * The corner shared by every ring and rotation.
     */
    final PointF getOriginPoint() {
        return (showMenuSide == MenuSide.SHOW_LEFT) ? new PointF(0, getMeasuredHeight()) : new PointF(getMeasuredWidth(), getMeasuredHeight());
    }

    //derive the menu index from the current arc and pass it to the parent menu
    private void updateMenuIndex() {
        menuIndex = computeMenuIndex();

        Log.v(TAG, "Current menu index is: " + menuIndex);
        if (parentMenu != null) {
            // With no parent set, only menuIndex changes.
            parentMenu.setMenuIndex(menuIndex);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawing stays inside the measured square. The order matters: the highlight covers the
        // inner ring, the labels go on top of the highlight and reuse its FILL style, and the
        // outer ring is drawn last.
        canvas.clipRect(0, 0, getMeasuredWidth(), getMeasuredHeight());
        drawStroke(canvas);
        drawArcFill(canvas);
        drawLabels(canvas);
        drawOuterStroke(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always asks for a largeOutRadius square, the
        // bounding box of a quarter circle of that radius.
        this.setMeasuredDimension(largeOutRadius, largeOutRadius);
    }

    /**
     * Setter for the "currentArc" animator; it does not redraw by itself.
     */
    public void setCurrentArc(float arc) {
        currentArc = arc;
    }

    public TouchAreaDetector newTouchPoint(float x, float y) {
        return new TouchAreaDetector(this, x, y);
    }


    /**
     * An unchanged index returns at once; otherwise the target is animated without snapArc, so a
     * change from slot 0 to 2 sweeps across slot 1.
     */
    public void setMenuIndex(int index) {
        if (menuIndex != index) {
            menuIndex = index;

            expectedArc = angleForIndex(index);
            startArcAnimation(false);
        }
    }

    /**
     * parentMenu must be set first, since its ring view is read without a null check. The active
     * fan, if any, is expanded first; then the view grows from scale 0 to 1 about its corner over
     * 300 ms while a colour runs from transparent to the black70 resource through
     * ArcMenuColorListener.
     */
    public void show() {
        setVisibility(View.VISIBLE);

        FanView activeFan = parentMenu.getRingMenuView().getCurrentActiveFanView();
        if (activeFan != null) {
            activeFan.expand();
        }

        // (largeOutRadius, largeOutRadius) is the bottom-right corner of the square view; on the
        // left x becomes 0, the bottom-left corner.
        float pivotX = largeOutRadius;
        float pivotY = largeOutRadius;
        if (showMenuSide == MenuSide.SHOW_LEFT) {
            pivotX = 0;
        }

        setScaleX(0);
        setScaleY(0);
        setPivotX(pivotX);
        setPivotY(pivotY);

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this,"scaleX",1);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this,"scaleY",1);
        scaleXAnim.setDuration(300).setInterpolator(new AccelerateInterpolator());
        scaleYAnim.setDuration(300).setInterpolator(new AccelerateInterpolator());

        animSet = new AnimatorSet();
        Integer colorFrom = getResources().getColor(android.R.color.transparent);
        Integer colorTo = getResources().getColor(R.color.black70);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);

        colorAnimation.addUpdateListener(new ArcMenuColorListener(this));

        animSet.playTogether(scaleXAnim,scaleYAnim,colorAnimation);
        animSet.addListener(new ArcMenuShowListener(activeFan));

        animSet.start();
    }

    /**
     * Ignored while an arc animation runs. menu is a slot offset from menuIndex, which itself only
     * changes in stopAutoRotate: menuIndex 2 with offset 1 wraps to slot 0, a target of 0 degrees.
     */
    public void onArcScroll(float currentArc, int menu) {
        if (!getAutoRotating()) {
            this.currentArc = currentArc;
            if (menu != 0) {
                expectedArc = angleForIndex(wrapIndex(menuIndex + menu));
                Log.v(TAG, "Expected Arc changed to: " + expectedArc + " current menu index: " + menuIndex + " current index offset: " + menu);
            }

            invalidate();
        }
    }

    /**
     * All sizes are defined for a 1080-pixel smaller side and scaled from it, with +0.5 rounding
     * to the nearest pixel. A 720 x 1280 screen gives scale 2/3, largeOutRadius 640 and
     * largeInRadius 260.
     */
    public void recalcSize(int newScreenWidth, int newScreenHeight) {
        screenWidth = newScreenWidth;
        screenHeight = newScreenHeight;

        int size = Math.min(newScreenWidth, newScreenHeight);
        scale = size / 1080f;
        Log.v(TAG, "Recalc control size for screen size: " + size + " with scale: " + scale);


        largeOutRadius = (int) (scale * 960 + 0.5f);
        largeInRadius = (int) (scale * 390 + 0.5f);

        outerRadius = (int) (scale * 380 + 0.5f);
        innerRadius = (int) (scale * 100 + 0.5f);

        textOffset = (int) (scale * 245 + 0.5f);


        strokeWidth = outerRadius - innerRadius;
        strokeRadius = (outerRadius + innerRadius) / 2;


        outStrokeWidth = largeOutRadius - largeInRadius;
        // At scale 1 the ring is 570 wide around radius 675, covering exactly 390..960.
        if ((outStrokeWidth % 2) == 1) {    // keep the outer stroke width even
            outStrokeWidth++;
        }
        outStrokeRadius = (largeOutRadius + largeInRadius) / 2;

        textSize = (int) (36 * scale + 0.5);


        // The highlight outline is built only here, so it follows the new scale.
        arcPath = buildArcPath();

        //################
        //debug
        //################
        Log.v(TAG, "mLargeOutRadius:" + largeOutRadius);
        Log.v(TAG, "mLargeInRadius:" + largeInRadius);

        Log.v(TAG, "mOuterRadius:" + outerRadius);
        Log.v(TAG, "mInnerRadius:" + innerRadius);

        Log.v(TAG, "mStrokeWidth:" + strokeWidth);
        Log.v(TAG, "mStrokeRadius:" + strokeRadius);

        Log.v(TAG, "mOutStrokeWidth:" + outStrokeWidth);
        Log.v(TAG, "mOutStrokeRadius:" + outStrokeRadius);
        Log.v(TAG, "mTextSize:" + textSize);
    }

    /**
     * Shrinks from 1 to 0 about the same corner pivot that show uses; setFillAfter keeps the view
     * at scale 0 once it ends. postHide is handed to RunnableAnimationListener together with this
     * view.
     */
    public void hide(final Runnable postHide) {
        float pivotX = largeOutRadius;
        float pivotY = largeOutRadius;
        if (showMenuSide == MenuSide.SHOW_LEFT) {
            pivotX = 0;
        }

        ScaleAnimation anim = new ScaleAnimation(1, 0, 1, 0, pivotX, pivotY);
        anim.setDuration(300);
        anim.setInterpolator(new AnticipateOvershootInterpolator());
        anim.setFillAfter(true);
        anim.setAnimationListener(new RunnableAnimationListener(this, postHide));
        startAnimation(anim);
    }

    /**
     * currentArc jumps to the target before cancel so the arc ends on a slot; autoRotateAnimator
     * is not cleared here, since stopAutoRotate does that.
     */
    public void cancelAutoRotate() {
        if (autoRotateAnimator != null) {
            currentArc = expectedArc;

            autoRotateAnimator.cancel();
        }
    }

    /**
     * Starts the settle animation with snapArc applied, unless one is already recorded.
     */
    public void settleArc() {
        if (!getAutoRotating()) {
            startArcAnimation(true);
        }

    }

    public AnimatorSet getAnimSet() {
        return animSet;
    }

    public boolean getAutoRotating() {
        return autoRotateAnimator != null;
    }

    public float getCurrentArc() {
        return currentArc;
    }

    public void setParentMenu(RoundMenu parentMenu) {
        this.parentMenu = parentMenu;
    }

    public void setShowMenuSide(MenuSide showMenuSide) {
        this.showMenuSide =  showMenuSide;

        // The angle sign flips with the side, so the arc and its target are reset to the current
        // slot's angle for the new side.
        expectedArc = currentArc = angleForIndex(menuIndex);
    }
}
