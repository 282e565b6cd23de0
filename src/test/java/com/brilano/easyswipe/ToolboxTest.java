/*
 * Exercises the toolbox fan of the round menu under Robolectric. Each test sets a system state
 * through the framework shadows (Wi-Fi, telephony, Bluetooth, ringer, brightness, camera), opens
 * the menu and taps sector 2. It then finds a tile and checks the drawable resource its icon came
 * from, the system state after a click and the latest toast. Every tile helper reads the FanView
 * that openToolbox stores, so openToolbox must run before tile, image or click. The EmptyActivity
 * tests count started home-category intents over time to see whether, and how often, that activity
 * sends the user home.
 */
package com.brilano.easyswipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilano.easyswipe.floatwindow.EmptyActivity;
import com.brilano.easyswipe.floatwindow.FlashlightActivity;
import com.brilano.easyswipe.floatwindow.FloatWindowManager;
import com.brilano.easyswipe.ui.FanView;
import com.brilano.easyswipe.ui.RoundMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

/** The toolbox fan's tiles and the EmptyActivity that holds the brightness. */
public class ToolboxTest extends AppTestBase {

    /**
     * Set by openToolbox and read by every later lookup, so a test that skips openToolbox fails on
     * a null menu or fan.
     */
    private RoundMenu menu;
    private FanView toolbox;

    /** Opens the menu by a swipe and taps the Toolbox sector. */
    private void openToolbox() {
        menu = openMenu();
        // Sector 2 opens the toolbox, and the active fan view is read only after this tap, so the
        // order of these calls matters.
        tapSector(menu, 2);
        toolbox = menu.getRingMenuView().getCurrentActiveFanView();
    }

