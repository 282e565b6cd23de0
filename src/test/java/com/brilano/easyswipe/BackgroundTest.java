/*
 * Runs FloatWindowService and the app's receivers in Robolectric and checks what they leave
 * behind: recorded foreground notifications, strip windows, stored apps, started or stopped
 * intents, and the argument lines that the daemon binaries log. Settings go into prefs before
 * startService, and work done by background threads is awaited with waitUntil.
 */
package com.brilano.easyswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.brilano.daemon.DaemonManager;
import com.brilano.easyswipe.apps.PackageItemStore;
import com.brilano.easyswipe.apps.db.PackageItem;
import com.brilano.easyswipe.floatwindow.FloatWindowManager;
import com.brilano.easyswipe.floatwindow.TriggerSideView;
import com.brilano.easyswipe.receiver.FloatWindowBroadcastReceiver;
import com.brilano.easyswipe.service.FloatWindowService;
import com.brilano.easyswipe.ui.MenuSide;
import com.brilano.swipe.util.SystemUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

/** The float-window service, its watchers, the system events and the daemon. */
public class BackgroundTest extends AppTestBase {

    @Test
    public void serviceShowsStripsPostsNotificationAndStoresRecentApps() throws Exception {
        installApp("com.example.mail", "Mail");
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        addRecentUsage("com.example.mail", System.currentTimeMillis());

        ServiceController<FloatWindowService> service = startService();
        // 100 is the id of the notification the service runs in the foreground with; 0 in later
        // tests means no foreground notification was recorded.
        assertEquals(100, shadowOf(service.get()).getLastForegroundNotificationId());
        // Four strips are attached once the service runs with default settings.
        assertEquals(4, stripCount());
        PackageItemStore store = new PackageItemStore(app);
        // The recent apps are saved off the main thread, so the test polls the store.
        assertTrue(waitUntil(() -> store.getPackageItems().size() == 1));
        PackageItem mail = store.getPackageItems().get(0);
        assertEquals("com.example.mail", mail.packageName);
        assertEquals("Mail", mail.appName);
        assertEquals(2, mail.useCount);
    }

    @Test
    public void serviceWithoutNotificationPostsNone() {
        prefs.edit().putBoolean("showNotifyTrigger", false).commit();
        ServiceController<FloatWindowService> service = startService();
        assertEquals(0, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals(4, stripCount());
    }

    @Test
    public void serviceStopsItselfWhileTriggerIsOff() {
        prefs.edit().putBoolean("showTrigger", false).commit();
        ServiceController<FloatWindowService> service = startService();
        // The service stopped itself with its own action and left no strip or notification behind.
        assertEquals(SERVICE_ACTION, shadowOf(app).getNextStoppedService().getAction());
        assertEquals(0, stripCount());
        assertEquals(0, shadowOf(service.get()).getLastForegroundNotificationId());
    }

    @Test
    public void launcherOnlyModeShowsStripsOnTheLauncherAndHidesThemOffIt() throws Exception {
        // swipeTime 0 selects the mode in which strips show only while the launcher's task is on
        // top; a background watcher follows the top task, hence waitUntil.
        prefs.edit().putInt("swipeTime", 0).commit();
        setLauncherOnTop(false);
        startService();
        assertEquals(0, stripCount());

        setLauncherOnTop(true);
        assertTrue(waitUntil(() -> stripCount() == 4));

        setLauncherOnTop(false);
        assertTrue(waitUntil(() -> stripCount() == 0));
    }

    @Test
    public void grantingUsageAccessBringsSettingsForwardOnFirstRun() {
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        startService();
        assertNull(shadowOf(app).getNextStartedActivity());

        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        // Changing the op mode alone makes the service bring MainActivity forward, and NEW_TASK is
        // required because a service context starts it.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void usageAccessIsNotWatchedAfterTheFirstRun() {
        // firstRun 0 in the default preferences marks the first run as done, so the service does
        // not watch the op.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("firstRun", 0).commit();
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        startService();
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rotationLaysStripsOutForTheNewSizeAndShowsTheMenuAgain() {
        ServiceController<FloatWindowService> service = startService();
        openMenu();
        // Switches to a 470 by 320 dp landscape screen, and the service's configuration callback
        // is then called directly with the new configuration.
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");
        service.get().onConfigurationChanged(new Configuration(app.getResources().getConfiguration()));
        idle(1000);

        assertTrue(FloatWindowManager.menuShown);
        assertTrue(windows().contains(FloatWindowManager.menuView));
        assertEquals(MenuSide.SHOW_LEFT, FloatWindowManager.menuView.getRoundMenu().getSide());
        // The strip width follows the new screen width: 470 / 30 is 15 by integer division.
        assertEquals(470 / 30, ((TriggerSideView) windows().get(0)).getWmLayoutParams().width);
        // The window starts just below the status bar in the new orientation too.
        assertEquals(SystemUtils.getStatusBarHeight(app),
                ((WindowManager.LayoutParams) FloatWindowManager.menuView.getLayoutParams()).y);
    }

    @Test
    public void systemEventsStartTheServiceUnlessTriggerIsOff() {
        // Each action goes out as a broadcast, so the manifest receivers handle it;
        // getNextStartedService consumes the intent, so each round sees only its own start.
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_USER_PRESENT,
                Intent.ACTION_SHUTDOWN, Intent.ACTION_DATE_CHANGED, ConnectivityManager.CONNECTIVITY_ACTION}) {
            app.sendBroadcast(new Intent(action));
            idle(0);
            assertEquals(action, SERVICE_ACTION, shadowOf(app).getNextStartedService().getAction());
        }

        // Called directly: screen-on and an intent without an action start nothing.
        new FloatWindowBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        new FloatWindowBroadcastReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedService());

        // With showTrigger off, a boot broadcast starts nothing.
        prefs.edit().putBoolean("showTrigger", false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(0);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void daemonStartsWithTheAppAndStopsOnCommand() throws Exception {
        File bin = app.getDir("bin", 0);
        // No service is started here; the binaries run from application start, and their logs
        // appear only once they have run.
        assertTrue(waitUntil(() -> !daemonLog("watcher").isEmpty()));
        assertEquals("-c 0 -p com.brilano.easyswipe -s com.brilano.easyswipe.service.FloatWindowService -t 5\n",
                daemonLog("daemon"));
        // The watcher is given the daemon binary's absolute path in the private bin directory.
        assertEquals("-p com.brilano.easyswipe -d " + new File(bin, "daemon").getAbsolutePath() + "\n",
                daemonLog("watcher"));
        assertTrue(new File(bin, "daemon").canExecute());
        assertTrue(new File(bin, "watcher").canExecute());

        DaemonManager.stopDaemon(app, FloatWindowService.class);
        // The logs accumulate, so the stop line, with -c 1 and -t 0, is matched at the end.
        assertTrue(waitUntil(() -> daemonLog("daemon").endsWith(
                "-c 1 -p com.brilano.easyswipe -s com.brilano.easyswipe.service.FloatWindowService -t 0\n")));
    }
}
