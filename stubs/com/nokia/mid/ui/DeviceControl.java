/*
 * Stand-in for the Nokia UI API's DeviceControl (no registry serves the Nokia UI API).
 * The backlight is the phone's; the emulator has none, so setting it does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {
    /**
     * This ignores num and level; Nokia's setLights sets light num to level, from 0 off to 100
     * full.
     */
    public static void setLights(int num, int level) {
    }
}
