/*
 * Drives the float menu with synthetic touches and keys and checks its state: which strip opened
 * it and on which side, the arc's settled angle, the active fan, the fan items, launches, and
 * whether the menu and strips are on screen. The arc angle tracks the fan: on the left side it is
 * 0 for recent, 30 for favourites and 60 for the toolbox, and on the right side it is negative.
 * Most steps idle a second of looper time so that animations finish before the asserts.
 */
package com.brilano.easyswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brilano.easyswipe.apps.PackageItemStore;
import com.brilano.easyswipe.apps.db.PackageItem;
import com.brilano.easyswipe.floatwindow.FloatWindowManager;
import com.brilano.easyswipe.ui.FanView;
import com.brilano.easyswipe.ui.FavoriteFanView;
import com.brilano.easyswipe.ui.MenuSide;
import com.brilano.easyswipe.ui.RecentFanView;
import com.brilano.easyswipe.ui.RoundMenu;
import com.brilano.easyswipe.ui.ToolBoxFanView;

import org.junit.Test;

import java.util.Arrays;

/** The float menu, opened by a swipe on a strip. */
public class FloatMenuTest extends AppTestBase {

    private boolean menuOnScreen() {
        // The menu counts as shown only when the window manager lists it and it is also attached.
        return windows().contains(FloatWindowManager.menuView) && FloatWindowManager.menuView.isAttachedToWindow();
    }

