/*
 * Exercises the app's pure rules one part at a time: size formatting, mapping touch points onto
 * the arc menu's areas and sectors, where the ring's fans sit and how it turns, the sizes of the
 * edge trigger strips, the two DAOs, the recent-apps list with and without usage access, and the
 * device and permission checks. Each test builds its own objects from the shared application
 * context, and the helpers here only build inputs or turn results into comparable strings. Views
 * are measured and laid out by hand, so their geometry is fixed before any assertion reads it.
 */
package com.brilano.easyswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.brilano.easyswipe.apps.RecentAppsProvider;
import com.brilano.easyswipe.apps.ToolboxRepository;
import com.brilano.easyswipe.apps.db.DatabaseHelper;
import com.brilano.easyswipe.apps.db.PackageItem;
import com.brilano.easyswipe.apps.db.PackageItemDao;
import com.brilano.easyswipe.apps.db.ToolBoxItemType;
import com.brilano.easyswipe.apps.db.ToolboxItem;
import com.brilano.easyswipe.apps.db.ToolboxItemDao;
import com.brilano.easyswipe.floatwindow.TriggerSide;
import com.brilano.easyswipe.floatwindow.TriggerSideView;
import com.brilano.easyswipe.notification.NotificationBuilder;
import com.brilano.easyswipe.toolbox.BluetoothToggle;
import com.brilano.easyswipe.toolbox.MobileDataToggle;
import com.brilano.easyswipe.toolbox.RingerToggle;
import com.brilano.easyswipe.toolbox.RomType;
import com.brilano.easyswipe.toolbox.RomUtil;
import com.brilano.easyswipe.toolbox.WifiToggle;
import com.brilano.easyswipe.ui.ArcMenu;
import com.brilano.easyswipe.ui.MenuSide;
import com.brilano.easyswipe.ui.RingMenuView;
import com.brilano.easyswipe.ui.TouchArea;
import com.brilano.easyswipe.ui.TouchAreaDetector;
import com.brilano.swipe.util.ByteFormatter;
import com.brilano.swipe.util.SystemUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules behind the app's parts, and the checks the code makes on bad input. */
public class RulesTest extends AppTestBase {

    // ByteFormatter

    @Test
    public void sizesTruncateToTheirUnit() {
        // Units step by 1024 and the fraction is dropped: 1536 bytes is 1.5 KB and prints as 1KB,
        // and 5 MB plus 1000 bytes prints as 5MB.
        assertEquals("1023byte", ByteFormatter.formatSize(1023));
        assertEquals("1KB", ByteFormatter.formatSize(1536));
        assertEquals("5MB", ByteFormatter.formatSize(5L * 1024 * 1024 + 1000));
        assertEquals("3GB", ByteFormatter.formatSize(3L * 1024 * 1024 * 1024));
        // One tebibyte is past the largest unit, so the formatter returns its error text instead
        // of a size.
        assertEquals("size : error", ByteFormatter.formatSize(1024L * 1024 * 1024 * 1024));
    }

    @Test
    public void releasedSizeIsGivenInKilobytes() {
        // The argument counts kilobytes, so 2048 becomes 2048 × 1024 bytes, which is exactly 2 MB.
        assertEquals("Released 2MB!", ByteFormatter.formatReleasedSize(2048));
    }

    // TouchAreaDetector and ArcMenu

    /** A menu of the full 1080 reference size: radii 100, 380 and 960 around the bottom corner. */
    private ArcMenu arcMenu(MenuSide side) {
        // recalcSize must come before measure so the measured size follows the 1080-wide reference
        // rather than a default.
        ArcMenu arc = new ArcMenu(app);
        arc.recalcSize(1080, 1920);
        arc.setShowMenuSide(side);
        arc.measure(0, 0);
        // Laying out at the measured size puts the menu's bottom corner at (0, 960) for the left
        // side and (960, 960) for the right.
        arc.layout(0, 0, arc.getMeasuredWidth(), arc.getMeasuredHeight());
        return arc;
    }

