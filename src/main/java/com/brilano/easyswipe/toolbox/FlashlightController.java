/*
 * Switches a torch through CameraManager. Each turnOn or turnOff call looks up the first camera
 * that reports a flash and sets its torch mode, and isOn reports the flag that those two calls
 * keep. Below API 23 the manager stays null, so every lookup returns null and turnOn returns
 * false.
 */
package com.brilano.easyswipe.toolbox;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;

/**
 * Drives the torch of the first camera that has a flash, through the camera2 torch mode (API
 * 23 and later). Where no camera has a flash, turnOn fails and callers light the screen instead.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FlashlightController {
    private static final String TAG = FlashlightController.class.getSimpleName();

    private final CameraManager cameraManager;
    /**
     * Written only by turnOn and turnOff, so it reflects this object's last call rather than the
     * hardware state.
     */
    private boolean on = false;

    public FlashlightController(Context context) {
        cameraManager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? (CameraManager) context.getSystemService(Context.CAMERA_SERVICE) : null;
    }

    public boolean isOn() {
        return on;
    }

    /**
     * True only when the torch came on.
     */
    public boolean turnOn() {
        on = setTorch(true);
        return on;
    }

    public void turnOff() {
        setTorch(false);
        // Cleared even when setTorch failed, so isOn is false after any turnOff.
        on = false;
    }

    private boolean setTorch(boolean enabled) {
        String cameraId = findFlashCamera();
        if (cameraId == null) {
            return false;
        }
        try {
            cameraManager.setTorchMode(cameraId, enabled);
            return true;
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "torch error: " + e.getMessage());
            return false;
        }
    }

    private String findFlashCamera() {
        if (cameraManager == null) {
            return null;
        }
        try {
            // An exception on any camera ends the whole search with null, so later cameras in the
            // list are not tried.
            for (String cameraId : cameraManager.getCameraIdList()) {
                // A null characteristic value, as when the key is absent, fails
                // Boolean.TRUE.equals and counts as no flash.
                Boolean hasFlash = cameraManager.getCameraCharacteristics(cameraId)
                        .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (Boolean.TRUE.equals(hasFlash)) {
                    return cameraId;
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(TAG, "camera error: " + e.getMessage());
        }
        return null;
    }
}