    /** Puts a finger down on the ring at 80 degrees and drags it to 40, where it is returned. */
    private static float[] dragOnRing(RoundMenu menu) {
        // The ring lies at seven tenths of the arc menu's width from the corner, beyond the
        // sectors at a quarter of that width.
        double ringRadius = menu.getArcMenu().getMeasuredWidth() * 0.7;
        float[] from = menuPoint(menu, 80, ringRadius);
        float[] to = menuPoint(menu, 40, ringRadius);
        // No UP is sent, so the caller decides whether the drag ends with UP or CANCEL.
        touch(menu, MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(menu, MotionEvent.ACTION_MOVE, to[0], to[1]);
        return to;
    }

    /** The arc rests on the toolbox sector, 60 degrees, and the ring shows the toolbox fan. */
    private static void assertSettledOnTheToolbox(RoundMenu menu) {
        assertEquals(60f, menu.getArcMenu().getCurrentArc(), 0f);
        assertTrue(menu.getRingMenuView().getCurrentActiveFanView() instanceof ToolBoxFanView);
    }

    /** Closes the open menu and opens it again with a swipe on the right strip. */
    private void reopenFromTheRightStrip() {
        pressBack();
        View rightStrip = windows().get(1);
        touch(rightStrip, MotionEvent.ACTION_DOWN, 10, 50);
        // Down at x 10, then a move to x 0 with ten pixels up, because leftward is inward on the
        // right strip.
        touch(rightStrip, MotionEvent.ACTION_MOVE, 0, 40);
        idle(1000);
    }

    @Test
    public void swipeOnStripOpensMenuOnItsSide() {
        RoundMenu menu = openMenu();
        // The strips leave the screen while the menu is open.
        assertEquals(0, stripCount());
        assertTrue(menuOnScreen());
        assertEquals(MenuSide.SHOW_LEFT, menu.getSide());
        // A scale of 1 means the grow-in animation has finished.
        assertEquals(1f, menu.getArcMenu().getScaleX(), 0f);
        assertTrue(menu.getRingMenuView().getCurrentActiveFanView() instanceof RecentFanView);
    }

    /** A move up to the strip's upward threshold opens nothing; one pixel more opens the menu. */
    private void assertOpensJustPastThreshold(int strip, float inward, float upThreshold, MenuSide side) {
        startService();
        View view = windows().get(strip);
        touch(view, MotionEvent.ACTION_DOWN, 10, 50);
        // For the right strip, with inward -6 and threshold 5, the finger goes from (10,50) to
        // (4,45), which opens nothing; (4,44) then opens the menu.
        touch(view, MotionEvent.ACTION_MOVE, 10 + inward, 50 - upThreshold);
        assertFalse(FloatWindowManager.menuShown);
        touch(view, MotionEvent.ACTION_MOVE, 10 + inward, 50 - upThreshold - 1);
        assertTrue(FloatWindowManager.menuShown);
        assertEquals(side, FloatWindowManager.menuView.getRoundMenu().getSide());
    }

    @Test
    public void sideStripsNeedMoreThanFivePixelsUp() {
        assertOpensJustPastThreshold(1, -6, 5, MenuSide.SHOW_RIGHT);
    }

    @Test
    public void bottomStripsNeedMoreThanTwoPixelsUp() {
        // The bottom strip at index 2 opens the left-side menu.
        assertOpensJustPastThreshold(2, 6, 2, MenuSide.SHOW_LEFT);
    }

    @Test
    public void tapOnSectorSwitchesFanAndTapOutsideHidesMenu() {
        RoundMenu menu = openMenu();
        tapSector(menu, 1);
        assertEquals(30f, menu.getArcMenu().getCurrentArc(), 0f);
        assertTrue(menu.getRingMenuView().getCurrentActiveFanView() instanceof FavoriteFanView);

        // Near the top-right corner, far from the left-side arc, the tap counts as outside the
        // menu.
        tap(menu, menu.getWidth() - 5, 5);
        assertFalse(menuOnScreen());
        assertFalse(FloatWindowManager.menuShown);
        assertEquals(4, stripCount());
    }

    @Test
    public void longPressOnSectorSwitchesFan() {
        RoundMenu menu = openMenu();
        // 15 degrees at a quarter radius is the toolbox sector.
        float[] toolbox = menuPoint(menu, 15, menu.getArcMenu().getMeasuredWidth() / 4.0);
        touch(menu, MotionEvent.ACTION_DOWN, toolbox[0], toolbox[1]);
        // After 400 ms held without an UP the arc is already turning, so the long press acts
        // before the finger lifts.
        idle(400);
        assertTrue(menu.getArcMenu().getCurrentArc() > 0);
        touch(menu, MotionEvent.ACTION_UP, toolbox[0], toolbox[1]);
        idle(1000);
        assertSettledOnTheToolbox(menu);
    }

    @Test
    public void dragAroundTheRingTurnsBothAndSettlesOnASector() {
        RoundMenu menu = openMenu();
        float[] to = dragOnRing(menu);
        // The ring rotates during the move, before any UP; the release then settles the arc on a
        // sector, here the toolbox.
        assertTrue(menu.getRingMenuView().getRotation() != 0);
        touch(menu, MotionEvent.ACTION_UP, to[0], to[1]);
        idle(1000);
        assertSettledOnTheToolbox(menu);
    }

    @Test
    public void aTapOnTheRingLeavesNoDragForTheNextGesture() {
        RoundMenu menu = openMenu();
        double ringRadius = menu.getArcMenu().getMeasuredWidth() * 0.7;
        float[] ring = menuPoint(menu, 80, ringRadius);
        // A tap on the ring with no movement. The next gesture then starts on a sector at 45
        // degrees and moves onto the ring, and it must turn neither the ring nor the arc.
        tap(menu, ring[0], ring[1]);
        float[] sector = menuPoint(menu, 45, menu.getArcMenu().getMeasuredWidth() / 4.0);
        float[] to = menuPoint(menu, 40, ringRadius);
        touch(menu, MotionEvent.ACTION_DOWN, sector[0], sector[1]);
        touch(menu, MotionEvent.ACTION_MOVE, to[0], to[1]);
        assertEquals(0f, menu.getRingMenuView().getRotation(), 0f);
        assertEquals(0f, menu.getArcMenu().getCurrentArc(), 0f);
    }

    @Test
    public void aCancelledGestureFiresNoLongPressAndSettlesItsDrag() {
        RoundMenu menu = openMenu();
        float[] toolbox = menuPoint(menu, 15, menu.getArcMenu().getMeasuredWidth() / 4.0);
        touch(menu, MotionEvent.ACTION_DOWN, toolbox[0], toolbox[1]);
        touch(menu, MotionEvent.ACTION_CANCEL, toolbox[0], toolbox[1]);
        // A second of looper time is past the long-press delay, so an arc still at 0 shows that
        // the cancel stopped the long press.
        idle(1000);
        assertEquals(0f, menu.getArcMenu().getCurrentArc(), 0f);

        float[] to = dragOnRing(menu);
        // CANCEL ends the drag the way UP does, settling on the toolbox.
        touch(menu, MotionEvent.ACTION_CANCEL, to[0], to[1]);
        idle(1000);
        assertSettledOnTheToolbox(menu);
    }

    @Test
    public void aSmallDragAfterTheMenuChangesSidesSettlesOnTheNewSide() {
        RoundMenu menu = openMenu();
        tapSector(menu, 1);
        reopenFromTheRightStrip();
        double ringRadius = menu.getArcMenu().getMeasuredWidth() * 0.7;
        // On the right side the point is mirrored from the right edge: 60 degrees on the ring.
        float x = (float) (menu.getWidth() - ringRadius * Math.cos(Math.toRadians(60)));
        float y = (float) (menu.getHeight() - ringRadius * Math.sin(Math.toRadians(60)));
        touch(menu, MotionEvent.ACTION_DOWN, x, y);
        // A move of 20 px right and 5 down is too small to change sector, so the arc settles back
        // on favourites, at -30 on the right side.
        touch(menu, MotionEvent.ACTION_MOVE, x + 20, y + 5);
        touch(menu, MotionEvent.ACTION_UP, x + 20, y + 5);
        idle(1000);
        assertEquals(-30f, menu.getArcMenu().getCurrentArc(), 0f);
        assertTrue(menu.getRingMenuView().getCurrentActiveFanView() instanceof FavoriteFanView);
    }

    @Test
    public void menuReopenedFromTheRightIsLaidOutOnTheRight() {
        RoundMenu menu = openMenu();
        reopenFromTheRightStrip();
        assertEquals(MenuSide.SHOW_RIGHT, menu.getSide());
        assertEquals(menu.getWidth(), menu.getArcMenu().getRight());
    }

    @Test
    public void keyWhileTheRingTurnsHidesTheMenu() {
        RoundMenu menu = openMenu();
        float[] favourites = menuPoint(menu, 45, menu.getArcMenu().getMeasuredWidth() / 4.0);
        touch(menu, MotionEvent.ACTION_DOWN, favourites[0], favourites[1]);
        // DOWN and UP at 45 degrees start the ring turning toward favourites, and pressBack
        // follows at once, before the looper has run the turn.
        touch(menu, MotionEvent.ACTION_UP, favourites[0], favourites[1]);
        pressBack();
        assertFalse(menuOnScreen());
        assertEquals(4, stripCount());
    }

    @Test
    public void tapWhileTheArcGrowsInSwitchesTheFan() {
        RoundMenu menu = swipeOnLeftStrip();
        // Runs one posted task at a time until the menu has been laid out, so the tap lands while
        // the opening animation is still running.
        while (menu.getHeight() == 0) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        tapSector(menu, 1);
        assertTrue(menu.getRingMenuView().getCurrentActiveFanView() instanceof FavoriteFanView);
    }

    @Test
    public void anyKeyHidesMenu() {
        openMenu();
        pressBack();
        assertFalse(menuOnScreen());
        assertEquals(4, stripCount());
    }

    @Test
    public void recentFanShowsRecentAppsAndTapLaunchesOne() {
        installApp("com.example.calculator", "Calculator Pro");
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        addRecentUsage("com.example.calculator", System.currentTimeMillis());
        RoundMenu menu = openMenu();

        FanView recent = menu.getRingMenuView().getCurrentActiveFanView();
        assertEquals(1, recent.getChildCount());
        View item = recent.getChildAt(0);
        // The label Calculator Pro shows as its first eight characters followed by three dots.
        assertEquals("Calculat...", title(item));
        assertNotNull(((ImageView) item.findViewById(R.id.item_image)).getDrawable());

        tapItem(menu, item);
        // The launch intent names the recorded package, and the menu hides after the launch.
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.calculator", launch.getComponent().getPackageName());
        assertFalse(menuOnScreen());
    }

    @Test
    public void recentFanDropsAnAppThatIsGone() throws Exception {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        String[] names = {"Kettle", "Mosaic", "Rivet"};
        for (int i = 0; i < names.length; i++) {
            installApp("com.example." + names[i].toLowerCase(), names[i]);
            // Kettle, Mosaic and Rivet were used 0, 1 and 2 seconds ago, which is the order the
            // fan shows them in.
            addRecentUsage("com.example." + names[i].toLowerCase(), System.currentTimeMillis() - i * 1000);
        }
        // This FanView is kept and checked again after the menu reopens, so the test expects the
        // same view to be refilled.
        FanView recent = openMenu().getRingMenuView().getCurrentActiveFanView();
        assertEquals(3, recent.getChildCount());
        pressBack();

        shadowOf(app.getPackageManager()).deletePackage("com.example.mosaic");
        openMenu();
        // The fan is refreshed in the background after the package is deleted, hence the polling.
        assertTrue(waitUntil(() -> recent.getChildCount() == 2));
        assertEquals("Kettle", title(recent.getChildAt(0)));
        assertEquals("Rivet", title(recent.getChildAt(1)));
    }

    @Test
    public void fanItemsComeBackHomeAfterEachExpandAndCollapse() {
        installApp("com.example.kettle", "Kettle");
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        addRecentUsage("com.example.kettle", System.currentTimeMillis());
        FanView recent = openMenu().getRingMenuView().getCurrentActiveFanView();
        for (int i = 0; i < 2; i++) {
            // Two rounds check that a second expand starts from, and returns to, the same resting
            // place.
            recent.expand();
            recent.collapse();
            idle(1000);
            assertEquals(0f, recent.getChildAt(0).getTranslationX(), 0f);
            assertEquals(0f, recent.getChildAt(0).getTranslationY(), 0f);
        }
    }

    @Test
    public void favouritesFanListsStoredAppsByUseAndTapLaunchesOne() {
        installApp("com.example.mail", "Mail");
        installApp("com.example.maps", "Maps");
        PackageItemStore store = new PackageItemStore(app);
        PackageItem mail = PackageItem.fromPackageName("com.example.mail", app);
        PackageItem maps = PackageItem.fromPackageName("com.example.maps", app);
        store.savePackageItems(Arrays.asList(mail, maps));
        // Mail is saved twice and Maps once, so their useCount values differ; the fan then shows
        // Maps as child 0 and Mail as child 1.
        store.savePackageItems(Arrays.asList(mail));
        setUsageAccess(AppOpsManager.MODE_IGNORED);

        RoundMenu menu = openMenu();
        tapSector(menu, 1);
        FanView favourites = menu.getRingMenuView().getCurrentActiveFanView();
        assertEquals(2, favourites.getChildCount());
        assertEquals("Maps", title(favourites.getChildAt(0)));
        assertEquals("Mail", title(favourites.getChildAt(1)));

        // Child 1 is Mail, and tapping it launches that package and hides the menu.
        tapItem(menu, favourites.getChildAt(1));
        assertEquals("com.example.mail", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(menuOnScreen());
    }
}
