/*
 * Shared harness for the Robolectric tests. @Before wipes the app's mutable statics and picks up
 * the application and its settings, and startService runs FloatWindowService and records it so
 * @After can destroy it. The gesture helpers turn angles and radii on the menu into touch events.
 * The remaining helpers fake what the system supplies (installed apps, usage stats, usage-access
 * mode, a camera, the top task), while idle and waitUntil move the main looper and background work
 * forward. The menu helpers start the service themselves when the test has not.
 */
package com.brilano.easyswipe;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brilano.easyswipe.apps.db.DatabaseHelper;
import com.brilano.easyswipe.floatwindow.EmptyActivity;
import com.brilano.easyswipe.floatwindow.FloatMenuView;
import com.brilano.easyswipe.floatwindow.FloatWindowManager;
import com.brilano.easyswipe.floatwindow.TriggerSideView;
import com.brilano.easyswipe.notification.NotificationController;
import com.brilano.easyswipe.service.FloatWindowService;
import com.brilano.easyswipe.toolbox.SystemHelper;
import com.brilano.easyswipe.ui.RoundMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.RunningTaskInfoBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Each test gets a fresh application from the manifest; the app's process-wide singletons are
 * cleared so that no test sees another's windows, database or controllers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The action startService puts on its intent, which tests compare with started and stopped
     * service intents.
     */
    protected static final String SERVICE_ACTION = "com.brilano.easyswipe.service.FloatWindowService";

    protected Application app;
    /**
     * Tests write settings here before startService so that the service reads them when it starts.
     */
    protected SharedPreferences prefs;
    private final List<ServiceController<FloatWindowService>> services = new ArrayList<>();

    @Before
    public void freshProcess() throws Exception {
        // Sets every static, non-final field of these classes back to false, 0 or null, undoing
        // whatever an earlier test left in the singletons.
        for (Class<?> c : new Class<?>[]{FloatWindowManager.class, FloatMenuView.class,
                DatabaseHelper.class, SystemHelper.class, NotificationController.class, EmptyActivity.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    // Only boolean and int get a primitive default; every other field type gets
                    // null, so these classes' mutable statics must be references, booleans or
                    // ints.
                    f.set(null, f.getType() == boolean.class ? false : f.getType() == int.class ? (Object) 0 : null);
                }
            }
        }
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("easySwipeSetting", 0);
    }

    @After
    public void stopServices() {
        for (ServiceController<FloatWindowService> service : services) {
            // Each service this test started goes through onDestroy before the next test gets its
            // fresh application.
            service.destroy();
        }
    }

    /** The service as MainActivity and the receivers start it: created, then started. */
    protected ServiceController<FloatWindowService> startService() {
        Intent intent = new Intent(SERVICE_ACTION).setPackage(app.getPackageName());
        // create then startCommand with flags 0 and start id 1, the order the system follows for a
        // first start.
        ServiceController<FloatWindowService> service =
                Robolectric.buildService(FloatWindowService.class, intent).create().startCommand(0, 1);
        services.add(service);
        // idle(0) runs only the tasks already due on the main looper, without moving its clock on.
        idle(0);
        return service;
    }

    /** Starts the service if needed and swipes inward and up on the left strip; returns the open menu. */
    protected RoundMenu openMenu() {
        RoundMenu menu = swipeOnLeftStrip();
        // One second of looper time lets the menu window appear and its opening animations finish.
        idle(1000);
        return menu;
    }

    /** The swipe of openMenu, before the main looper adds the menu window and runs its animations. */
    protected RoundMenu swipeOnLeftStrip() {
        if (services.isEmpty()) {
            startService();
        }
        // Assumes the left strip is the first window the service added.
        View leftStrip = windows().get(0);
        // Down at (5,50), then a move to (15,40): ten pixels inward and ten up, past the strip's
        // opening thresholds.
        touch(leftStrip, MotionEvent.ACTION_DOWN, 5, 50);
        touch(leftStrip, MotionEvent.ACTION_MOVE, 15, 40);
        return FloatWindowManager.menuView.getRoundMenu();
    }

    /** Presses BACK on the open menu. */
    protected static void pressBack() {
        // Only ACTION_DOWN is dispatched, and anyKeyHidesMenu shows that this is enough for the
        // menu to hide.
        FloatWindowManager.menuView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(1000);
    }

    /** A point of the left-side menu at the given angle (degrees up from the bottom edge) and radius. */
    protected static float[] menuPoint(RoundMenu menu, double degrees, double radius) {
        // Screen y grows downward, so the distance is subtracted from the height. At radius 100,
        // 90 degrees gives (0, height - 100), straight above the bottom-left corner, and 0 degrees
        // gives (100, height).
        double radians = Math.toRadians(degrees);
        return new float[]{(float) (radius * Math.cos(radians)), (float) (menu.getHeight() - radius * Math.sin(radians))};
    }

    /** Taps arc sector 0 (Recent), 1 (Favorites) or 2 (Toolbox) of the left-side menu. */
    protected static void tapSector(RoundMenu menu, int sector) {
        // Sectors 0, 1 and 2 are hit at 75, 45 and 15 degrees, the middles of 30-degree bands
        // counted down from the top, at a radius of a quarter of the arc menu's measured width.
        // Sector 2, for example, is hit at 15 degrees.
        float[] point = menuPoint(menu, 75 - 30 * sector, menu.getArcMenu().getMeasuredWidth() / 4.0);
        tap(menu, point[0], point[1]);
    }

    /** Taps the menu where an item of the active fan stands on screen. */
    protected static void tapItem(RoundMenu menu, View item) {
        int[] menuOnScreen = new int[2];
        int[] itemOnScreen = new int[2];
        menu.getLocationOnScreen(menuOnScreen);
        item.getLocationOnScreen(itemOnScreen);
        float rawX = itemOnScreen[0] + item.getWidth() / 2f;
        float rawY = itemOnScreen[1] + item.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
            // Moves the local coordinates into the menu's frame, while the raw coordinates keep
            // the screen position, as for an event the menu receives from its window.
            event.offsetLocation(-menuOnScreen[0], -menuOnScreen[1]);
            menu.dispatchTouchEvent(event);
            event.recycle();
        }
        idle(1000);
    }

    /** The title of a fan item or toolbox tile. */
    protected static String title(View item) {
        return ((TextView) item.findViewById(R.id.item_title)).getText().toString();
    }

    /** The views added to the app's window manager, in order. */
    protected List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Tests index this list: 0 is the left strip, 1 the right strip and 2 a bottom strip.
        return wm.getViews();
    }

    /** The trigger strips on screen (the host lists a view again when the app adds it twice). */
    protected int stripCount() {
        // distinct counts a view added twice only once, and isAttachedToWindow drops views that
        // are still listed but no longer attached.
        return (int) windows().stream().distinct()
                .filter(window -> window instanceof TriggerSideView && window.isAttachedToWindow()).count();
    }

    protected static void touch(View view, int action, float x, float y) {
        // The down time and event time are the same instant, with one pointer and no meta state;
        // the event is recycled once dispatched.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    protected static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // One second of looper time after the UP lets the resulting animations end.
        idle(1000);
    }

    protected void setUsageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // The op is keyed by this app's uid and package; tests pass MODE_ALLOWED or MODE_IGNORED.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid,
                app.getPackageName(), mode);
    }

    /** Installs a launchable app with a bitmap icon, as the recent and favourite fans need. */
    protected void installApp(String packageName, String label) {
        installApp(packageName, label, 0);
    }

    protected void installApp(String packageName, String label, int applicationFlags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = applicationFlags;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        // An unbadged 48-by-48 bitmap icon, so code that reads the icon gets a BitmapDrawable.
        pm.setUnbadgedApplicationIcon(packageName, new BitmapDrawable(app.getResources(),
                Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        // A MAIN and LAUNCHER filter on the activity named after the package plus .Main makes the
        // package resolve as launchable.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /** Records that an app was used at the given time, for usage-stats queries. */
    protected void addRecentUsage(String packageName, long lastTimeUsed) {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // A weekly-interval record spanning the last second and carrying the given lastTimeUsed;
        // tests set an app order by passing times a few seconds before now.
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_WEEKLY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(lastTimeUsed).build());
    }

    /** Gives the host one camera, "0", with or without a flash. */
    protected CameraManager cameraWithFlash(boolean flash) {
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        shadowOf(cameras).addCamera("0", characteristics);
        return cameras;
    }

    /** Makes a home app whose activity tops the most recent task, or another app's when false. */
    protected void setLauncherOnTop(boolean onTop) {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "Home";
        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // Removing the earlier home entry first keeps repeated calls from stacking two home apps.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(homeIntent, "com.example.launcher");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(homeIntent, home);
        ComponentName top = new ComponentName(onTop ? "com.example.launcher" : "com.example.mail", "Top");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // One running task, whose top activity is in the launcher package or in com.example.mail.
        shadowOf(am).setTasks(Collections.singletonList(RunningTaskInfoBuilder.newBuilder().setTopActivity(top).build()));
    }

    /** What the daemon or watcher stand-in recorded of the commands it was given. */
    protected String daemonLog(String binary) {
        try {
            return new String(java.nio.file.Files.readAllBytes(
                    new java.io.File(app.getDir("bin", 0), binary + ".log").toPath()));
        } catch (java.io.IOException e) {
            // A missing log reads as empty, so waitUntil can poll for the first line.
            return "";
        }
    }

    protected static void idle(long millis) {
        // Advances the main looper's clock by millis and runs each task that falls due, so
        // animations and delayed posts move on without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets background threads (timers, tasks, the daemon) work, up to five seconds. */
    protected static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds, each sleeping 50 ms of real time for other threads and idling 50 ms of
        // looper time, so at most five seconds of each. A condition that turns true after three
        // rounds returns after about 150 ms.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        // Checked once more so the caller can assert the result of the last round.
        return condition.getAsBoolean();
    }
}
