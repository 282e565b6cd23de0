/*
 * Names the toolbox tiles; their declaration order fixes the stored ids, while the display order
 * is kept separately in DatabaseHelper's seed.
 */
package com.brilano.easyswipe.apps.db;

/**
 * The toolbox tiles. A toolbox_item row's id is the ordinal, so append new types.
 */
public enum ToolBoxItemType {
    ToolBoxItemWifi,
    ToolBoxItemData,
    ToolBoxItemBluetooth,
    ToolBoxItemVolume,
    ToolBoxItemBooster,
    ToolBoxItemFlashLight,
    ToolBoxItemCamera,
    ToolBoxItemBrightness,
    ToolBoxItemSetting;

    /**
     * The type stored under a toolbox_item id; an id outside the enum throws.
     */
    public static ToolBoxItemType fromId(int id) {
        return values()[id];
    }
}
