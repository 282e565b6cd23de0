/*
 * Declares a single method, so implementers can be lambdas or method references.
 */
package com.brilano.easyswipe.toolbox;

import android.view.View;

/**
 * Receives the Bluetooth on/off state together with the bound view.
 */
public interface BluetoothListener {
    void onBluetoothStateChanged(boolean enabled, View v);
}
