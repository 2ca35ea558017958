/*
 * Declines the quit question once, then accepts it. It checks that the MIDlet ends with
 * screenState at -1 and that the coin count was saved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Job 15: Exit asks first, then saves and ends the MIDlet. */
public class ExitTest {
    @Test
    public void exitAsksThenEndsTheMidlet() {
        Emulator.startToMenu();
        Emulator.choose("Exit");
        Emulator.waitForScreen(10);
        assertEquals("Do you really want to quit?", Emulator.panelText());
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(2);
        // This value is set just before quitting and cleared again before loadParams, so it can
        // only come back from the save made on the way out.
        ShopPanel.money = 42;
        Emulator.choose("Exit");
        Emulator.waitForScreen(10);
        Emulator.press(Emulator.FIRE);
        Emulator.waitUntil("the MIDlet to end", () -> GMidlet.running == null);
        assertEquals(-1, Emulator.get("screenState"));
        ShopPanel.money = 0;
        Emulator.call("loadParams");
        assertEquals("saved on the way out", 42, ShopPanel.money);
    }
}
