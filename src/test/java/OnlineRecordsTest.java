/*
 * Runs stubs/ScoreServer.java as a child process with the current JDK's java launcher and waits
 * until its port accepts connections. It seeds the server with one other player and routes the
 * game's HTTP through it as a proxy. Two local catches total 2300. The default name is edited and
 * sent, and the returned list must rank the other player first and the new one second.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

import org.junit.After;
import org.junit.Test;

/** Job 9: the online records, sent to the records server stand-in (stubs/ScoreServer.java). */
public class OnlineRecordsTest {
    Process server;

    /**
     * Reads the whole body as UTF-8. HttpURLConnection throws from getInputStream on an error
     * status, so a failed seed request fails the test.
     */
    static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void aNameEditedAndSentComesBackInTheServersList() throws Exception {
        String port = "18080";
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/ScoreServer.java", port)
                .redirectErrorStream(true).redirectOutput(new File("target/score-server.log")).start();
        // The long timeout gives the launcher time to compile the source before the server
        // listens.
        Emulator.waitUntil("the records server", 60000, () -> {
            try (Socket s = new Socket("127.0.0.1", Integer.parseInt(port))) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        get("http://127.0.0.1:" + port + "/script/getstat_en.php?id=-1&name=PIKER&score=9000"); // another player
        // With the proxy set to the server, the game's requests reach it, and it only looks at the
        // path and query.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);

        Emulator.startToMenu();
        FishingCanvas.addScore(0, 1500, 0);
        FishingCanvas.addScore(1, 800, 0);
        Emulator.choose("Records");
        Emulator.waitForScreen(25);
        Emulator.choose("Online records");
        Emulator.waitForScreen(27);
        // Best shows --- because nothing has been sent yet.
        assertEquals("Your total: 2300 Your best: ---", Emulator.panelText());
        Emulator.press(Emulator.FIRE);
        assertEquals("USER00", GMidlet.canvas.nameLabel.toString());
        // UP turns the letter under the cursor from U to V, RIGHT moves to the second letter, and
        // DOWN turns S into R, giving VRER00.
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.DOWN);
        assertEquals("VRER00", FishingCanvas.playerName);
        Emulator.press(Emulator.FIRE);
        Emulator.waitUntil("the server's list", () -> Emulator.step() == 5);
        assertEquals("PIKER", FishingCanvas.rowNames[0].toString());
        assertEquals("9000", FishingCanvas.rowValues[0].toString());
        assertEquals("VRER00", FishingCanvas.rowNames[1].toString());
        assertEquals("2300", FishingCanvas.rowValues[1].toString());
        // The seeded player took id 1, so the server gave the game's first send the next id, 2.
        assertEquals(2, FishingCanvas.playerId);
        assertEquals(2300, FishingCanvas.bestScore);
    }

    @After
    public void stopServer() {
        // Destroys the child process so port 18080 is free for later runs.
        if (server != null) {
            server.destroy();
        }
    }
}
