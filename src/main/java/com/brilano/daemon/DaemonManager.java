package com.brilano.daemon;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Starts and stops the native "daemon" and "watcher" binaries kept in the app's private "bin"
 * directory.
 */
public class DaemonManager {
    private static final String TAG = DaemonManager.class.getSimpleName();

    /**
     * stop daemon and watcher
     *
     * @param context      the context used to locate the binaries
     * @param serviceClass the service the daemon was started for
     */
    public static void stopDaemon(final Context context, final Class serviceClass) {
        // Runs on its own thread because runDaemonCommands blocks in waitFor on each process.
        Thread stopDaemonThread = new Thread(new StopDaemonTask(context, serviceClass));
        stopDaemonThread.start();
    }

    /**
     * copy the daemon and watcher binaries, then start them for the given service
     *
     * @param context      the application's context
     * @param serviceClass the name of class which will be start running
     * @param timeInterval the value passed to the daemon's -t option
     */
    public static void startDaemon(final Context context, final Class serviceClass, final int timeInterval) {
        Thread startDaemonThread = new Thread(new StartDaemonTask(context, serviceClass, timeInterval));
        startDaemonThread.start();
    }

    /**
     * Runs the daemon and waits for it to exit, then runs the watcher with the daemon's path. The
     * watcher runs even if the daemon step fails, because each error is only logged. exec splits
     * the command on whitespace, so the directory, package and class names must contain none.
     */
    static void runDaemonCommands(Context context,
                                  Class serviceClass,
                                  int action,
                                  int timeInterval) {
        final String daemonCmdDir = context.getDir("bin", Context.MODE_PRIVATE).getAbsolutePath();
        final String pkgName = context.getPackageName();
        final String daemonPath = daemonCmdDir
                + File.separator
                + "daemon";
        // Example for a start with interval 5: "<dir>/daemon -c 0 -p <package> -s <class> -t 5".
        // The -c value is the DaemonAction ordinal.
        String daemonCmd = daemonPath
                + " -c "
                + action
                + " -p "
                + pkgName
                + " -s "
                + serviceClass.getName()
                + " -t "
                + timeInterval;
        try {
            Process process = Runtime.getRuntime().exec(daemonCmd);
            process.waitFor();
        } catch (IOException | InterruptedException ioe) {
            Log.e(TAG, "exec daemon error: " + ioe.getMessage());
        }

        String watchCmd = daemonCmdDir
                + File.separator
                + "watcher"
                + " -p "
                + pkgName
                + " -d "
                + daemonPath;
        try {
            Process process = Runtime.getRuntime().exec(watchCmd);
            process.waitFor();
        } catch (IOException | InterruptedException ioe) {
            Log.e(TAG, "exec watch error: " + ioe.getMessage());
        }
    }
}
