/*
 * Builds one toolbox tile by inflating a shared layout and then, based on the item's type, setting
 * its title, icon and click behaviour. Wifi, mobile data, Bluetooth and volume tiles get a toggle
 * controller and a state listener in the constructor; the controller is bound when the view is
 * attached to a window and unregistered when it is detached. Booster tiles instead run a repeating
 * timer while attached. Flashlight, camera, brightness, setting and booster tiles react to taps
 * through click listeners installed while the views are set up.
 */
package com.brilano.easyswipe.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilano.easyswipe.R;
import com.brilano.easyswipe.apps.db.ToolBoxItemType;
import com.brilano.easyswipe.apps.db.ToolboxItem;
import com.brilano.easyswipe.toolbox.BluetoothListener;
import com.brilano.easyswipe.toolbox.BluetoothToggle;
import com.brilano.easyswipe.toolbox.DataStateListener;
import com.brilano.easyswipe.toolbox.FlashlightController;
import com.brilano.easyswipe.toolbox.MobileDataToggle;
import com.brilano.easyswipe.toolbox.RingerStateListener;
import com.brilano.easyswipe.toolbox.RingerToggle;
import com.brilano.easyswipe.toolbox.SystemHelper;
import com.brilano.easyswipe.toolbox.WifiStateListener;
import com.brilano.easyswipe.toolbox.WifiToggle;

import java.util.Timer;

/**
 * One tile of the toolbox, shaped by the ToolBoxItemType from itemModel.getType(). The switches
 * in initViews, initListeners and the attach/detach callbacks must stay in step, because the
 * controllers exist only for the types initListeners creates them for.
 */
public class FanToolBoxItemView extends RelativeLayout {

    /**
     * Public child views, filled in by initViews from the inflated layout so that the listener
     * classes can reach them.
     */
    public TextView itemTitle;
    public ImageView itemImage;
    public ProgressBar progressBar;
    public ImageButton removeButton;
    public ImageButton addButton;
    public View normalLayout;
    public View editingLayout;

    /**
     * Thresholds on the 0–255 system brightness scale that choose the brightness icon in
     * initViews.
     */
    int lowBrightness = 25;
    int midBrightness = 127;
    int highBrightness = 255;
    boolean editable = false;
    ToolboxItem itemModel;
    private LayoutInflater inflater;
    /**
     * Null while no refresh is running; created on attach and cancelled and cleared on detach for
     * booster tiles.
     */
    private Timer boosterTimer;
    Context context;
    ContentResolver resolver;

    AsyncTask animationTask;
    AsyncTask cleanTask;

    /**
     * Each controller and listener pair stays null unless initListeners creates it for this tile's
     * type. The attach and detach switches use a pair only in that same type's case.
     */
    private WifiToggle wifiController;
    private WifiStateListener wifiListener;
    private MobileDataToggle dataController;
    private DataStateListener dataListener;
    private BluetoothToggle bluetoothController;
    private BluetoothListener bluetoothListener;
    private RingerToggle volumeController;
    private RingerStateListener volumeListener;