    private static TouchAreaDetector touchAt(ArcMenu arc, double degrees, double radius, boolean left) {
        // Turns polar input into view coordinates around the corner: 30° at radius 500 gives dx ≈
        // 433 and y = 960 − 250 = 710.
        double radians = Math.toRadians(degrees);
        float dx = (float) (radius * Math.cos(radians));
        // On the right the x offset is taken from 960, mirroring the point so the same angle is
        // measured from the right edge.
        return arc.newTouchPoint(left ? dx : 960 - dx, (float) (960 - radius * Math.sin(radians)));
    }

    @Test
    public void touchesFallIntoAreasByDistanceAndSectorsByAngle() {
        ArcMenu arc = arcMenu(MenuSide.SHOW_LEFT);
        // Radius 50 is inside the 100 radius, so the touch lands in the centre.
        assertEquals(TouchArea.AREA_CENTER, touchAt(arc, 45, 50, true).getArea());
        TouchAreaDetector recent = touchAt(arc, 75, 200, true);
        assertEquals(TouchArea.AREA_ARCMENU, recent.getArea());
        // Between radii 100 and 380 the 90° quarter splits into three 30° sectors counted from the
        // top: 75° falls in sector 0, 45° in 1 and 15° in 2.
        assertEquals(0, recent.getSector());
        assertEquals(1, touchAt(arc, 45, 200, true).getSector());
        assertEquals(2, touchAt(arc, 15, 200, true).getSector());
        TouchAreaDetector ring = touchAt(arc, 30, 500, true);
        assertEquals(TouchArea.AREA_RING, ring.getArea());
        // In the ring band between 380 and 960 the detector reports the raw angle instead of a
        // sector.
        assertEquals(30f, ring.getAngle(), 0.1f);
        // Radius 1000 lies past the outer 960 radius and belongs to no area.
        assertEquals(TouchArea.AREA_UNKNOWN, touchAt(arc, 30, 1000, true).getArea());
    }

    @Test
    public void rightSideMirrorsTheAngles() {
        ArcMenu arc = arcMenu(MenuSide.SHOW_RIGHT);
        // Mirrored input gives the same sector numbers as on the left, so sector order does not
        // depend on the side.
        assertEquals(0, touchAt(arc, 75, 200, false).getSector());
        assertEquals(2, touchAt(arc, 15, 200, false).getSector());
        assertEquals(75f, touchAt(arc, 75, 500, false).getAngle(), 0.1f);
    }

    @Test
    public void arcTurnsThirtyDegreesASectorAgainstTheSide() {
        ArcMenu left = arcMenu(MenuSide.SHOW_LEFT);
        left.setMenuIndex(2);
        idle(1000);
        // Index 2 at 30° per step gives 60°, and the 1000 ms idle lets the turning animation
        // finish first.
        assertEquals(60f, left.getCurrentArc(), 0f);

        ArcMenu right = arcMenu(MenuSide.SHOW_RIGHT);
        right.setMenuIndex(1);
        idle(1000);
        // On the right the arc turns the other way, so index 1 ends at −30°.
        assertEquals(-30f, right.getCurrentArc(), 0f);
    }

    @Test
    public void dragPastTheFirstOrLastSectorWrapsAround() {
        ArcMenu arc = arcMenu(MenuSide.SHOW_LEFT);
        // Dragging back past sector 0 and settling wraps to the last sector, 60°.
        arc.onArcScroll(-10, -1);
        arc.settleArc();
        idle(1000);
        assertEquals(60f, arc.getCurrentArc(), 0f);

        arc.setMenuIndex(2);
        // From the last sector, dragging forward past it wraps to sector 0.
        arc.onArcScroll(70, 1);
        arc.settleArc();
        idle(1000);
        assertEquals(0f, arc.getCurrentArc(), 0f);
    }

    // RingMenuView

