/*
 * Drives the settings activity through Robolectric and checks how the stored preferences, the
 * usage-access and overlay permission states, and the device maker decide what the screen shows
 * and which services, broadcasts and activities it starts. Each test opens the screen with open(),
 * which keeps the controller so lifecycle steps such as pause and resume can be replayed later,
 * and reads started activities from the application's queue. The helpers turn drawables into
 * resource ids, count shortcut broadcasts, empty the started-activity queue, and make the overlay
 * permission check come back denied.
 */
package com.brilano.easyswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.app.IAppOpsService;
import com.brilano.easyswipe.floatwindow.OpsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The settings screen. */
public class SettingsTest extends AppTestBase {

    private ActivityController<MainActivity> controller;

    private MainActivity open() {
        // setup() runs create, start, resume and visible, so everything the activity does on
        // opening has happened when this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static int icon(MainActivity activity, int id) {
        // The shadow records which resource the drawable was inflated from, so checkbox state is
        // compared by resource id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private int shortcutRequests() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only the shortcut-install broadcast is counted, so other broadcasts sent at start
            // don't change the total.
            count += "com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    /** The classes or actions of all activities started so far. */
    private List<String> startedActivities() {
        List<String> started = new ArrayList<>();
        // Polling until null empties the queue, so a later read sees only activities started after
        // this call.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        return started;
    }

    /** The host's app-op service answers "ignored" for the overlay op (24) that checkAppOp asks about. */
    private void denyOverlay() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // The dynamic proxy replaces the manager's service field; every method other than that one
        // check returns null.
        ReflectionHelpers.setField(appOps, "mService", Proxy.newProxyInstance(IAppOpsService.class.getClassLoader(),
                new Class<?>[]{IAppOpsService.class}, (proxy, method, args) ->
                        method.getName().equals("checkOperationForDevice") && (int) args[0] == 24
                                ? AppOpsManager.MODE_IGNORED : null));
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void startShowsSettingsAndAsksForServiceAndShortcutOnce() {
        // All preferences are at their defaults, so both checkboxes start on and the swipe mode is
        // the second entry.
        MainActivity activity = open();

        assertTrue(app instanceof MyApplication);
        assertEquals(R.drawable.ic_setting_checkbox_on, icon(activity, R.id.enable_image_view));
        assertEquals(R.drawable.ic_setting_checkbox_on, icon(activity, R.id.notify_enable_image_view));
        assertEquals("launcher and all apps",
                ((TextView) activity.findViewById(R.id.swipe_time_text_view)).getText().toString());
        assertEquals(SERVICE_ACTION, shadowOf(app).getNextStartedService().getAction());
        // The shortcut flag is stored as 1 after the first start.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("createdShortcut", 0));

        open();
        // Opening a second time sends no new shortcut request, because the stored flag is already
        // set.
        assertEquals(1, shortcutRequests());
    }

    @Test
    public void storedSettingsShapeTheScreen() {
        // commit() writes synchronously, so the values are stored before the activity reads them.
        prefs.edit().putBoolean("showNotifyTrigger", false).putInt("swipeTime", 0).commit();
        MainActivity activity = open();
        assertEquals(R.drawable.ic_setting_checkbox_on, icon(activity, R.id.enable_image_view));
        assertEquals(R.drawable.ic_setting_checkbox_off, icon(activity, R.id.notify_enable_image_view));
        // Swipe time 0 selects the first mode, "launcher only".
        assertEquals("launcher only",
                ((TextView) activity.findViewById(R.id.swipe_time_text_view)).getText().toString());
    }

    @Test
    public void triggerOffInPrefsShowsBothTogglesOffAndStartsNoService() {
        prefs.edit().putBoolean("showTrigger", false).commit();
        MainActivity activity = open();
        assertEquals(R.drawable.ic_setting_checkbox_off, icon(activity, R.id.enable_image_view));
        // With the trigger off, the notification checkbox also shows off whatever its own
        // preference is.
        assertEquals(R.drawable.ic_setting_checkbox_off, icon(activity, R.id.notify_enable_image_view));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void introShowsOnFocusUntilOkIsPressed() {
        MainActivity activity = open();
        // Two gains in a row, as when the shade opens and closes over the intro.
        activity.onWindowFocusChanged(true);
        activity.onWindowFocusChanged(false);
        activity.onWindowFocusChanged(true);
        assertEquals(View.VISIBLE, visibility(activity, R.id.intro_view));
        View swipe = activity.findViewById(R.id.intro_swipe_view);
        // A positive offset shows the swipe hint is already animating when the intro appears.
        assertTrue(swipe.getTranslationX() > 0);

        activity.findViewById(R.id.intro_ok_button).performClick();
        assertEquals(View.GONE, visibility(activity, R.id.intro_view));
        float stoppedAt = swipe.getTranslationX();
        idle(500);
        // The offset stays where it was after OK, so pressing OK also stops the animation, not
        // just hides the view.
        assertEquals(stoppedAt, swipe.getTranslationX(), 0f);
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("firstRun", 1));

        controller.windowFocusChanged(false).windowFocusChanged(true);
        // With firstRun stored as 0, a later focus gain no longer shows the intro.
        assertEquals(View.GONE, visibility(activity, R.id.intro_view));
    }

    @Test
    public void withoutUsageAccessSettingsThenGuideOpen() {
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        open();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Only the settings screen opens at first; the guide comes later.
        assertNull(shadowOf(app).getNextStartedActivity());

        // After 500 ms the guide is started, on top of the settings screen.
        idle(500);
        Intent guideIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(UsageStatsGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        UsageStatsGuideActivity guide = Robolectric.buildActivity(UsageStatsGuideActivity.class, guideIntent).setup().get();
        // The device-specific tip is hidden on makers that don't need it.
        assertEquals(View.GONE, guide.findViewById(R.id.usage_stats_tip).getVisibility());
        guide.findViewById(R.id.usage_stats_guide).performClick();
        // Tapping the guide closes it.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void samsungGetsSecuritySettingsAndTheTip() {
        ShadowBuild.setManufacturer("samsung");
        // With this maker and model, the security settings open instead of the usage-access
        // screen, and the guide shows the extra tip.
        ShadowBuild.setModel("SM-G930F");
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        open();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        UsageStatsGuideActivity guide = Robolectric.buildActivity(UsageStatsGuideActivity.class).setup().get();
        TextView tip = guide.findViewById(R.id.usage_stats_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(app.getString(R.string.usage_access_guide_sumsung_tip_text), tip.getText().toString());
    }

    @Test
    public void withUsageAccessNothingOpens() {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        open();
        // Idling a full second covers the 500 ms delayed guide, so no start at all means the guide
        // is skipped too.
        idle(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void triggerToggleTurnsEverythingOffThenOn() throws Exception {
        startService();
        MainActivity activity = open();
        // Drains the service started by open() so the later reads see only the starts and stops
        // caused by the toggle.
        shadowOf(app).getNextStartedService();
        // The daemon log is written in the background, so the test polls for the text the running
        // state writes.
        assertTrue(waitUntil(() -> daemonLog("daemon").contains("-c 0 ")));
        assertNotNull(shadowOf(notificationManager()).getNotification(100));

        activity.findViewById(R.id.enable_image_view).performClick();
        assertFalse(prefs.getBoolean("showTrigger", true));
        assertEquals(R.drawable.ic_setting_checkbox_off, icon(activity, R.id.enable_image_view));
        assertEquals(R.drawable.ic_setting_checkbox_off, icon(activity, R.id.notify_enable_image_view));
        assertNull(shadowOf(notificationManager()).getNotification(100));
        // Turning the trigger off removes the notification, every edge strip and the service
        // together.
        assertEquals(0, stripCount());
        assertEquals(SERVICE_ACTION, shadowOf(app).getNextStoppedService().getAction());
        assertTrue(waitUntil(() -> daemonLog("daemon").contains("-c 1 ")));

        activity.findViewById(R.id.enable_image_view).performClick();
        assertTrue(prefs.getBoolean("showTrigger", false));
        assertEquals(R.drawable.ic_setting_checkbox_on, icon(activity, R.id.enable_image_view));
        assertEquals(R.drawable.ic_setting_checkbox_on, icon(activity, R.id.notify_enable_image_view));
        assertEquals(SERVICE_ACTION, shadowOf(app).getNextStartedService().getAction());
        // Splitting on the text gives 3 pieces only when it appears twice, once from the first
        // start and once from this restart.
        assertTrue(waitUntil(() -> daemonLog("daemon").split("-c 0 ").length == 3));
    }

    @Test
    public void notificationToggleFlipsNotification() {
        MainActivity activity = open();
        activity.findViewById(R.id.notify_enable_image_view).performClick();
        assertFalse(prefs.getBoolean("showNotifyTrigger", true));
        assertEquals(R.drawable.ic_setting_checkbox_off, icon(activity, R.id.notify_enable_image_view));
        // Turning the notification off cancels notification id 100 while the trigger stays on.
        assertNull(shadowOf(notificationManager()).getNotification(100));

        activity.findViewById(R.id.notify_enable_image_view).performClick();
        assertTrue(prefs.getBoolean("showNotifyTrigger", false));
        assertEquals(R.drawable.ic_setting_checkbox_on, icon(activity, R.id.notify_enable_image_view));
        assertNotNull(shadowOf(notificationManager()).getNotification(100));
    }

    @Test
    public void notificationToggleDoesNothingWhileTriggerIsOff() {
        prefs.edit().putBoolean("showTrigger", false).commit();
        MainActivity activity = open();
        activity.findViewById(R.id.notify_enable_image_view).performClick();
        // While the trigger is off the click is ignored and writes no preference at all.
        assertFalse(prefs.contains("showNotifyTrigger"));
        assertEquals(R.drawable.ic_setting_checkbox_off, icon(activity, R.id.notify_enable_image_view));
    }

    @Test
    public void swipeTimeDialogStoresThePickedMode() {
        MainActivity activity = open();
        activity.findViewById(R.id.swipe_time_relative_layout).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Swipe time", shadowOf(dialog).getTitle().toString());
        assertEquals("launcher only", dialog.getListView().getAdapter().getItem(0).toString());
        assertEquals("launcher and all apps", dialog.getListView().getAdapter().getItem(1).toString());
        // The checked row reflects the stored mode, which defaults to 1.
        assertEquals(1, dialog.getListView().getCheckedItemPosition());

        // Picking a row stores it, shows a toast, updates the label and dismisses the dialog in
        // one step.
        shadowOf(dialog).clickOnItem(0);
        assertEquals("Swipe: launcher only", ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs.getInt("swipeTime", -1));
        assertEquals("launcher only", ((TextView) activity.findViewById(R.id.swipe_time_text_view)).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void ratePanelOpensLaterHidesAndFiveStarsGoesToTheStore() {
        MainActivity activity = open();
        // Empties the activities started while opening, so the store intent is the next one read.
        startedActivities();
        activity.findViewById(R.id.rate_relative_layout).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.rate_view));
        // Later only hides the panel, without starting anything.
        activity.findViewById(R.id.rate_button_later).performClick();
        assertEquals(View.GONE, visibility(activity, R.id.rate_view));

        activity.findViewById(R.id.rate_relative_layout).performClick();
        activity.findViewById(R.id.rate_button_5_star).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Five stars opens the store page for this package.
        assertEquals("market://details?id=com.brilano.easyswipe", store.getDataString());

        controller.pause().resume();
        // After pause and resume the panel stays hidden.
        assertEquals(View.GONE, visibility(activity, R.id.rate_view));
    }

    @Test
    public void xiaomiWithoutOverlayGetsPermissionEditorThenOpsOnce() {
        ShadowBuild.setManufacturer("Xiaomi");
        denyOverlay();
        ResolveInfo editor = new ResolveInfo();
        editor.activityInfo = new ActivityInfo();
        editor.activityInfo.packageName = "com.miui.securitycenter";
        editor.activityInfo.name = "Editor";
        // Only when the permission editor intent resolves does the screen start it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("miui.intent.action.APP_PERM_EDITOR"), editor);

        open();
        List<String> started = startedActivities();
        assertTrue(started.contains("miui.intent.action.APP_PERM_EDITOR"));
        assertTrue(started.contains(OpsActivity.class.getName()));

        controller.pause().resume();
        // Resuming within the same session doesn't start the guide again.
        assertFalse(startedActivities().contains(OpsActivity.class.getName()));

        OpsActivity ops = Robolectric.buildActivity(OpsActivity.class).setup().get();
        assertEquals(View.VISIBLE, ops.findViewById(R.id.miui_view).getVisibility());
        // The guide shows the view for the current maker and hides the default one.
        assertEquals(View.GONE, ops.findViewById(R.id.default_view).getVisibility());
        ops.findViewById(R.id.root_relative_layout).performClick();
        // Tapping anywhere on the guide's root closes it.
        assertTrue(ops.isFinishing());
    }

    @Test
    public void huaweiWithoutOverlayGetsOpsGuideWithItsView() {
        ShadowBuild.setManufacturer("HUAWEI");
        denyOverlay();
        open();
        assertTrue(startedActivities().contains(OpsActivity.class.getName()));
        OpsActivity ops = Robolectric.buildActivity(OpsActivity.class).setup().get();
        assertEquals(View.VISIBLE, ops.findViewById(R.id.huawei_view).getVisibility());

        // Leaving the app ends the session, so the next resume checks again.
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty process list means the app is no longer in the foreground, so the restart below
        // counts as a new session.
        shadowOf(am).setProcesses(Collections.emptyList());
        controller.pause().stop().restart().start().resume();
        // The new session checks the overlay permission again and starts the guide once more.
        assertTrue(startedActivities().contains(OpsActivity.class.getName()));
    }

    @Test
    public void otherRomsGetNoOpsGuideAndTheGuideClosesOnAKey() {
        denyOverlay();
        open();
        // With the default maker the overlay check still fails, but no guide opens.
        assertFalse(startedActivities().contains(OpsActivity.class.getName()));

        OpsActivity ops = Robolectric.buildActivity(OpsActivity.class).setup().get();
        assertEquals(View.VISIBLE, ops.findViewById(R.id.default_view).getVisibility());
        ops.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        // The back key closes the guide.
        assertTrue(ops.isFinishing());
    }
}
