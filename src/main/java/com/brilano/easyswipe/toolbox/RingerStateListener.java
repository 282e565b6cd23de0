/*
 * Callback given an AudioManager ringer mode value and the bound view.
 */
package com.brilano.easyswipe.toolbox;

import android.view.View;

public interface RingerStateListener {
    void onRingerModeChanged(int state, View v);
}