    private RingMenuView ring(MenuSide side) {
        RingMenuView ring = new RingMenuView(app);
        // Unlike the arc menu, the fan size is set before measuring, and the side is set after
        // measure but before layout.
        ring.setFanSize(1080, 1920);
        ring.measure(0, 0);
        ring.setShowMenuSide(side);
        ring.layout(0, 0, ring.getMeasuredWidth(), ring.getMeasuredHeight());
        return ring;
    }

    private static void assertPlace(View fan, int left, int top, float rotation) {
        // Each fan is checked by its top-left corner and its rotation, which together decide the
        // quadrant it covers.
        assertEquals(left, fan.getLeft());
        assertEquals(top, fan.getTop());
        assertEquals(rotation, fan.getRotation(), 0f);
    }

    @Test
    public void fansTakeTheirQuadrantsOnEachSide() {
        RingMenuView left = ring(MenuSide.SHOW_LEFT);
        // On the left the three fans sit at (960, 0) unrotated, (960, 960) at 90° and (0, 0) at
        // 270°; the right side mirrors these with the rotations swapped.
        assertPlace(left.getChildAt(0), 960, 0, 0);
        assertPlace(left.getChildAt(1), 960, 960, 90);
        assertPlace(left.getChildAt(2), 0, 0, 270);

        RingMenuView right = ring(MenuSide.SHOW_RIGHT);
        assertPlace(right.getChildAt(0), 0, 0, 0);
        assertPlace(right.getChildAt(1), 0, 960, 270);
        assertPlace(right.getChildAt(2), 960, 0, 90);
    }

    @Test
    public void ringTurnsAQuarterPerSectorAndTheShortWayBetweenFirstAndLast() {
        RingMenuView ring = ring(MenuSide.SHOW_LEFT);
        ring.setMenuIndex(1);
        idle(1000);
        assertEquals(1, ring.getMenuIndex());
        // A quarter turn per index: index 1 rotates the whole ring to −90°, and the fan at that
        // index becomes the active one.
        assertEquals(-90f, ring.getRotation(), 0f);
        assertEquals(ring.getChildAt(1), ring.getCurrentActiveFanView());

        RingMenuView other = ring(MenuSide.SHOW_LEFT);
        other.setMenuIndex(2);
        // Going from index 0 to 2 takes the short way, so fan 1, which a long turn would sweep
        // past, is hidden while the ring turns.
        assertEquals(View.INVISIBLE, other.getChildAt(1).getVisibility());
        idle(1000);
        assertEquals(2, other.getMenuIndex());
        assertEquals(other.getChildAt(2), other.getCurrentActiveFanView());
    }

    // TriggerSideView

    @Test
    public void stripsInPortraitSitOnTheBottomEdge() {
        TriggerSideView left = new TriggerSideView(app, TriggerSide.EnumTriggerSideLeft);
        // Expected sizes are whole fractions of a 320 by 470 screen: the left strip is 320/15 = 21
        // wide and 470/4 = 117 tall.
        assertEquals(320 / 15, left.getWmLayoutParams().width);
        assertEquals(470 / 4, left.getWmLayoutParams().height);
        assertEquals(0, left.getWmLayoutParams().x);
        // y = 470 − 117 = 353, so the strip's bottom meets the bottom of the screen.
        assertEquals(470 - 470 / 4, left.getWmLayoutParams().y);

        TriggerSideView rightBottom = new TriggerSideView(app, TriggerSide.EnumTriggerSideRightBottom);
        assertEquals(320 / 8, rightBottom.getWmLayoutParams().width);
        assertEquals(470 / 30, rightBottom.getWmLayoutParams().height);
        // The right-bottom strip ends 21 from the right edge, leaving room for the side strip: x =
        // 320 − 21 − 40 = 259.
        assertEquals(320 - 320 / 15 - 320 / 8, rightBottom.getWmLayoutParams().x);
    }