    /**
     * Matches tiles by their shown title, so order doesn't matter. It throws AssertionError when
     * no child matches, which happens for the Wi-Fi tile once its title turns into the SSID.
     */
    private View tile(int titleId) {
        String title = app.getString(titleId);
        for (int i = 0; i < toolbox.getChildCount(); i++) {
            if (title.equals(title(toolbox.getChildAt(i)))) {
                return toolbox.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /**
     * Gives the R.drawable id the tile's item_image drawable was created from, as Robolectric's
     * shadow records it, so icons are compared by resource id and not by pixels.
     */
    private static int image(View tile) {
        return shadowOf(((ImageView) tile.findViewById(R.id.item_image)).getDrawable()).getCreatedFromResId();
    }

    /**
     * idle(1000) after the click lets work the click posted, such as toasts and icon updates, run
     * before the assertions.
     */
    private void click(View tile) {
        tile.performClick();
        idle(1000);
    }

    /**
     * True only when the flag is cleared and the menu view is also gone from the windows, so a
     * menu flagged hidden but still attached counts as shown.
     */
    private boolean menuHidden() {
        return !FloatWindowManager.menuShown && !windows().contains(FloatWindowManager.menuView);
    }

    @Test
    public void fanHoldsNineTilesInShowIndexOrder() {
        openToolbox();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < toolbox.getChildCount(); i++) {
            titles.add(title(toolbox.getChildAt(i)));
        }
        // Wi-Fi must be child 0, because the Wi-Fi tests below reach that tile by index.
        assertEquals(List.of("Wi-Fi", "Data", "Bluetooth", "Sound", "Brightness", "Flashlight", "Camera",
                "Settings", "Booster"), titles);
    }

    @Test
    public void wifiTileShowsNetworkAndToggles() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // Robolectric's WifiInfo shadow lets the connection report an SSID without a real network.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(info);
        openToolbox();
        View tile = toolbox.getChildAt(0);
        // The SSID comes back quoted, as WifiInfo reports it, and replaces the tile's title, so
        // tile() could not find this tile by its "Wi-Fi" title.
        assertEquals("\"HomeNet\"", title(tile));
        assertEquals(R.drawable.ic_toolbox_item_wifi_on, image(tile));

        click(tile);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_toolbox_item_wifi_off, image(tile));
        // The turning-off toast is expected because Wi-Fi was enabled before the first click.
        assertEquals(app.getString(R.string.tool_box_toast_wifi_turning_off), ShadowToast.getTextOfLatestToast());

        click(tile);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_toolbox_item_wifi_on, image(tile));
    }

    @Test
    public void dataTileAsksToToggleWithASimAndShowsTheStateDataKeeps() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM lets the click go on to attempt enabling data, which the turning-on toast
        // shows.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        openToolbox();
        View tile = tile(R.string.tool_box_title_data);
        assertEquals(R.drawable.ic_toolbox_item_data_off, image(tile));

        click(tile);
        assertEquals(app.getString(R.string.tool_box_toast_data_turning_on), ShadowToast.getTextOfLatestToast());
        // This host's ConnectivityManager has no setMobileDataEnabled, so data stays off.
        assertEquals(R.drawable.ic_toolbox_item_data_off, image(tile));
    }

    @Test
    public void dataTileOnlyToastsWithoutASim() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With the SIM absent the click only toasts, and the icon stays off.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        openToolbox();
        View tile = tile(R.string.tool_box_title_data);
        click(tile);
        assertEquals(R.drawable.ic_toolbox_item_data_off, image(tile));
        assertEquals(app.getString(R.string.tool_box_toast_data_no_sim_card), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bluetoothTileToggles() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Starting from disabled makes the first click the turn-on path, which is the one that
        // toasts.
        shadowOf(adapter).setEnabled(false);
        openToolbox();
        View tile = tile(R.string.tool_box_title_bluetooth);
        assertEquals(R.drawable.ic_toolbox_item_bluetooth_off, image(tile));

        click(tile);
        assertTrue(adapter.isEnabled());
        assertEquals(R.drawable.ic_toolbox_item_bluetooth_on, image(tile));
        assertEquals(app.getString(R.string.tool_box_toast_bluetooth_turning_on), ShadowToast.getTextOfLatestToast());

        click(tile);
        assertFalse(adapter.isEnabled());
        assertEquals(R.drawable.ic_toolbox_item_bluetooth_off, image(tile));
    }

    @Test
    public void bluetoothTileToastsWithoutAnAdapter() {
        // Tells Robolectric the device has no Bluetooth. The tile still shows the off icon, and a
        // click only toasts.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        openToolbox();
        View tile = tile(R.string.tool_box_title_bluetooth);
        assertEquals(R.drawable.ic_toolbox_item_bluetooth_off, image(tile));
        click(tile);
        assertEquals(app.getString(R.string.tool_box_toast_no_bluetooth), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soundTileCyclesSilentVibrateNormal() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        openToolbox();
        View tile = tile(R.string.tool_box_title_sound);
        assertEquals(R.drawable.ic_toolbox_item_volume_normal, image(tile));

        // Starting from normal, three clicks step to silent, vibrate and back to normal. Index i
        // pairs each mode with its icon.
        int[] modes = {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL};
        int[] icons = {R.drawable.ic_toolbox_item_volume_silent, R.drawable.ic_toolbox_item_volume_vibrate,
                R.drawable.ic_toolbox_item_volume_normal};
        for (int i = 0; i < modes.length; i++) {
            click(tile);
            assertEquals(modes[i], audio.getRingerMode());
            assertEquals(icons[i], image(tile));
        }
    }

    @Test
    public void tilesFollowSystemChangesAfterTheMenuReopens() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        openToolbox();
        // Back closes the menu and openMenu shows it again without tapping a sector. The checks
        // below still read the fan stored by the first openToolbox.
        pressBack();
        openMenu();

        wifi.setWifiEnabled(false);
        // The state change alone is not asserted on. The tiles are expected to refresh on these
        // broadcasts, and idle(100) lets the receivers run before the icons are read.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        idle(100);
        assertEquals(R.drawable.ic_toolbox_item_wifi_off, image(toolbox.getChildAt(0)));
        assertEquals(R.drawable.ic_toolbox_item_volume_silent, image(tile(R.string.tool_box_title_sound)));
    }

    @Test
    public void brightnessTileCyclesAutoLowMidHigh() throws Exception {
        android.content.ContentResolver resolver = app.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        openToolbox();
        View tile = tile(R.string.tool_box_title_brightness);
        assertEquals(R.drawable.ic_toolbox_item_brightness_auto, image(tile));

        // From automatic, clicks go to manual 25, 127 and 255, which out of 255 is about 10%, 50%
        // and 100%, each with its icon. A fourth click returns to automatic mode.
        int[] levels = {25, 127, 255};
        int[] icons = {R.drawable.ic_toolbox_item_brightness_10, R.drawable.ic_toolbox_item_brightness_50,
                R.drawable.ic_toolbox_item_brightness_100};
        for (int i = 0; i < levels.length; i++) {
            click(tile);
            assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
            assertEquals(levels[i], Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
            assertEquals(icons[i], image(tile));
        }
        click(tile);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(R.drawable.ic_toolbox_item_brightness_auto, image(tile));
    }

    @Test
    public void flashlightTileTogglesTheTorch() {
        // Torch state is read back for camera id "0" after each click.
        CameraManager cameras = cameraWithFlash(true);
        openToolbox();
        View tile = tile(R.string.tool_box_title_flash_light);
        assertEquals(R.drawable.ic_toolbox_item_flashlight_off, image(tile));

        click(tile);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.ic_toolbox_item_flashlight_on, image(tile));

        click(tile);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.ic_toolbox_item_flashlight_off, image(tile));
    }

    @Test
    public void flashlightTileLightsTheScreenWithoutAFlash() {
        // Without a flash the tile starts FlashlightActivity and hides the menu. The recorded
        // intent is then built into a real activity to check that tapping its root layout finishes
        // it.
        cameraWithFlash(false);
        openToolbox();
        click(tile(R.string.tool_box_title_flash_light));
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(FlashlightActivity.class.getName(), screen.getComponent().getClassName());
        assertTrue(menuHidden());

        FlashlightActivity light = Robolectric.buildActivity(FlashlightActivity.class, screen).setup().get();
        light.findViewById(R.id.root_relative_layout).performClick();
        assertTrue(light.isFinishing());
    }

    @Test
    public void cameraTileOpensTheCameraAndHidesTheMenu() {
        openToolbox();
        click(tile(R.string.tool_box_title_camera));
        // Only the action is checked, because Robolectric records the start without resolving a
        // camera app.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(menuHidden());
    }

    @Test
    public void cameraTileToastsWhenNoCameraOpens() {
        openToolbox();
        // checkActivities(true) makes Robolectric throw on intents that no activity resolves. That
        // drives the tile into its failure toast, and the menu then stays shown.
        shadowOf(app).checkActivities(true);
        click(tile(R.string.tool_box_title_camera));
        assertEquals(app.getString(R.string.tool_box_toast_failed_to_open_camera), ShadowToast.getTextOfLatestToast());
        assertFalse(menuHidden());
    }

    @Test
    public void settingsTileOpensSettingsAndHidesTheMenu() {
        openToolbox();
        click(tile(R.string.tool_box_title_setting));
        // The settings tile opens the app's own MainActivity, not the system settings.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menuHidden());
    }

    @Test
    public void boosterTileShowsMemoryUseAndSlidesTheReleasedMessage() throws Exception {
        openToolbox();
        View tile = tile(R.string.tool_box_title_booster);
        ProgressBar bar = tile.findViewById(R.id.item_progress_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // waitUntil polls because the memory figure arrives asynchronously. Progress above 0 means
        // it has been filled in.
        assertTrue(waitUntil(() -> bar.getProgress() > 0));

        tile.performClick();
        // The released message lives on the menu view, not on the tile. The pattern accepts any
        // count with the units byte, KB, MB or GB.
        TextView cleaned = FloatWindowManager.menuView.findViewById(R.id.cleaned_text_view);
        assertTrue(waitUntil(() -> cleaned.getText().toString().matches("Released \\d+(byte|KB|MB|GB)!")));

        // Later taps run again once the one before has ended.
        cleaned.setText("");
        // Clearing first ensures a match comes from a new run. Each poll clicks again and passes
        // only when performClick reports a handled click and text has reappeared.
        assertTrue(waitUntil(() -> tile.performClick() && cleaned.getText().length() > 0));
    }

    /**
     * Drains every recorded start and counts the home-category ones. Because it drains, a later
     * call only sees newer starts.
     */
    private int homeIntents() {
        int count = 0;
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            count += intent.hasCategory(Intent.CATEGORY_HOME) ? 1 : 0;
        }
        return count;
    }

    /** The home intents sent once the app lets one go, and in a second and a half after. */
    private int homesSent() throws InterruptedException {
        // A one-element array lets the lambda add to the count. waitUntil polls until a home
        // intent appears, then the 1.5 s sleep catches any extra ones, so a result of 1 means
        // exactly one was sent.
        int[] homes = {0};
        waitUntil(() -> (homes[0] += homeIntents()) > 0);
        Thread.sleep(1500);
        return homes[0] + homeIntents();
    }

    @Test
    public void emptyActivityHoldsTheBrightnessTheTileSets() throws Exception {
        android.content.ContentResolver resolver = app.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 127);
        prefs.edit().putInt("swipeTime", 0).commit();
        setLauncherOnTop(true);
        openToolbox();
        // The activity is built before the clicks so the tile has a live EmptyActivity whose
        // window takes the brightness.
        ActivityController<EmptyActivity> empty = Robolectric.buildActivity(EmptyActivity.class).setup();
        View tile = tile(R.string.tool_box_title_brightness);

        click(tile);
        // From 127 the next step of the cycle is 255, which the window holds as 255 / 255 = 1.0.
        assertEquals(1f, empty.get().getWindow().getAttributes().screenBrightness, 0.001f);

        // Cleared so that the intent read next is the restart caused by this second click.
        shadowOf(app).clearNextStartedActivities();
        click(tile);
        // The second click goes to automatic, and the old instance finishes while a new one is
        // started.
        assertTrue(empty.get().isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), restart.getComponent().getClassName());

        // As on a device, the new instance is created before the old one is destroyed. Once the
        // menu closes off the launcher, nothing shows and the new one sends the user home.
        ActivityController<EmptyActivity> again = Robolectric.buildActivity(EmptyActivity.class, restart).setup();
        empty.destroy();
        setLauncherOnTop(false);
        pressBack();
        // Exactly one home intent: the destroyed instance sends none, and the new one sends only
        // one.
        assertEquals(1, homesSent());
        again.destroy();
    }

    @Test
    public void emptyActivitySendsTheUserHomeOnceNothingShows() throws Exception {
        ActivityController<EmptyActivity> empty = Robolectric.buildActivity(EmptyActivity.class).setup();
        // With no menu or strips showing, a lone EmptyActivity sends exactly one home intent.
        assertEquals(1, homesSent());
        empty.destroy();
    }

    @Test
    public void emptyActivityStaysWhileStripsShow() throws Exception {
        // startService brings up the strips, so no home intent is sent within 1.5 s.
        startService();
        ActivityController<EmptyActivity> empty = Robolectric.buildActivity(EmptyActivity.class).setup();
        Thread.sleep(1500);
        assertEquals(0, homeIntents());
        empty.destroy();
    }
}
