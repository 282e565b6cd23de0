/*
 * Manufacturer categories onto which getRomType maps Build.MANUFACTURER.
 */
package com.brilano.easyswipe.toolbox;

public enum RomType {
    Xiaomi,
    Huawei,
    Samsung,
    Nexus,
    Unkonwn
}
