/*
 * Hosts the arc menu, the center icon and a ring of fans in one bottom corner, and turns every
 * touch into menu actions. All touches are intercepted here; each event goes first to the ring,
 * then through handleDown, handleMove and handleUp, which hit-test with the arc menu and share the
 * drag state fields. A press on the ring or on empty area becomes a drag after a 10-pixel move,
 * rotating ring and arc together until release settles them; otherwise release acts as a tap. The
 * side field picks the corner and flips the rotation sign.
 */
package com.brilano.easyswipe.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brilano.easyswipe.R;
import com.brilano.easyswipe.floatwindow.FloatWindowManager;

import java.lang.reflect.Field;

public class RoundMenu extends RelativeLayout {
	public String TAG = RoundMenu.class.getSimpleName();

    ArcMenu arcMenu = null;
    private ImageView centerMenu = null;
    private RingMenuView ringMenu = null;
	
	/**
	 * Shared by all instances; 0 means not yet read, so a failed lookup is tried again on the next
	 * call.
	 */
	private static int cachedStatusBarHeight = 0;
	/**
	 * Fraction of the 90-degree drag range that must be passed before a scroll direction is given;
	 * 0.2 of 90 is 18 degrees.
	 */
	private final float swipeRatio = 0.2f;

    /**
     * Overwritten with SHOW_RIGHT by initView, so a new menu starts on the right.
     */
    private MenuSide side = MenuSide.SHOW_LEFT;

    /**
     * tapPending is armed by a ring or empty-area press and turns into dragging once the finger
     * moves over 10 pixels; release clears both.
     */
    private boolean dragging = false;
    private boolean tapPending = false;

    /**
     * Screen coordinates shifted up by the status bar height, so the press point and the current
     * point compare in the same space.
     */
    private float downRawX;
    private float downRawY;
    private float curRawX;
    private float curRawY;

    /**
     * Angles of the touch point at press and now, from the arc menu's hit test; startArc is the
     * arc position at press that drag offsets build on.
     */
    private float downAngle = 0;
    private float currentAngle = 0;
    private int menuIndex = 0;
    private float startArc = 0;

    private long longPressDelay = 300L;
    Runnable longPressRunnable = new ShowArcMenuTask(this);
    /**
     * currentTarget holds the hit-test result of the latest event, downTarget that of the press.
     */
    TouchAreaDetector currentTarget = null;
    TouchAreaDetector downTarget = null;

	public RoundMenu(Context context) {
		super(context);
		initView(context);
	}

	public RoundMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

    /**
     * Accepts only sectors 0 to 2 that differ from the current one, and pushes the new index to
     * this view, the arc and the ring so all three agree.
     */
    void changeMenuIndex(int index) {
        if(index == menuIndex || index < 0 || index > 2)
            return;
        Log.v(TAG, "Change menu index from " + menuIndex + " to " + index);
        setMenuIndex(index);
        arcMenu.setMenuIndex(index);
        ringMenu.setMenuIndex(index);
    }
	
	private void initView(Context context) {
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.round_menu, this);

        arcMenu = (ArcMenu) findViewById(R.id.arc_menu);
        centerMenu = (ImageView) findViewById(R.id.center_menu);
        ringMenu = (RingMenuView) findViewById(R.id.ring_menu);

