/*
 * Runs a first start with nothing saved. It picks Deutsch on screen 28 and moves from the .de to
 * the .fr entry on screen 29. It then checks the title question, SMS number and country index 1
 * that result.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void firstStartGoesThroughLanguageAndCountryToTheTitle() {
        Emulator.start();
        Emulator.waitForScreen(28);
        assertEquals("Deutsch", FishingCanvas.menuItems[1].toString());
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(29);
        assertEquals("Land (.de)", FishingCanvas.titleLabel.toString());
        Emulator.press(Emulator.DOWN);
        assertEquals("Land (.fr)", FishingCanvas.titleLabel.toString());
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(0);
        assertEquals("Ton an?", FishingCanvas.titleLabel.toString());
        assertEquals("+3381010", FishingCanvas.smsNumber);
        assertEquals(1, Emulator.get("countryIndex"));
    }
}