    /**
     * initViews runs before initListeners, so the title, image and progress bar exist before any
     * listener is given a reference to this view.
     */
    public FanToolBoxItemView(Context context, ToolboxItem itemModel) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resolver = context.getContentResolver();
        this.itemModel = itemModel;
        initViews();
        initListeners();
    }

    /**
     * There is no default branch: flashlight, camera, brightness, setting and booster tiles leave
     * every controller and listener null.
     */
    private void initListeners() {
        ToolBoxItemType identifier = itemModel.getType();
        switch (identifier) {
            case ToolBoxItemWifi:
                wifiController = new WifiToggle(context);
                wifiListener = new ToolBoxWifiListener(this);
                break;
            case ToolBoxItemData:
                dataController = new MobileDataToggle(context);
                dataListener = new ToolBoxDataListener(this);
                break;
            case ToolBoxItemBluetooth:
                bluetoothController = new BluetoothToggle(context);
                bluetoothListener = new ToolBoxBluetoothListener(this);
                break;
            case ToolBoxItemVolume:
                volumeController = new RingerToggle(context);
                volumeListener = new ToolBoxVolumeListener(this);
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ToolBoxItemType identifier = itemModel.getType();
        switch (identifier) {
            case ToolBoxItemWifi:
                // Binding happens on each attach because onDetachedFromWindow unregisters, so a
                // view that is detached and reattached starts receiving state again.
                wifiController.bind(this, wifiListener);
                break;
            case ToolBoxItemData:
                dataController.bind(this, dataListener);
                break;
            case ToolBoxItemBluetooth:
                bluetoothController.bind(this, bluetoothListener);
                break;
            case ToolBoxItemVolume:
                volumeController.bind(this, volumeListener);
                break;
            case ToolBoxItemBooster:
                // The null check stops a second timer from stacking on the first if the view is
                // attached again before it is detached.
                if (boosterTimer == null) {
                    // Refresh the booster item every 500 ms while attached
                    boosterTimer = new Timer();
                    // A delay of 0 runs the first refresh at once, and java.util.Timer runs its
                    // tasks on its own background thread, not the UI thread.
                    boosterTimer.scheduleAtFixedRate(new BoosterRefreshTimerTask(this), 0, 500);
                }
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Mirrors the attach switch for the same types and releases each type's resources before
        // the superclass detach runs.
        ToolBoxItemType identifier = itemModel.getType();
        switch (identifier) {
            case ToolBoxItemWifi:
                wifiController.unregister();
                break;
            case ToolBoxItemData:
                dataController.unregister();
                break;
            case ToolBoxItemBluetooth:
                bluetoothController.unregister();
                break;
            case ToolBoxItemVolume:
                volumeController.unregister();
                break;
            case ToolBoxItemBooster:
                if (boosterTimer != null) {
                    boosterTimer.cancel();
                    // Clearing the field matters because a cancelled Timer cannot take new tasks.
                    // The next attach then sees null and creates a fresh timer.
                    boosterTimer = null;
                }
                break;
        }
        super.onDetachedFromWindow();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children directly to this RelativeLayout,
        // which lets the findViewById calls below find them.
        this.inflater.inflate(R.layout.item_fan_tool_box, this);

        itemTitle = (TextView) findViewById(R.id.item_title);
        itemImage = (ImageView) findViewById(R.id.item_image);
        progressBar = (ProgressBar) findViewById(R.id.item_progress_bar);


        // The wifi, Bluetooth, volume and data cases set only the title here. They set no icon and
        // no click listener in this method.
        final ToolBoxItemType identifier = itemModel.getType();
        switch (identifier) {
            case ToolBoxItemWifi:
                itemTitle.setText(R.string.tool_box_title_wifi);
                break;
            case ToolBoxItemBluetooth:
                itemTitle.setText(R.string.tool_box_title_bluetooth);
                break;
            case ToolBoxItemFlashLight:
                itemTitle.setText(R.string.tool_box_title_flash_light);
                final FlashlightController flashLightController = SystemHelper.getInstance(context);
                // When the flashlight is off, the tile shows the off icon on the off background.
                // When it is on, it shows the on icon and clears the background.
                if (!flashLightController.isOn()) {
                    itemImage.setImageResource(R.drawable.ic_toolbox_item_flashlight_off);
                    itemImage.setBackgroundResource(R.drawable.ic_item_bg_off);
                } else {
                    itemImage.setImageResource(R.drawable.ic_toolbox_item_flashlight_on);
                    itemImage.setBackground(null);
                }
                // The click listener gets the same controller instance that was used to read the
                // initial state.
                setOnClickListener(new ToolBoxFlashlightClickListener(this, flashLightController));
                break;
            case ToolBoxItemCamera:
                itemTitle.setText(R.string.tool_box_title_camera);
                itemImage.setImageResource(R.drawable.ic_toolbox_item_camera);
                setOnClickListener(new ToolBoxCameraClickListener(this));
                break;
            case ToolBoxItemVolume:
                itemTitle.setText(R.string.tool_box_title_sound);
                break;
            case ToolBoxItemBrightness:
                itemTitle.setText(R.string.tool_box_title_brightness);
                // A missing setting reads as manual mode, so it falls through to the level check.
                int value = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                // Automatic mode shows the auto icon whatever the current level is.
                if (value == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    itemImage.setImageResource(R.drawable.ic_toolbox_item_brightness_auto);
                    itemImage.setBackgroundResource(R.drawable.ic_item_bg_on);
                } else {
                    // Pick the icon for the low, middle or high brightness range
                    int brightnessValue = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 127);
                    // The three ranges cover every int value, so one icon is always chosen. For
                    // example, 25 gives the 10 icon, 26 gives the 50 icon, and 128 gives the 100
                    // icon.
                    if (brightnessValue <= lowBrightness) {
                        itemImage.setImageResource(R.drawable.ic_toolbox_item_brightness_10);
                        itemImage.setBackgroundResource(R.drawable.ic_item_bg_off);
                    } else if (brightnessValue > lowBrightness && brightnessValue <= midBrightness) {
                        itemImage.setImageResource(R.drawable.ic_toolbox_item_brightness_50);
                        itemImage.setBackgroundResource(R.drawable.ic_item_bg_on);
                    } else if (brightnessValue > midBrightness) {
                        itemImage.setImageResource(R.drawable.ic_toolbox_item_brightness_100);
                        itemImage.setBackgroundResource(R.drawable.ic_item_bg_on);
                    }
                }
                setOnClickListener(new ToolBoxBrightnessClickListener(this));
                break;
            case ToolBoxItemData:
                itemTitle.setText(R.string.tool_box_title_data);
                break;
            case ToolBoxItemSetting:
                itemTitle.setText(R.string.tool_box_title_setting);
                itemImage.setImageResource(R.drawable.ic_toolbox_item_setting);
                setOnClickListener(new ToolBoxSettingClickListener(this));
                break;
            case ToolBoxItemBooster:
                itemTitle.setText(R.string.tool_box_title_booster);
                itemImage.setImageResource(R.drawable.ic_toolbox_item_boost);
                // Booster is the only type that makes the progress bar visible here. Other types
                // leave it as the layout defines it.
                progressBar.setVisibility(VISIBLE);
                setOnClickListener(new ToolBoxBoosterClickListener(this));
                break;
        }

        // These edit-mode views are looked up for every type after the switch, but this class does
        // not configure them further.
        removeButton = (ImageButton) findViewById(R.id.item_remove_button);
        normalLayout = findViewById(R.id.item_normal_relative_layout);


        addButton = (ImageButton) findViewById(R.id.item_add_button);
        editingLayout = findViewById(R.id.item_editing_relative_layout);
    }
}
