/*
 * Settings screen for the swipe trigger: it reads and writes "showTrigger", "showNotifyTrigger"
 * and "swipeTime" in the private "easySwipeSetting" preferences and starts or stops
 * FloatWindowService and its daemon to match. onCreate reflects the stored flags in the checkbox
 * images and routes every clickable view to onClick, which toggles them; onListItemSelected stores
 * the swipe-time dialog choice. The default preferences hold one-time flags: "createdShortcut" for
 * the launcher shortcut and "firstRun" for the intro animation run in onWindowFocusChanged.
 * onResume runs analytics and an overlay-permission check once per launch, guarded by
 * launchHandled, which onStop clears only when the app leaves the foreground.
 */
package com.brilano.easyswipe;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avast.android.dialogs.fragment.ListDialogFragment;
import com.avast.android.dialogs.iface.IListDialogListener;
import com.brilano.daemon.DaemonManager;
import com.brilano.swipe.SwipeTimeMode;
import com.brilano.swipe.util.SystemUtils;
import com.brilano.easyswipe.floatwindow.FloatWindowManager;
import com.brilano.easyswipe.floatwindow.OpsActivity;
import com.brilano.easyswipe.notification.NotificationController;
import com.brilano.easyswipe.service.FloatWindowService;
import com.brilano.easyswipe.toolbox.RomUtil;
import com.brilano.easyswipe.toolbox.SystemHelper;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        IListDialogListener {
    private TextView swipeTimeTextView;
    private View introView, introSwipeView;
    private AnimatorSet swipeAnimatorSet;
    private View rateView;

    private ImageView enableImageView, notifyEnableImageView;

    /**
     * Set on the first resume so the launch steps in onResume run once; cleared in onStop only
     * when SystemUtils reports the app is not in the foreground.
     */
    private boolean launchHandled = false;

    /**
     * Settings.ACTION_USAGE_ACCESS_SETTINGS exists only from Lollipop (API 21), so older versions
     * skip the check; when access is missing the guide is scheduled only if the settings screen
     * actually opened.
     */
    private void checkUsageAccess() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (SystemUtils.hasUsageStatsAccess(this)) {
            return;
        }

        if (openUsageAccessSettings()) {
            showUsageStatsGuide();
        }
    }

    /**
     * Returns false when startActivity throws, e.g. no activity handles the action; devices
     * matched by isSamsungDevice get the security settings screen instead of the usage-access one.
     */
    private boolean openUsageAccessSettings() {
        if (SystemUtils.isSamsungDevice()) {
            Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            try {
                startActivity(intent);
            } catch (Exception e) {
                return false;
            }
        } else {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            try {
                startActivity(intent);
            } catch (Exception e) {
                return false;
            }
        }

        return true;
    }

    private void showUsageStatsGuide() {
        // The 500 ms delay starts the guide after the settings launch request, so it lands above
        // that screen.
        new Handler().postDelayed(new ShowUsageGuideTask(this), 500);
    }

    /**
     * Broadcasts the launcher install-shortcut action once: "createdShortcut" in the default
     * preferences goes from 0 to 1 after the broadcast, so later calls, including each onCreate,
     * do nothing.
     */
    public void createShortcut(Context context) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);

        if (sp == null) {
            return;
        }

        if (sp.getInt("createdShortcut", 0) == 0) {
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra("duplicate", false);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources()
                    .getString(R.string.app_name));
            Parcelable icon = Intent.ShortcutIconResource.fromContext(context,
                    R.drawable.ic_launcher);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(context, MainActivity.class));
            context.sendBroadcast(shortcut);
            sp.edit().putInt("createdShortcut", 1).commit();
        }

    }

    @Override
    public void onListItemSelected(CharSequence value, int swipeTime, int requestCode) {
        if (requestCode == 201) {
            Toast.makeText(MainActivity.this, "Swipe: " + value,
                    Toast.LENGTH_SHORT).show();

            SharedPreferences sp = getApplicationContext()
                    .getSharedPreferences("easySwipeSetting", Context.MODE_PRIVATE);
            sp.edit().putInt("swipeTime", swipeTime).commit();
            swipeTimeTextView.setText(value);
        }

    }

    @Override
    public void onClick(View view) {
        // Trigger toggles use the private "easySwipeSetting" file, while intro state lives in the
        // default preferences.
        SharedPreferences sp = getApplicationContext()
                .getSharedPreferences("easySwipeSetting", Context.MODE_PRIVATE);

        switch (view.getId()) {

            case R.id.intro_ok_button:
                // Stops the infinitely repeating intro animation before hiding its view.
                if (swipeAnimatorSet != null) {
                    swipeAnimatorSet.cancel();
                }

                SharedPreferences defaultSp = PreferenceManager.getDefaultSharedPreferences(this);
                if (defaultSp != null) {
                    // Writing 0 ends the intro, since onWindowFocusChanged shows it only while
                    // "firstRun" reads 1.
                    defaultSp.edit().putInt("firstRun", 0).commit();
                }

                introView.setVisibility(View.GONE);
                break;
            case R.id.rate_relative_layout:
                rateView.setVisibility(View.VISIBLE);
                break;
            case R.id.rate_button_later:
                rateView.setVisibility(View.GONE);
                break;
            case R.id.rate_button_5_star:
                // If no app handles the market: URI, startActivity throws, the exception is
                // dropped, and the rate panel still closes.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                    startActivity(intent);
                } catch (Exception e) {
                    //No Google play installed...
                }
                rateView.setVisibility(View.GONE);
                break;
            case R.id.enable_image_view:
                // A missing "showTrigger" counts as true, so the first tap turns the trigger off:
                // both checkboxes go off, the notification is hidden and the float views removed.
                // stopDaemon runs on its own thread, so it may finish after stopService.
                if (sp.getBoolean("showTrigger", true)) {
                    sp.edit().putBoolean("showTrigger", false).commit();
                    Context context = getApplicationContext();
                    enableImageView.setImageResource(R.drawable.ic_setting_checkbox_off);
                    notifyEnableImageView.setImageResource(R.drawable.ic_setting_checkbox_off);

                    NotificationController.getInstance()
                            .hideNotification(this);

                    FloatWindowManager.removeTriggerViews();

                    // The service intent carries an explicit package, which implicit service
                    // intents need from Lollipop on.
                    Intent intent = new Intent("com.brilano.easyswipe.service.FloatWindowService");
                    intent.setPackage(getPackageName());
                    DaemonManager.stopDaemon(this, FloatWindowService.class);
                    context.stopService(intent);
                } else {
                    // Turning the trigger on restores only the notification checkbox image from
                    // "showNotifyTrigger".
                    sp.edit().putBoolean("showTrigger", true).commit();
                    enableImageView.setImageResource(R.drawable.ic_setting_checkbox_on);

                    if (sp.getBoolean("showNotifyTrigger", true)) {
                        notifyEnableImageView.setImageResource(R.drawable.ic_setting_checkbox_on);
                    } else {
                        notifyEnableImageView.setImageResource(R.drawable.ic_setting_checkbox_off);
                    }


                    Intent intent = new Intent("com.brilano.easyswipe.service.FloatWindowService");
                    intent.setPackage(getPackageName());
                    // The daemon gets interval 5 as its -t value, the same value MyApplication
                    // uses at process start.
                    DaemonManager.startDaemon(this, FloatWindowService.class, 5);
                    getApplicationContext().startService(intent);

                }
                break;
            case R.id.notify_enable_image_view:
                // The notification toggle works only while the main trigger is on; otherwise the
                // tap changes neither flag nor image.
                if (sp.getBoolean("showTrigger", true)) {
                    if (sp.getBoolean("showNotifyTrigger", true)) {
                        sp.edit().putBoolean("showNotifyTrigger", false).commit();
                        NotificationController.getInstance()
                                .hideNotification(this);
                        notifyEnableImageView.setImageResource(R.drawable.ic_setting_checkbox_off);
                    } else {
                        sp.edit().putBoolean("showNotifyTrigger", true).commit();
                        NotificationController.getInstance()
                                .showNotification(this);
                        notifyEnableImageView.setImageResource(R.drawable.ic_setting_checkbox_on);
                    }
                }
                break;
            case R.id.swipe_time_relative_layout:

                // Item 0 is launcher-only and item 1 is all apps; with no stored "swipeTime" the
                // all-apps ordinal is preselected, and request code 201 routes the choice to
                // onListItemSelected.
                ListDialogFragment.createBuilder(MainActivity.this, getSupportFragmentManager())
                        .setTitle(R.string.settings_swipe_time_title)
                        .setItems(new String[]{getResources().getString(R.string.settings_swipe_time_launcher_only),
                                getResources().getString(R.string.settings_swipe_time_launcher_all_app)})
                        .setSelectedItem(sp.getInt(
                                "swipeTime",
                                SwipeTimeMode.SwipeTimeLauncherAnddAllApps.ordinal()
                        ))
                        .setChoiceMode(AbsListView.CHOICE_MODE_SINGLE).setCancelable(true)
                        .setRequestCode(201)
                        .show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it precedes super.onCreate
        // and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Initialize the float window manager before the activity is created.
        FloatWindowManager.init(getApplicationContext());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        SharedPreferences sp = getSharedPreferences("easySwipeSetting", Context.MODE_PRIVATE);

        enableImageView = (ImageView) findViewById(R.id.enable_image_view);
        notifyEnableImageView = (ImageView) findViewById(R.id.notify_enable_image_view);
        notifyEnableImageView.setOnClickListener(this);
        // With the trigger on (the default), the service is started on every create; the daemon is
        // not started here but by MyApplication under the same flag.
        if (sp.getBoolean("showTrigger", true)) {
            enableImageView.setImageResource(R.drawable.ic_setting_checkbox_on);
            Intent intent = new Intent("com.brilano.easyswipe.service.FloatWindowService");
            intent.setPackage(getPackageName());
            getApplicationContext().startService(intent);

            if (sp.getBoolean("showNotifyTrigger", true)) {
                notifyEnableImageView.setImageResource(R.drawable.ic_setting_checkbox_on);
            } else {
                notifyEnableImageView.setImageResource(R.drawable.ic_setting_checkbox_off);
            }
        } else {
            // With the trigger off, the notification checkbox shows off whatever
            // "showNotifyTrigger" holds.
            enableImageView.setImageResource(R.drawable.ic_setting_checkbox_off);
            notifyEnableImageView.setImageResource(R.drawable.ic_setting_checkbox_off);
        }

        enableImageView.setOnClickListener(this);

        swipeTimeTextView = (TextView) findViewById(R.id.swipe_time_text_view);
        // Any stored value other than the launcher-only ordinal, including the default, shows the
        // all-apps label.
        int swipeTime = sp.getInt("swipeTime",
                SwipeTimeMode.SwipeTimeLauncherAnddAllApps.ordinal());

        if (SwipeTimeMode.SwipeTimeLauncherOnly.ordinal() == swipeTime) {
            swipeTimeTextView.setText(R.string.settings_swipe_time_launcher_only);
        } else {
            swipeTimeTextView.setText(R.string.settings_swipe_time_launcher_all_app);
        }

        findViewById(R.id.swipe_time_relative_layout).setOnClickListener(this);

        rateView = findViewById(R.id.rate_view);
        findViewById(R.id.rate_relative_layout).setOnClickListener(this);
        findViewById(R.id.rate_button_later).setOnClickListener(this);
        findViewById(R.id.rate_button_5_star).setOnClickListener(this);
        findViewById(R.id.intro_ok_button).setOnClickListener(this);

        introSwipeView = findViewById(R.id.intro_swipe_view);
        introView = findViewById(R.id.intro_view);
        createShortcut(this);

        checkUsageAccess();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The rate panel is hidden on every resume, before the once-per-launch guard.
        rateView.setVisibility(View.GONE);

        if (launchHandled) {
            return;
        }

        launchHandled = true;

        FlurryAgent.onStartSession(this);

        //Track the application's launch.
        FlurryAgent.logEvent("Application Launched.");

        AppEventsLogger.activateApp(this);

        // AppOpsManager exists only from KitKat (API 19), so older versions skip the overlay
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        // 24 is AppOpsManager's OP_SYSTEM_ALERT_WINDOW
        if (SystemHelper.checkAppOp(this, 24)) {
            return;
        }

        // Only two ROM types get a prompt: a ROM settings screen opens, then OpsActivity starts in
        // a new task. An exception from either call is printed, and one from the ROM screen also
        // skips OpsActivity.
        switch (RomUtil.getRomType()) {
            case Xiaomi:
                try {
                    RomUtil.openPermissionEditor(this);

                    Intent intent = new Intent(this, OpsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case Huawei:
                try {
                    RomUtil.openNotificationSettings(this);

                    Intent intent = new Intent(this, OpsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (SystemUtils.isAppInForeground(this)) {
            return;
        }
        FlurryAgent.onEndSession(this);
        launchHandled = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        SharedPreferences defaultSp = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing "firstRun" counts as 1. The intro shows on every focus gain until intro OK
        // writes 0, and each gain replaces the AnimatorSet of the gain before.
        if (defaultSp != null && defaultSp.getInt("firstRun", 1) == 1) {
            introView.setVisibility(View.VISIBLE);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The hand view starts offset by the full display size in pixels, at the bottom-right
            // corner.
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();

            introSwipeView.setTranslationX(width);
            introSwipeView.setTranslationY(height);

            if (swipeAnimatorSet != null) {
                swipeAnimatorSet.cancel();
            }
            swipeAnimatorSet = new AnimatorSet();

            // Over 2 s, repeating forever, x moves from width to 3/4 width and y from height to
            // 4/5 height; on 1080x1920, x goes 1080 to 810 and y 1920 to 1536, using integer
            // division before the float conversion.
            ObjectAnimator swipeAnimatorX = ObjectAnimator.ofFloat(introSwipeView,
                    "translationX",
                    new float[]{width, width * 3 / 4});
            swipeAnimatorX.setDuration(2000);
            swipeAnimatorX.setRepeatCount(ObjectAnimator.INFINITE);

            ObjectAnimator swipeAnimatorY = ObjectAnimator.ofFloat(introSwipeView,
                    "translationY",
                    new float[]{height, height * 4 / 5});
            swipeAnimatorY.setDuration(2000);
            swipeAnimatorY.setRepeatCount(ObjectAnimator.INFINITE);

            swipeAnimatorSet.playTogether(swipeAnimatorX, swipeAnimatorY);
            swipeAnimatorSet.start();
        }
    }
}
