/*
 * Points the game's HTTP proxy at a local port and sends a score twice. The first send goes out
 * with nothing listening and must show the no-connection texts. The second goes to a server on the
 * same port that answers an HTML page, and must report a server error while leaving playerId at
 * -1.
 */
import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;
import org.junit.Test;

/** Job 9, when it fails: a records server that is down, then one that answers garbage. */
public class OnlineErrorsTest {
    /**
     * Shared by both rounds: from the records screen it opens Online records, presses FIRE twice
     * and waits until step reaches 4.
     */
    static void send() {
        Emulator.choose("Online records");
        Emulator.waitForScreen(27);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        Emulator.waitUntil("the answer", () -> Emulator.step() == 4);
    }

    @Test
    public void downThenGarbageGiveTheErrorTexts() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "18081"); // nothing listens there
        Emulator.startToMenu();
        FishingCanvas.addScore(0, 100, 0);
        Emulator.choose("Records");
        Emulator.waitForScreen(25);
        send();
        assertEquals("No connection", FishingCanvas.titleLabel.toString());
        assertEquals(Emulator.text(53), Emulator.panelText());

        HttpServer garbage = HttpServer.create(new InetSocketAddress("127.0.0.1", 18081), 0);
        garbage.createContext("/", exchange -> {
            byte[] body = "<html>hello</html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        garbage.start();
        try {
            // The right soft key leaves the error and goes back to screen 25, so send can start
            // from the same place as before.
            Emulator.press(Emulator.RIGHT_SOFT);
            Emulator.waitForScreen(25);
            send();
            assertEquals("Server error", FishingCanvas.titleLabel.toString());
            assertEquals(-1, FishingCanvas.playerId);
        } finally {
            // stop(0) closes the server at once, even if the assert above failed, which frees port
            // 18081.
            garbage.stop(0);
        }
    }
}
