/*
 * Stand-in for the Nokia UI API's FullCanvas (no registry serves the Nokia UI API):
 * a MIDP Canvas shown full screen, with only what the game uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
