/*
 * Starts the MIDlet with file-backed RMS in a wiped home folder, picks the second language and a
 * country, and turns vibration on. It sets coins, a shop level, a name and a score, then leaves
 * through the exit item until the MIDlet ends. After those fields are overwritten, a second start
 * must go straight to screen 0 with every value restored and no country list built.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** Jobs 1 and 16: a later start goes straight to the title, with what was saved in RMS "rx9637". */
public class RestartTest {
    @Test
    public void theSecondStartGoesToTheTitleWithTheSavedState() {
        File home = new File("target/rms-home");
        // Removes files from earlier runs so the first start finds nothing saved.
        deleteAll(home);
        System.setProperty("user.home", home.getAbsolutePath());
        Emulator.start("--rms", "file");
        Emulator.waitForScreen(28);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(29);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(0);
        Emulator.toMenu();
        // Items are chosen by text index because the menu now shows the language just picked.
        Emulator.choose(Emulator.text(7));
        Emulator.waitForScreen(6);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertTrue(FishingCanvas.vibrationOn);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(2);
        ShopPanel.money = 777;
        ShopPanel.levels[3] = 1;
        FishingCanvas.playerName = "ANGLER";
        FishingCanvas.addScore(2, 1234, 0);
        Emulator.choose(Emulator.text(9));
        Emulator.waitForScreen(10);
        Emulator.press(Emulator.FIRE);
        Emulator.waitUntil("the MIDlet to end", () -> GMidlet.running == null);

        // Each value that should be restored is overwritten here, so the asserts below pass only
        // if the second start loads them.
        ShopPanel.money = 0;
        ShopPanel.levels[3] = -1;
        FishingCanvas.playerName = "";
        FishingCanvas.highScores[0] = 0;
        FishingCanvas.vibrationOn = false;
        Emulator.start("--rms", "file");
        Emulator.waitForScreen(0);
        assertEquals("Ton an?", FishingCanvas.titleLabel.toString());
        assertTrue(FishingCanvas.vibrationOn);
        assertEquals(777, ShopPanel.money);
        assertEquals(1, ShopPanel.levels[3]);
        assertEquals("ANGLER", FishingCanvas.playerName);
        assertEquals(1234, FishingCanvas.highScores[0]);
        assertEquals(2, FishingCanvas.highScoreTypes[0]);
        assertNull(GMidlet.canvas.countryList);
    }

    /**
     * Deletes depth first because File.delete fails on a non-empty folder. A missing folder gives
     * null from listFiles and is skipped.
     */
    static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        f.delete();
    }
}
