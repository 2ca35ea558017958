/*
 * Adds two local catches and opens My catches to check they are listed best first with their fish
 * names. It then asks to reset. The right soft key keeps the scores, and a confirmed reset clears
 * every score and the total.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 8: the local top ten, and resetting it after a confirmation. */
public class RecordsTest {
    @Test
    public void showTheCatchesThenResetThem() {
        Emulator.startToMenu();
        // Type 1 is listed as Pike and type 3 as Catfish below.
        FishingCanvas.addScore(1, 700, 0);
        FishingCanvas.addScore(3, 5200, 0);
        Emulator.choose("Records");
        Emulator.waitForScreen(25);
        Emulator.choose("My catches");
        Emulator.waitForScreen(26);
        assertEquals("Catfish", FishingCanvas.rowNames[0].toString());
        assertEquals("5200", FishingCanvas.rowValues[0].toString());
        assertEquals("Pike", FishingCanvas.rowNames[1].toString());
        assertEquals("700", FishingCanvas.rowValues[1].toString());
        Emulator.press(Emulator.FIRE);
        assertEquals("Reset records?", FishingCanvas.titleLabel.toString());
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals("no keeps them", 5200, FishingCanvas.highScores[0]);
        // FIRE opens the question again, and the second FIRE answers yes.
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        assertEquals(0, FishingCanvas.highScores[0]);
        assertEquals(0, FishingCanvas.highScores[1]);
        assertEquals(0, FishingCanvas.totalScore);
        assertEquals("0", FishingCanvas.rowValues[0].toString());
    }
}
