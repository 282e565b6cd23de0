/*
 * Callback given the mobile data on/off state and the bound view.
 */
package com.brilano.easyswipe.toolbox;

import android.view.View;

public interface DataStateListener {
    void onDataStateChanged(boolean enabled, View v);
}