    @Test
    public void stripsInLandscapeAreThinnerAndShorter() {
        // Swapping the qualifiers to a 470 by 320 landscape screen changes the configuration that
        // later views are built with.
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");
        TriggerSideView right = new TriggerSideView(app, TriggerSide.EnumTriggerSideRight);
        assertEquals(470 / 30, right.getWmLayoutParams().width);
        // The side strip's height is half the screen height left after the status bar.
        assertEquals((320 - SystemUtils.getStatusBarHeight(app)) / 2, right.getWmLayoutParams().height);
        // x = 470 − 15 = 455, so the right strip touches the right edge.
        assertEquals(470 - 470 / 30, right.getWmLayoutParams().x);

        TriggerSideView leftBottom = new TriggerSideView(app, TriggerSide.EnumTriggerSideLeftBottom);
        assertEquals(470 / 12, leftBottom.getWmLayoutParams().width);
        assertEquals(320 / 18, leftBottom.getWmLayoutParams().height);
        // The left-bottom strip starts 470/30 = 15 in, just past where a left side strip would
        // sit.
        assertEquals(470 / 30, leftBottom.getWmLayoutParams().x);
    }

    // The DAOs

    private static PackageItem item(String packageName, int useCount, boolean enabled) {
        PackageItem item = new PackageItem();
        item.packageName = packageName;
        item.appName = packageName;
        item.useCount = useCount;
        item.enabled = enabled;
        return item;
    }

    private static List<String> names(List<PackageItem> items) {
        List<String> names = new ArrayList<>();
        for (PackageItem item : items) {
            // Package name and use count are joined as "name:count", so one list comparison checks
            // both order and counts.
            names.add(item.packageName + ":" + item.useCount);
        }
        return names;
    }

    @Test
    public void savingCountsEachUseAndQueriesOrderByUse() {
        PackageItemDao dao = new PackageItemDao(app);
        // Saving adds one use to each item, giving a:6, b:2 and c:4, and b is left out of the
        // enabled list because it is disabled.
        dao.saveAll(Arrays.asList(item("a", 5, true), item("b", 1, false), item("c", 3, true)));
        // The enabled query returns c before a, fewest uses first, while the full query returns a,
        // c, b, most uses first.
        assertEquals(Arrays.asList("c:4", "a:6"), names(dao.queryEnabled()));
        assertEquals(Arrays.asList("a:6", "c:4", "b:2"), names(dao.query(null, null)));

        dao.saveAll(Collections.singletonList(item("c", 9, true)));
        // A row that already exists gains one use and the 9 passed in is ignored, so c goes from 4
        // to 5.
        assertEquals(Arrays.asList("c:5", "a:6"), names(dao.queryEnabled()));
    }

    @Test
    public void toolboxListsEnabledTilesByShowIndex() {
        // The tile id equals the enum ordinal, which is why disabling the data tile can target it
        // by ordinal.
        DatabaseHelper.getInstance(app).getWritableDatabase().execSQL(
                "UPDATE toolbox_item SET isEnabled = 0 WHERE id = ?", new Object[]{ToolBoxItemType.ToolBoxItemData.ordinal()});
        List<ToolboxItem> enabled = new ToolboxRepository(app).getToolboxItems();
        // Nine tiles exist and one is disabled, so the repository returns eight in show order,
        // while the DAO's unfiltered query still returns all nine.
        assertEquals(8, enabled.size());
        assertEquals(ToolBoxItemType.ToolBoxItemWifi, enabled.get(0).getType());
        assertEquals(ToolBoxItemType.ToolBoxItemBluetooth, enabled.get(1).getType());
        assertEquals(ToolBoxItemType.ToolBoxItemBooster, enabled.get(7).getType());
        assertEquals(9, new ToolboxItemDao(app).query(null, null).size());
    }

    // RecentAppsProvider and PackageItem

