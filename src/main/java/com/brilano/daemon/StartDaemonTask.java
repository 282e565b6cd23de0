/*
 * Background task that calls AssetCopier for the "bin" daemon and watcher files, then runs the
 * start command, so the executables are in place before exec.
 */
package com.brilano.daemon;

import android.content.Context;

final class StartDaemonTask implements Runnable {
    final Context context;
    final Class serviceClass;
    final int interval;

    StartDaemonTask(Context context, Class serviceClass, int interval) {
        this.context = context;
        this.serviceClass = serviceClass;
        this.interval = interval;
    }

    @Override
    public void run() {
        AssetCopier.copyAsset(context, "bin", "daemon");
        AssetCopier.copyAsset(context, "bin", "watcher");

        // START's ordinal 0 becomes the -c value, and interval becomes -t.
        DaemonManager.runDaemonCommands(context, serviceClass, DaemonAction.START.ordinal(), interval);
    }
}
