/*
 * Background task that runs DaemonManager's daemon and watcher commands with the STOP ordinal (1)
 * and interval 0; it copies nothing, so the binaries must already exist.
 */
package com.brilano.daemon;

import android.content.Context;

final class StopDaemonTask implements Runnable {
    final Context context;
    final Class serviceClass;

    StopDaemonTask(Context context, Class serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
    }

    @Override
    public void run() {
        DaemonManager.runDaemonCommands(context,
                serviceClass,
                DaemonAction.STOP.ordinal(),
                0);
    }
}
