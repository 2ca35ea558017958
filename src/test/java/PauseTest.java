import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Job 6: the pause menu, from the right soft key or when the phone hides the game. */
public class PauseTest {
    @Test
    public void pauseResumeAndLeaveForTheMap() {
        Emulator.startToMenu();
        Emulator.choose("Play");
        Emulator.waitForScreen(17);
        Emulator.choose("Go fishing");
        Emulator.waitForScreen(19);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(3);
        Emulator.waitUntil("the game", () -> Emulator.game() != null && Emulator.game().state == 1);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(11);
        assertEquals("Resume", FishingCanvas.menuItems[0].toString());
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(3);
        assertFalse(GMidlet.canvas.gameScreen.paused);

        GMidlet.canvas.hideNotify(); // the phone shows something else over the game
        GMidlet.canvas.showNotify(); // and gives the screen back
        // Hiding the canvas paused the game, so showing it again lands on the pause menu, not the
        // game.
        Emulator.waitForScreen(11);
        // The second pause item leaves for the map.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(19);
    }
}
