import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 2: the title asks for sound (left soft key: on), then the splash, then any key. */
public class TitleTest {
    @Test
    public void leftSoftKeyTurnsSoundOnThenSplashThenMenu() {
        Emulator.firstStart(0);
        assertEquals(Emulator.text(131), FishingCanvas.titleLabel.toString());
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitForScreen(1);
        assertTrue(FishingCanvas.soundOn);
        Emulator.waitUntil("the splash", () -> FishingCanvas.splashTimer <= 0);
        assertTrue(SoundManager.isEnabled());
        // After the splash, any key opens the menu, and UP is one such key.
        Emulator.press(Emulator.UP);
        Emulator.waitForScreen(2);
    }
}
