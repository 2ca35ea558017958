import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.app.ui.Message;

/** Job 14: More games asks the platform to open the site's address. */
public class MoreGamesTest {
    @Test
    public void thePlatformIsAskedForTheSite() {
        List<String> requests = new ArrayList<>();
        // The URL reaches the test only as MicroEmulator message text, which is gathered here.
        Message.addListener((level, title, text, throwable) -> requests.add(text));
        Emulator.startToMenu();
        Emulator.choose("More games");
        // The test polls, since the message may come after choose returns.
        Emulator.waitUntil("the platform request", () -> !requests.isEmpty());
        assertEquals("MIDlet requests that the device handle the following URL: http://games.example/fishing", requests.get(0));
        // MicroEmulator takes the request, so the game goes back to its menu
        Emulator.waitForScreen(2);
    }
}