    @Test
    public void recentAppsAreTheNineLatestLeavingOutThisAppLaunchersAndSystemPackages() {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        setLauncherOnTop(true);
        installApp("com.example.launcher", "Launcher");
        long now = System.currentTimeMillis();
        // Each excluded package is used at the newest time, so if any filter failed it would
        // appear first in the list.
        for (String excluded : new String[]{"com.brilano.easyswipe", "com.example.launcher",
                "com.android.systemui", "com.android.packageinstaller", "android"}) {
            addRecentUsage(excluded, now);
        }
        for (int i = 0; i < 12; i++) {
            installApp("com.example.app" + i, "App " + i);
            // The twelve apps are used at increasing times, app11 latest; keeping the nine newest
            // leaves app11 down to app3.
            addRecentUsage("com.example.app" + i, now - 1000 + i);
        }
        // The week's window also reaches the bucket before, which holds app11 again.
        addRecentUsage("com.example.app11", now - 1000 + 5);
        List<PackageItem> apps = new RecentAppsProvider(app).getApps();
        assertEquals(9, apps.size());
        assertEquals("com.example.app11", apps.get(0).packageName);
        assertEquals("com.example.app3", apps.get(8).packageName);
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int importance) {
        // The second constructor argument is the pid, and the package list holds just the process
        // name.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, 1, new String[]{name});
        info.importance = importance;
        return info;
    }

