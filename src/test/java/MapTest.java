/*
 * Walks from Play and Go fishing to the map on screen 19. It checks that spot 0 is enabled and
 * spot 1 is locked with its hint, and that FIRE on the locked spot leaves the screen unchanged. A
 * tap on spot 0 then reaches screen 3 with spot 0 selected again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 4: Play, then the map; a locked spot says what unlocks it. */
public class MapTest {
    @Test
    public void onlyTheOpenSpotStartsFishing() {
        Emulator.startToMenu();
        Emulator.choose("Play");
        Emulator.waitForScreen(17);
        Emulator.choose("Go fishing");
        Emulator.waitForScreen(19);
        assertEquals(0, LevelMenu.selected);
        assertTrue(LevelMenu.isSelectedEnabled());
        // RIGHT moves the selection from spot 0 to spot 1.
        Emulator.press(Emulator.RIGHT);
        assertEquals(1, LevelMenu.selected);
        assertFalse(LevelMenu.isSelectedEnabled());
        assertEquals("Needs: Register", GMidlet.canvas.mapScreen.hintLabel.toString());
        Emulator.press(Emulator.FIRE);
        assertEquals("a locked spot does not start", 19, Emulator.screen());
        Emulator.tap(LevelMenu.itemX[0], LevelMenu.itemY[0]); // a touch picks the spot, held it goes
        Emulator.waitForScreen(3);
        assertEquals(0, LevelMenu.selected);
    }
}
