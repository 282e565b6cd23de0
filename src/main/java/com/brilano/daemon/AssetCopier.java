/*
 * Installs a bundled executable: copyAsset streams the asset of the same name into an app-private
 * directory, overwriting the old file, then marks the file executable whether or not the copy
 * succeeded.
 */
package com.brilano.daemon;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a binary from the app's assets into one of its private directories and makes it
 * executable.
 */
class AssetCopier {
    private static final String TAG = AssetCopier.class.getSimpleName();

    /**
     * Copies asset "name" to name in the private directory dir, replacing what was there. A failure
     * is only logged, so the command that follows finds whatever copy an earlier start left.
     */
    static void copyAsset(Context context, String dir, String name) {
        // getDir creates the private directory when it is missing, so the target's parent exists
        // before the output stream opens.
        File target = new File(context.getDir(dir, Context.MODE_PRIVATE), name);
        // The asset is opened before the target, so a missing asset throws before the old file is
        // truncated and leaves it in place.
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Log.e(TAG, "copy " + name + " error: " + e.getMessage());
        }
        // Runs after the catch as well, and sets the execute bit for the owner only.
        target.setExecutable(true);
    }
}
