/*
 * Turns the emulated display to 640 by 360 and back to 360 by 640. It checks that the canvas flags
 * screenTooSmall and ignores FIRE while sideways, then acts on FIRE again once upright.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/** Job 17: turned sideways the game waits, and goes on when upright again. */
public class LandscapeTest {
    static void turn(J2SEDeviceDisplay display, int width, int height) {
        // Both the display rectangle and the paintable area change, then sizeChanged notifies the
        // MIDlet's display and a repaint follows.
        display.setDisplayRectangle(new Rectangle(0, 0, width, height));
        display.setDisplayPaintable(new Rectangle(0, 0, width, height));
        MIDletBridge.getMIDletAccess().getDisplayAccess().sizeChanged();
        GMidlet.canvas.repaint();
    }

    @Test
    public void sidewaysStopsTheGameUntilUpright() {
        Emulator.startToMenu();
        J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        turn(display, 640, 360);
        Emulator.waitUntil("the landscape notice", () -> (Boolean) Emulator.get("screenTooSmall"));
        Emulator.press(Emulator.FIRE);
        // The FIRE sent while sideways left the main menu, screen 2, where it was.
        assertEquals("keys wait", 2, Emulator.screen());
        turn(display, 360, 640);
        Emulator.waitUntil("upright", () -> !(Boolean) Emulator.get("screenTooSmall"));
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(17);
        assertFalse((Boolean) Emulator.get("screenTooSmall"));
        assertTrue(GMidlet.canvas.getHeight() > GMidlet.canvas.getWidth());
    }
}
