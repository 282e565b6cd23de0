/*
 * Each tap moves the ringer mode one step: silent to vibrate, vibrate to normal, normal back to
 * silent. Any other mode value is left unchanged.
 */
package com.brilano.easyswipe.toolbox;

import android.media.AudioManager;
import android.view.View;

class RingerClickListener implements View.OnClickListener {
    final RingerToggle toggle;

    RingerClickListener(RingerToggle toggle) {
        this.toggle = toggle;
    }

    @Override
    public void onClick(View v) {
        int ringerMode = toggle.audioManager.getRingerMode();
        if (AudioManager.RINGER_MODE_SILENT == ringerMode) {
            toggle.audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else if (AudioManager.RINGER_MODE_VIBRATE == ringerMode) {
            toggle.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } else if (AudioManager.RINGER_MODE_NORMAL == ringerMode) {
            toggle.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }

        // The mode is read back instead of reporting the requested one, so the view shows whatever
        // mode the system actually applied.
        toggle.listener.onRingerModeChanged(toggle.audioManager.getRingerMode(), toggle.view);
    }
}
