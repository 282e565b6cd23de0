/*
 * Connects a view to the ringer mode. bind() registers for ringer mode broadcasts, reports the
 * current mode and installs a click handler that cycles the mode. The handler and the receiver
 * read the package-private listener, view and audioManager fields set here.
 */
package com.brilano.easyswipe.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.View;

/**
 * Binds a view to the ringer mode. The receiver registered in each bind() must be released with
 * unregister().
 */
public class RingerToggle {
    RingerStateListener listener;
    View view;
    AudioManager audioManager;
    private Context context;
    public BroadcastReceiver receiver = new RingerReceiver(this);

    public RingerToggle(Context context) {
        this.context = context;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * unregisterReceiver throws when the receiver is not registered; the exception is printed and
     * ignored, so extra calls do nothing else.
     */
    public void unregister() {
        try{
            context.unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void bind(View v, RingerStateListener ringerStateListener) {
        if (v == null || ringerStateListener == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        this.context.registerReceiver(receiver, filter);
        listener = ringerStateListener;
        view = v;

        // The first report makes the view match the current mode without waiting for a change
        // broadcast.
        listener.onRingerModeChanged(audioManager.getRingerMode(), view);
        view.setOnClickListener(new RingerClickListener(this));
    }
}