    @Test
    public void withoutUsageAccessRunningUserAppsAndUsefulSystemAppsCount() {
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        installApp("com.example.mail", "Mail");
        installApp("com.example.idle", "Idle");
        installApp("com.vendor.camera", "Camera", ApplicationInfo.FLAG_SYSTEM);
        installApp("com.vendor.telemetry", "Telemetry", ApplicationInfo.FLAG_SYSTEM);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(
                process("com.example.mail", 100), process("com.example.idle", 50),
                process("com.google.android.gms", 100), process("com.brilano.easyswipe", 100),
                process("com.example.ghost", 400), process("com.vendor.camera", 400),
                process("com.vendor.telemetry", 400)));
        List<PackageItem> apps = new RecentAppsProvider(app).getApps();
        // Without usage access the list comes from running processes, and each kept app gets a use
        // count of 1.
        assertEquals(Arrays.asList("com.example.mail:1", "com.vendor.camera:1"), names(apps));
    }

    @Test
    public void packageItemsNeedANameAContextAndAnInstalledPackage() {
        assertNull(PackageItem.fromPackageName("", app));
        assertNull(PackageItem.fromPackageName("com.example.mail", null));
        assertNull(PackageItem.fromPackageName("com.example.missing", app));
        // A package item with no package set yields no icon rather than failing.
        assertNull(new PackageItem().loadIcon(app));
    }

    // SystemUtils and RomUtil

    @Test
    public void samsungNeedsTheMakerAndAKnownModel() {
        ShadowBuild.setManufacturer("samsung");
        // A matching maker is needed and the model must be one the code knows: the same maker with
        // a different model fails, and the known-style model with another maker fails too.
        ShadowBuild.setModel("SM-N9005");
        assertTrue(SystemUtils.isSamsungDevice());
        ShadowBuild.setModel("SM-A520F");
        assertFalse(SystemUtils.isSamsungDevice());
        ShadowBuild.setManufacturer("other");
        ShadowBuild.setModel("SM-G930F");
        assertFalse(SystemUtils.isSamsungDevice());
    }

    @Test
    public void userAppsAndUpdatedSystemAppsCountAsUserApps() {
        ApplicationInfo info = new ApplicationInfo();
        assertTrue(SystemUtils.isUserApp(info));
        info.flags = ApplicationInfo.FLAG_SYSTEM;
        assertFalse(SystemUtils.isUserApp(info));
        info.flags |= ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        // A system app that has an update installed counts as a user app again.
        assertTrue(SystemUtils.isUserApp(info));
    }

    @Test
    public void onlyTheMainProcessInTheForegroundCounts() {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A process named with a suffix after a colon is not the main process, so it does not
        // count even at foreground importance.
        shadowOf(am).setProcesses(Collections.singletonList(process("com.brilano.easyswipe:remote", 100)));
        assertFalse(SystemUtils.isAppInForeground(app));
        // Importance 200 is the visible level, not foreground, so the main process alone is not
        // enough.
        shadowOf(am).setProcesses(Collections.singletonList(process("com.brilano.easyswipe", 200)));
        assertFalse(SystemUtils.isAppInForeground(app));
        shadowOf(am).setProcesses(Collections.singletonList(process("com.brilano.easyswipe", 100)));
        assertTrue(SystemUtils.isAppInForeground(app));
    }

    @Test
    public void launcherOnTopNeedsAHomeAppTopmost() {
        // A null context gives false and a null package list instead of failing.
        assertFalse(SystemUtils.isLauncherOnTop(null));
        assertNull(SystemUtils.getHomeLauncherPackages(null));
        setLauncherOnTop(false);
        // The helper installs one home app, so the home package list is exactly that package.
        assertEquals(Collections.singletonList("com.example.launcher"), SystemUtils.getHomeLauncherPackages(app));
        assertFalse(SystemUtils.isLauncherOnTop(app));
        setLauncherOnTop(true);
        assertTrue(SystemUtils.isLauncherOnTop(app));
    }

    @Test
    public void usageAccessMeansAllowedOnly() {
        assertFalse(SystemUtils.hasUsageStatsAccess(null));
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
        // MODE_DEFAULT is not enough; only MODE_ALLOWED grants access.
        assertFalse(SystemUtils.hasUsageStatsAccess(app));
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        assertTrue(SystemUtils.hasUsageStatsAccess(app));
    }

    @Test
    public void romTypeComesFromTheMaker() {
        String[] makers = {"Xiaomi", "HUAWEI", "samsung", "Google"};
        // Maker strings are matched regardless of their case, and any maker not listed maps to the
        // unknown type.
        RomType[] types = {RomType.Xiaomi, RomType.Huawei, RomType.Samsung, RomType.Unkonwn};
        for (int i = 0; i < makers.length; i++) {
            ShadowBuild.setManufacturer(makers[i]);
            assertEquals(types[i], RomUtil.getRomType());
        }
    }

    @Test
    public void romSettingsOpenOnlyWhenResolvableAndFromAnActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(RomUtil.isIntentResolvable(app, null));
        // Before any vendor settings screen is registered as resolvable, opening the settings
        // starts nothing.
        RomUtil.openNotificationSettings(activity);
        assertNull(shadowOf(app).getNextStartedActivity());

        Intent huawei = new Intent().setClassName("com.huawei.systemmanager",
                "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.huawei.systemmanager";
        info.activityInfo.name = "com.huawei.notificationmanager.ui.NotificationManagmentActivity";
        // Registering a resolve entry for that exact component makes the intent resolvable in the
        // test package manager.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(huawei, info);
        RomUtil.openNotificationSettings(app);
        // From the application context nothing opens even when the intent resolves, because the
        // screen is started for a result, which needs an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        RomUtil.openNotificationSettings(activity);
        // The settings screen opens for a result with request code 2.
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    // Harmless mistakes the toggles and the notification builder check for

    @Test
    public void togglesIgnoreAMissingViewOrListener() {
        View view = new View(app);
        // Each bind is given either a null view or a null listener and must return without
        // attaching anything.
        new WifiToggle(app).bind(null, (state, ssid, v) -> { });
        new WifiToggle(app).bind(view, null);
        new MobileDataToggle(app).bind(view, null);
        new BluetoothToggle(app).bind(view, null);
        new RingerToggle(app).bind(view, null);
        // Only the last three binds used this view, and none of them set a click listener.
        assertFalse(view.hasOnClickListeners());
        // Building a notification without a context returns null.
        assertNull(new NotificationBuilder().buildNotification(null));
    }
}
