/*
 * Opens Settings, toggles sound and then vibration with FIRE, and checks that each label follows.
 * It then resets the language, which leaves two items. Reloading the parameters shows that the
 * index -1 was stored.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 12: sound, vibration, and resetting the language for the next start. */
public class SettingsTest {
    @Test
    public void toggleSoundAndVibrationThenResetTheLanguage() {
        Emulator.startToMenu();
        Emulator.choose("Settings");
        Emulator.waitForScreen(6);
        assertEquals("Sound off", FishingCanvas.menuItems[0].toString());
        Emulator.press(Emulator.FIRE);
        assertTrue(FishingCanvas.soundOn);
        assertEquals("Sound on", FishingCanvas.menuItems[0].toString());
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertTrue(FishingCanvas.vibrationOn);
        assertEquals("Vibration on", FishingCanvas.menuItems[1].toString());
        Emulator.press(Emulator.DOWN);
        assertEquals("Reset Language", FishingCanvas.menuItems[2].toString());
        Emulator.press(Emulator.FIRE);
        // Emulator.get reads the field by name.
        assertEquals(-1, Emulator.get("languageIndex"));
        // The Reset Language item drops out, leaving the two toggles.
        assertEquals(2, FishingCanvas.menuItems.length);
        Emulator.call("loadParams");
        assertEquals("saved", -1, Emulator.get("languageIndex"));
    }
}
