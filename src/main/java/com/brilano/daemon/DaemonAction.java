/*
 * Daemon commands; each ordinal (START 0, STOP 1) is sent as -c.
 */
package com.brilano.daemon;

enum DaemonAction {
    START,
    STOP
}
