/*
 * Holds three FanView children in the quadrants of a 2 x 2 square and turns the whole container in
 * quarter turns, 90 degrees per step on the left and -90 on the right. currentFanIndex counts
 * committed quarter turns and expectedFanIndex the turn a scroll is heading for. onRotateScroll
 * adds a live offset, settleRotation commits the target and animates the view's rotation, and
 * onRotateFinished lays the fans out again and derives the menu index from where fan 0 sits.
 * setMenuIndex turns straight to a chosen menu; a non-null autoRotateAnimator blocks scrolling and
 * settling while it runs.
 */
package com.brilano.easyswipe.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class RingMenuView extends FrameLayout {
    private static String TAG = "RingMenuView";

    /**
     * Array order is also menu order, since getCurrentActiveFanView picks fans[currentMenuIndex].
     */
    FanView[] fans = new FanView[]{null, null, null};

    /**
     * Quarter-turn counts that can go below 0 or past 3; the view rotation uses them unreduced,
     * while placement reduces them modulo 3 or 12.
     */
    private int expectedFanIndex = 0;
    private int currentFanIndex = 0;

    /**
     * Live scroll angle added on top of currentFanIndex quarter turns; only onRotateScroll sets
     * it.
     */
    private float currentFanRotateOffset = 0;
    private ObjectAnimator autoRotateAnimator = null;

    private MenuSide showMenuSide = MenuSide.SHOW_LEFT;
    /**
     * Menu index 0..2, or -1 when fan 0 sits in the quadrant that maps to no menu.
     */
    private int currentMenuIndex = 0;

    public RingMenuView(Context context) {
        super(context);
        initFans(context);
    }

    public RingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFans(context);
    }

    /**
     * Returns fan's quadrant from its offset to currentFanIndex; only getCurrentMenuIndex uses it,
     * with fan 0. Java's % keeps the sign, hence the +3: currentFanIndex -1 gives -1, then 2,
     * which is quadrant 3 on the left or 0 on the right.
     */
    private int placeForFan(int fan) {
        if (showMenuSide == MenuSide.SHOW_LEFT) {
            //place at left
            //0 right top, 1 right bottom, 2 left bottom, 3 left top
            int[] fanMapping = new int[]{0, 1, 3};
            int indexOffset = (currentFanIndex + fan) % 3;
            if (indexOffset < 0) {
                indexOffset += 3;
            }

            return fanMapping[indexOffset];
        } else {
            //place at right
            //0 right top, 1 right bottom, 2 left bottom, 3 left top
            int[] fanMapping = new int[]{3, 2, 0};
            int indexOffset = (currentFanIndex + fan) % 3;
            if (indexOffset < 0) {
                indexOffset += 3;
            }

            return fanMapping[indexOffset];
        }
    }

    /**
     * The square root makes short turns take relatively longer: 90 degrees takes 300 ms and 22.5
     * degrees 150 ms, while 180 degrees would take about 424 ms and is capped to 300.
     */
    private long rotateDuration(float start, float end) {
        long duration = (long) ((float) Math.sqrt(Math.abs(end - start) / 90f) * 300f);
        duration = Math.min(duration, 300);

        return duration;
    }

    /**
     * Each fan is tagged with its array index and added in that order; the fans get the
     * application context rather than this view's context.
     */
    private void initFans(Context context) {
        //hw acceleration can be used
        setLayerType(LAYER_TYPE_HARDWARE, null);
        Log.v(TAG, "ring menu view is " + (isHardwareAccelerated() ? "" : "not") + " hardware accelerated");

        fans[0] = new RecentFanView(this.getContext().getApplicationContext());
        fans[1] = new FavoriteFanView(this.getContext().getApplicationContext());
        fans[2] = new ToolBoxFanView(this.getContext().getApplicationContext());

        for (int i = 0; i < fans.length; i++) {
            fans[i].setFanTag(i);
            addView(fans[i]);
        }
    }

    /**
     * The item's measured height is the side of every quadrant cell. On the right each quadrant
     * gets 90 degrees more rotation than on the left. A place outside 0..3 only makes the item
     * visible and keeps its layout; making it visible also undoes the INVISIBLE that setMenuIndex
     * puts on fan 1.
     */
    private void placeFan(View item, int place) {
        if (showMenuSide == MenuSide.SHOW_LEFT) {
            int width = item.getMeasuredHeight();
            item.setVisibility(View.VISIBLE);

            switch (place) {
                case 0: {
                    item.layout(
                            width,
                            0,
                            width * 2,
                            width);
                    item.setRotation(0);
                    break;
                }
                case 1: {
                    item.layout(
                            width,
                            width,
                            width * 2,
                            width * 2
                    );
                    item.setRotation(90);
                    break;
                }
                case 2: {
                    item.layout(
                            0,
                            width,
                            width,
                            width * 2
                    );
                    item.setRotation(180);
                    break;
                }
                case 3: {
                    item.layout(
                            0,
                            0,
                            width,
                            width
                    );
                    item.setRotation(270);
                    break;
                }
            }
        } else {
            int width = item.getMeasuredHeight();
            item.setVisibility(View.VISIBLE);

            switch (place) {
                case 0: {
                    item.layout(
                            width,
                            0,
                            width * 2,
                            width);

                    item.setRotation(90);
                    break;
                }
                case 1: {
                    item.layout(
                            width,
                            width,
                            width * 2,
                            width * 2
                    );
                    item.setRotation(180);
                    break;
                }
                case 2: {
                    item.layout(
                            0,
                            width,
                            width,
                            width * 2
                    );
                    item.setRotation(270);
                    break;
                }
                case 3: {
                    item.layout(
                            0,
                            0,
                            width,
                            width
                    );
                    item.setRotation(0);
                    break;
                }
            }
        }
    }

    //given fan and arc index, calc its position index
    //0 right top, 1 right bottom, 2 left bottom, 3 left top, which will be used to calculate its position with current fan index
    private int quadrantOfFan(int currentFanIndex, int fan) {
        int quadrant;

        // layoutFans passes a fan's array index and gets back its quadrant 0..3. Java's %
        // can be negative, hence the +12. With currentFanIndex 0 on the left, fans 0, 1, 2 give
        // 1/3=0, 5/3=1 and 9/3=3. On the right, 3 minus those gives 3, 2 and 0, matching
        // placeForFan.
        if (showMenuSide == MenuSide.SHOW_LEFT) {
            int[] placeMapping = new int[]{-1, -5, 3};
            int expectedRotation = placeMapping[fan];

            int relativeRotation = (currentFanIndex - expectedRotation) % 12;
            if (relativeRotation < 0) {
                relativeRotation += 12;
            }
            quadrant = relativeRotation / 3;
        } else {
            int[] placeMapping = new int[]{-1, -5, 3};
            int expectedRotation = placeMapping[fan];

            int relativeRotation = (currentFanIndex - expectedRotation) % 12;
            if (relativeRotation < 0) {
                relativeRotation += 12;
            }
            // Subtracting from 3 mirrors the order: top-right becomes top-left and bottom-right
            // becomes bottom-left.
            quadrant = 3 - relativeRotation / 3;
        }

        return quadrant;
    }

    /**
     * Places every fan from currentFanIndex; it runs from onLayout, after a rotation finishes and
     * after a side change.
     */
    private void layoutFans() {
        for (int i = 0; i < fans.length; i++) {
            int place = quadrantOfFan(currentFanIndex, i);
            Log.v(TAG, "place fan " + i + " at place " + place);
            placeFan(fans[i], place);
        }
    }

    /**
     * Runs its work once per animation, since it clears autoRotateAnimator first. layoutFans runs
     * before currentFanIndex takes the expected value, so placement uses the index from before the
     * commit; the rotation is then set to an exact multiple of the quarter turn and the menu index
     * is recomputed.
     */
    final void onRotateFinished() {
        if (autoRotateAnimator != null) {
            autoRotateAnimator = null;

            layoutFans();
            currentFanIndex = expectedFanIndex;

            float rotateTo = currentFanIndex * getRotationToAngle();
            setRotation(rotateTo);

            currentMenuIndex = getCurrentMenuIndex();
            Log.v(TAG, "after rotate finished, fan rotate index is: " + currentFanIndex + ", rotation is: " + getRotation() + " the menu index is: " + currentMenuIndex);

            invalidate();
        }
    }

    /**
     * Example on the left: currentFanIndex 1 puts fan 0 in quadrant 1 through placeForFan, which
     * maps to menu 2.
     */
    private int getCurrentMenuIndex() {
        int index;

        if (showMenuSide == MenuSide.SHOW_LEFT) {

            //mapping place of fan 0 to menu index
            //-1: not visible
            //0 recent
            //1 favorites
            //2 tool box


            int[] fanTopIndexMapping = new int[]{
                    0, //top-right
                    2, //bottom-right
                    -1, //bottom-left
                    1 //top-left
            };

            int placeOfFanIndex0 = placeForFan(0);
            index = fanTopIndexMapping[placeOfFanIndex0];
        } else {
            int[] fanTopIndexMapping = new int[]{
                    1, //top-right
                    -1, //bottom-right
                    2, //bottom-left
                    0 //top-left
            };

            int placeOfFanIndex0 = placeForFan(0);
            index = fanTopIndexMapping[placeOfFanIndex0];
        }

        return index;
    }

    /**
     * On the right with currentFanIndex 2 and offset 15 this gives -180 + 15 = -165.
     */
    private float getCurrentRotateAngle() {
        return currentFanIndex * getRotationToAngle() + currentFanRotateOffset;
    }

    private int getRotationToAngle() {
        return (showMenuSide == MenuSide.SHOW_LEFT) ? 90 : -90;
    }

    public void resetFans() {
        for (FanView fan : fans) {
            fan.reload();
        }
    }

    /**
     * Starts from the view's present rotation, so a scrolled angle carries on smoothly. Recording
     * the animator marks the view busy until onRotateFinished clears it; RingRedrawListener and
     * RingAnimatorListener get this view.
     */
    public void animateRotation(float end) {
        float start = getRotation();

        Log.v(TAG, "rotate from " + start + " to " + end);
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(this, "rotation",
                start, end);
        autoRotateAnimator = rotateAnimator;

        long duration = rotateDuration(start, end);

        rotateAnimator.setDuration(duration);
        rotateAnimator.setInterpolator(new DecelerateInterpolator());
        rotateAnimator.addUpdateListener(new RingRedrawListener(this));
        rotateAnimator.addListener(new RingAnimatorListener(this));
        rotateAnimator.start();

    }

    /**
     * Applies a scroll offset to the current rotation and, for a non-zero index offset,
     * updates the expected fan index. Ignored while auto rotating.
     */
    public void onRotateScroll(float currentOffset, int rotateIndexOffset) {
        if (!getAutoRotating()) {
            //update offset for current active rotate
            currentFanRotateOffset = currentOffset;
            setRotation(getCurrentRotateAngle());

            if (rotateIndexOffset != 0) {
                // The offset is subtracted: currentFanIndex 2 with offset 1 gives a target of 1.
                // currentFanIndex itself waits for settleRotation.
                expectedFanIndex = (currentFanIndex - rotateIndexOffset);
                Log.v(TAG, "Expected Rotation index changed to: " + expectedFanIndex + " current rotation index is: " + currentFanIndex);
            }
        }
    }

    /**
     * Each fan is sized from the smaller screen side, the same reference ArcMenu.recalcSize uses.
     */
    public void setFanSize(int newScreenWidth, int newScreenHeight) {
        int size = Math.min(newScreenWidth, newScreenHeight);

        for (FanView fan : fans) {
            fan.scaleForWidth(size);
        }
    }

    /**
     * autoRotateAnimator is not cleared here; getAutoRotating stays true until onRotateFinished
     * clears it.
     */
    public void cancelRotate() {
        if (autoRotateAnimator != null) {
            autoRotateAnimator.cancel();
        }
    }

    /**
     * The expected index is committed before animating, so currentFanIndex already holds the
     * target while the turn from the scrolled angle to index × ±90 is drawn.
     */
    public void settleRotation() {
        if (!getAutoRotating()) {
            currentFanIndex = expectedFanIndex;
            float rotateTo = currentFanIndex * getRotationToAngle();
            animateRotation(rotateTo);
        }
    }

    public boolean getAutoRotating() {
        return autoRotateAnimator != null;
    }

    /**
     * Null while rotating or when the menu index is -1.
     */
    public FanView getCurrentActiveFanView() {
        FanView activeFan = null;

        if (!getAutoRotating() && currentMenuIndex >= 0 && currentMenuIndex < fans.length) {
            activeFan = fans[currentMenuIndex];
        }

        return activeFan;
    }

    public int getMenuIndex() {
        return currentMenuIndex;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Bounds are ignored; children are placed by quadrant instead of by FrameLayout's gravity
        // rules.
        layoutFans();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // fans[0] stands for every cell; the container is twice its measured width and height, the
        // 2 x 2 grid that placeFan fills.
        View item = fans[0];

        int width = item.getMeasuredWidth() * 2;
        int height = item.getMeasuredHeight() * 2;
        setMeasuredDimension(width, height);
    }

    /**
     * Both side branches run the same steps and differ only through getRotationToAngle and
     * quadrantOfFan. Between adjacent menus the index moves one quarter turn per step: menu 0 to 1
     * lowers currentFanIndex by 1, a -90 degree turn on the left. A jump between 0 and 2 instead
     * hides fan 1, moves the target fan into fan 1's quadrant and animates one quarter turn, while
     * currentFanIndex moves by 2.
     */
    public void setMenuIndex(int index) {
        if (currentMenuIndex != index) {
            Log.v(TAG, "Set menu index from " + currentMenuIndex + " to " + index);

            if (showMenuSide == MenuSide.SHOW_LEFT) {
                if (index == 2 && currentMenuIndex == 0) {
                    //move fan 2 into the place of the hidden fan 1
                    fans[1].setVisibility(View.INVISIBLE);
                    placeFan(fans[2], quadrantOfFan(currentFanIndex, 1));

                    // The animation target uses currentFanIndex before it is lowered by 2 below.
                    animateRotation((currentFanIndex - 1) * getRotationToAngle());

                    currentFanIndex -= 2;
                    expectedFanIndex = currentFanIndex;

                } else if (index == 0 && currentMenuIndex == 2) {
                    //move fan 0 into the place of the hidden fan 1
                    fans[1].setVisibility(View.INVISIBLE);
                    placeFan(fans[0], quadrantOfFan(currentFanIndex, 1));

                    animateRotation((currentFanIndex + 1) * getRotationToAngle());

                    currentFanIndex += 2;
                    expectedFanIndex = currentFanIndex;
                } else {
                    currentFanIndex -= (index - currentMenuIndex);

                    animateRotation(currentFanIndex * getRotationToAngle());

                    expectedFanIndex = currentFanIndex;
                }
            } else {
                if (index == 2 && currentMenuIndex == 0) {
                    //move fan 2 into the place of the hidden fan 1
                    fans[1].setVisibility(View.INVISIBLE);
                    placeFan(fans[2], quadrantOfFan(currentFanIndex, 1));

                    animateRotation((currentFanIndex - 1) * getRotationToAngle());

                    currentFanIndex -= 2;
                    expectedFanIndex = currentFanIndex;

                } else if (index == 0 && currentMenuIndex == 2) {
                    //move fan 0 into the place of the hidden fan 1
                    fans[1].setVisibility(View.INVISIBLE);
                    placeFan(fans[0], quadrantOfFan(currentFanIndex, 1));

                    animateRotation((currentFanIndex + 1) * getRotationToAngle());

                    currentFanIndex += 2;
                    expectedFanIndex = currentFanIndex;
                } else {
                    currentFanIndex -= (index - currentMenuIndex);

                    animateRotation(currentFanIndex * getRotationToAngle());

                    expectedFanIndex = currentFanIndex;
                }
            }
            // Set as soon as the turn starts; onRotateFinished later recomputes it from where fan
            // 0 sits.
            currentMenuIndex = index;
        }
    }

    /**
     * Fans are told the new side and laid out again, then the rotation jumps without animation;
     * currentFanIndex is kept, so a value of 1 gives 90 degrees on the left and -90 on the right.
     */
    public void setShowMenuSide(MenuSide showMenuSide) {
        this.showMenuSide =  showMenuSide;

        for (int i = 0; i < fans.length; i++) {
            fans[i].setShowMenuSide(showMenuSide);
        }
        layoutFans();

        float rotateTo = currentFanIndex * getRotationToAngle();
        setRotation(rotateTo);
    }
}