        // The arc menu gets its back-reference first; sizing and the side setting that follow both
        // fan out to arc and ring.
        arcMenu.setParentMenu(this);
        updateMenuSize();
        setShowMenuSide(MenuSide.SHOW_RIGHT);
	}

    private void handleDown(MotionEvent event) {
        // A new press stops any auto-rotation so the menu does not keep turning under the finger.
        if(arcMenu.getAutoRotating() || ringMenu.getAutoRotating()) {
            arcMenu.cancelAutoRotate();
            ringMenu.cancelRotate();
        }

        downTarget = currentTarget = arcMenu.newTouchPoint(event.getX(), event.getY());
        // Only ring and empty-area presses arm a tap and record the start angle and arc; a press
        // on the arc menu itself is resolved on release.
        switch (downTarget.getArea()) {
            case AREA_ARCMENU:
                break;
            case AREA_UNKNOWN:
            case AREA_RING:
                dragging = false;
                currentAngle = downAngle = currentTarget.getAngle();
                startArc = arcMenu.getCurrentArc();
                tapPending = true;
                break;
            default:
                break;
        }

        downRawX = event.getRawX();
        downRawY = event.getRawY() - getStatusBarHeight();
        curRawX = event.getRawX();
        curRawY = event.getRawY() - getStatusBarHeight();
    }

    /**
     * Compares the view's on-screen bounds with the event's raw coordinates, not the
     * status-bar-shifted ones kept in the fields.
     */
    private boolean isTouchInside(View view, MotionEvent event) {
        Rect rect = new Rect();
        int[] location = new int[2];
        view.getDrawingRect(rect);
        view.getLocationOnScreen(location);
        rect.offset(location[0], location[1]);
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    private void applyDragRotation() {
        if (!dragging) {
            return;
        }

        // Example: press at 60 degrees and now at 30 gives dd 30 and delta 0.33, past 0.2, so dir
        // is -1; on the left side the ring scrolls 30 degrees and the arc goes to startArc minus
        // 10, on the right both signs flip while dir stays -1.
        float dd = downAngle - currentAngle;

        // Clamping keeps delta within -1 to 1, and a change under one degree does nothing.
        if (dd > 90) {
            dd = 90;
        }

        if (dd < -90) {
            dd = -90;
        }

        if (Math.abs(dd) < 1) {
            return;
        }

        float delta = dd / 90;
        if (delta < -1 || delta > 1) {
            return;
        }
        
        // Direction is only set once the drag passes the swipe threshold
        int dir = 0;
        if (Math.abs(delta) > swipeRatio) {
            if (delta < 0) {
                dir = 1;
            } else {
                dir = -1;
            }
        }

        if (side != MenuSide.SHOW_LEFT) {
            delta = -delta;
        }

        Log.v(TAG, "update drag state, degree delta: " + dd);
        // The ring turns by the full angle while the arc moves a third of it, 30 units per 90
        // degrees.
        ringMenu.onRotateScroll(delta * 90, dir);
        arcMenu.onArcScroll(startArc - delta * 30, dir);
    }

    private void handleMove(MotionEvent event) {
        curRawX = event.getRawX();
        curRawY = event.getRawY() - getStatusBarHeight();

        currentTarget = arcMenu.newTouchPoint(event.getX(), event.getY());
        switch (currentTarget.getArea()) {
            case AREA_ARCMENU:
                break;
            case AREA_RING:
            case AREA_UNKNOWN:
                // A move beyond 10 pixels on either axis turns a pending tap into a drag, at most
                // once per gesture.
                if(Math.abs(downRawX - curRawX) > 10 || Math.abs(downRawY - curRawY) > 10) {
                    if(tapPending) {
                        dragging = true;
                        tapPending = false;
                    }
                }
                if (dragging) {
                    currentAngle = currentTarget.getAngle();
                    // A negative angle from the hit test ends the gesture early as if the finger
                    // were lifted, which settles both menus.
                    if(currentAngle < 0) {
                        handleUp(event);
                        break;
                    }
                    applyDragRotation();
                }
                break;
            default:break;
        }
    }

    /**
     * Lets arc and ring come to rest after a drag ends.
     */
    private void settleMenus() {
        arcMenu.settleArc();
        ringMenu.settleRotation();
    }

    private void handleUp(MotionEvent event) {
        curRawX = event.getRawX();
        curRawY = event.getRawY() - getStatusBarHeight();
        // The gesture ends here, so its pending tap cannot turn a later gesture into a drag.
        tapPending = false;

        // After a drag the angles and start arc return to 0 for the next gesture, and no tap is
        // handled.
        if (dragging) {
            settleMenus();
            dragging = false;
            downAngle = 0;
            currentAngle = 0;
            startArc = 0;
        } else {
            currentTarget = arcMenu.newTouchPoint(event.getX(), event.getY());
            switch (currentTarget.getArea()) {
                case AREA_ARCMENU:
                    // Tapping an arc sector switches the menu to that sector's index.
                    changeMenuIndex(currentTarget.getSector());
                    break;
                case AREA_RING:
                    // A ring tap within 10 pixels of the press clicks the first item of the active
                    // fan whose screen bounds contain the touch.
                    if(Math.abs(downRawX - curRawX) < 10 && Math.abs(downRawY - curRawY) < 10) {
                        for (View view : ringMenu.getCurrentActiveFanView().itemViews) {
                            if(isTouchInside(view, event)) {
                                view.callOnClick();
                                break;
                            }
                        }
                    }
                    break;
                case AREA_UNKNOWN:
                    // A tap on empty area hides the menu.
                    if(Math.abs(downRawX - curRawX) < 10 && Math.abs(downRawY - curRawY) < 10)
                        FloatWindowManager.postHideMenu();
                    break;
                default: break;
            }
        }
    }

    // Reads the internal status_bar_height dimension via reflection and caches it
    private int getStatusBarHeight() {
        if (cachedStatusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int resourceId = (Integer) field.get(obj);
                cachedStatusBarHeight = getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cachedStatusBarHeight;
    }

    /**
     * Sizes arc and ring from the default display's pixel width and height, then asks for a new
     * layout.
     */
    public void updateMenuSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager)getContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(metrics);
        arcMenu.recalcSize(metrics.widthPixels, metrics.heightPixels);
        ringMenu.setFanSize(metrics.widthPixels, metrics.heightPixels);
        requestLayout();
    }

    public void runAfterFanIdle(Runnable r) {
        // The ring has no active fan while it turns, so its turn is ended first.
        ringMenu.cancelRotate();
        ringMenu.getCurrentActiveFanView().dismiss(new RunMenuAction(this, r));
    }

    public ArcMenu getArcMenu() {
        return arcMenu;
    }

    public RingMenuView getRingMenuView() {
        return ringMenu;
    }

    public MenuSide getSide() {
        return side;
    }

	@Override
	public void onAttachedToWindow() {
		arcMenu.show();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true routes every touch to onTouchEvent instead of the child views, so ring
		// items are clicked only from handleUp.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

        int arcHeight = arcMenu.getMeasuredHeight();
        int arcWidth = arcMenu.getMeasuredWidth();
		int ringWidth = ringMenu.getMeasuredWidth();
		int ringHeight = ringMenu.getMeasuredHeight();

		// The ring's center sits on the bottom corner, so only a quarter of it lies inside this
		// view; the pivot set below makes it rotate around that corner.
		if (side == MenuSide.SHOW_LEFT) {
            arcMenu.layout(0, b - arcHeight, arcWidth, b);
            centerMenu.setImageResource(R.drawable.ic_center_menu_left);
            centerMenu.layout(0, b - centerMenu.getMeasuredHeight(),
                    centerMenu.getMeasuredWidth(), b);
            ringMenu.layout(-ringWidth / 2, b - ringHeight /2, ringWidth / 2, b + ringHeight /2);
		} else {
            arcMenu.layout(r - arcWidth, b - arcHeight, r, b);
            centerMenu.setImageResource(R.drawable.ic_center_menu_right);
            centerMenu.layout(r - centerMenu.getMeasuredWidth(), b - centerMenu.getMeasuredHeight(),
                    r, b);
            ringMenu.layout(r - ringWidth / 2, b - ringHeight / 2, r + ringWidth / 2, b + ringHeight / 2);
		}
		ringMenu.setPivotX(ringWidth / 2);
		ringMenu.setPivotY(ringHeight / 2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // The ring sees each event before the gesture logic here, and every event is consumed.
        ringMenu.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
            // The long press fires after 300 ms unless a MOVE, UP or CANCEL comes first. Any MOVE,
            // however small, cancels it.
            getHandler().postDelayed(longPressRunnable, longPressDelay);
			handleDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
            getHandler().removeCallbacks(longPressRunnable);
			handleMove(event);
			break;
		case MotionEvent.ACTION_UP:
            getHandler().removeCallbacks(longPressRunnable);
            handleUp(event);
			break;
		case MotionEvent.ACTION_CANCEL:
            // No tap follows a cancel, but a running drag still settles.
            getHandler().removeCallbacks(longPressRunnable);
            tapPending = false;
            if (dragging) {
                handleUp(event);
            }
			break;
		}

		return true;
	}

    public void setMenuIndex(int index) {
        menuIndex = index;
    }

    /**
     * A side change fans out to arc and ring, and the relayout moves everything to the new corner.
     */
    public void setShowMenuSide(MenuSide side) {
        this.side = side;
        arcMenu.setShowMenuSide(side);
        ringMenu.setShowMenuSide(side);
        requestLayout();
    }

}
