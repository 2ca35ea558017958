/*
 * Walks from the main menu into About, back to the menu with the right soft key, then into Help,
 * reading the panel text that Emulator.panelText joins from FishingCanvas.listItems.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 13: About, and Help, where key 6 shows the user id. */
public class AboutHelpTest {
    @Test
    public void aboutThenHelpWithTheUserId() {
        Emulator.startToMenu();
        Emulator.choose("About");
        Emulator.waitForScreen(8);
        assertTrue(Emulator.panelText().startsWith("Fishing. Cast, strike"));
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(2);
        Emulator.choose("Help");
        Emulator.waitForScreen(9);
        assertTrue(Emulator.panelText().contains("Version 1.0.0 Buy better"));
        // After key 6 the user id sits directly after the version number, with no space between
        // them.
        Emulator.press('6');
        assertTrue(Emulator.panelText().contains("Version 1.0.0" + FishingCanvas.userId + " Buy better"));
    }
}
