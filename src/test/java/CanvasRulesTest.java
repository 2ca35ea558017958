/*
 * Each test runs FishingCanvas's private methods through Emulator.call, which finds them by name
 * and argument count and invokes them on the live canvas, then checks the static fields those
 * methods change. One emulator start serves the whole class, so the tests share FishingCanvas's
 * and ShopPanel's static state.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules under FishingCanvas's screens: records, saved state, text layout, countries, fonts. */
public class CanvasRulesTest {
    /**
     * firstStart(0) takes the first language and confirms the country, so languageIndex should
     * read 0 in the saved-state check.
     */
    @BeforeClass
    public static void start() {
        Emulator.firstStart(0);
    }

    @Test
    public void addScoreKeepsTheTopTenInOrder() {
        int coins = ShopPanel.money;
        int[] scores = {500, 100, 900, 300, 700, 200, 800, 400, 600, 1000, 50, 1100, 700};
        for (int i = 0; i < scores.length; i++) {
            FishingCanvas.addScore(i % 4, scores[i], 2);
        }
        assertArrayEquals(new int[] {1100, 1000, 900, 800, 700, 700, 600, 500, 400, 300}, FishingCanvas.highScores);
        assertEquals("the earlier of two equal scores stays first", 0, FishingCanvas.highScoreTypes[4]);
        assertEquals(0, FishingCanvas.highScoreTypes[5]);
        assertEquals(3, FishingCanvas.highScoreTypes[0]);
        assertEquals(1100 + 1000 + 900, FishingCanvas.totalScore);
        assertEquals(coins + 2 * scores.length, ShopPanel.money);
        assertEquals(1000, FishingCanvas.bestScoreForType(1));
    }

    @Test
    public void savedStateReadsBackAsItWasWritten() throws Exception {
        FishingCanvas.userId = 123456;
        FishingCanvas.registeredFlag = 7;
        FishingCanvas.money = 20000;
        FishingCanvas.playerName = "ABCDEF";
        FishingCanvas.smsNumber = "+4980888";
        FishingCanvas.vibrationOn = true;
        ShopPanel.money = 4321;
        ShopPanel.levels[5] = 2;
        ShopPanel.damages[5] = 33;
        FishingCanvas.highScores[9] = 99;
        FishingCanvas.highScoreTimes[9] = 1234567890123L;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Emulator.call("writeParams", new DataOutputStream(bytes));

        FishingCanvas.userId = 0;
        FishingCanvas.registeredFlag = 0;
        FishingCanvas.money = 0;
        FishingCanvas.playerName = "";
        FishingCanvas.smsNumber = "";
        FishingCanvas.vibrationOn = false;
        ShopPanel.money = 0;
        ShopPanel.levels[5] = -1;
        ShopPanel.damages[5] = 0;
        FishingCanvas.highScores[9] = 0;
        FishingCanvas.highScoreTimes[9] = 0;
        Emulator.call("readParams", new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(123456, FishingCanvas.userId);
        assertEquals(7, FishingCanvas.registeredFlag);
        assertEquals(20000, FishingCanvas.money);
        assertEquals("ABCDEF", FishingCanvas.playerName);
        assertEquals("+4980888", FishingCanvas.smsNumber);
        assertEquals(true, FishingCanvas.vibrationOn);
        assertEquals(4321, ShopPanel.money);
        assertEquals(2, ShopPanel.levels[5]);
        assertEquals(33, ShopPanel.damages[5]);
        assertEquals(99, FishingCanvas.highScores[9]);
        assertEquals(1234567890123L, FishingCanvas.highScoreTimes[9]);
        // languageIndex is not set here, so its 0 comes from the first language picked at start.
        assertEquals(0, Emulator.get("languageIndex"));
    }

    /**
     * The widths below are measured with BitmapFont font 1, and 1 is passed here as wrapText's
     * third argument.
     */
    static String[] wrap(String text, int width) {
        return (String[]) Emulator.call("wrapText", text, width, 1);
    }

    @Test
    public void wrapTextBreaksAtSpacesNewlinesAndOverlongWords() {
        // w fits "aaa bbb" with 5 to spare but not a further word, so "ccc" moves to a second
        // line. With a newline after "aaa", the break comes there instead, and "bbb ccc" fits on
        // the second line.
        int w = new BitmapFont("aaa bbb", 1).width() + 5;
        assertArrayEquals(new String[] {"aaa bbb", "ccc"}, wrap("aaa bbb ccc", w));
        assertArrayEquals(new String[] {"aaa", "bbb ccc"}, wrap("aaa\nbbb ccc", w));
        // upToH is 3 wider than "abcdefgh". The full stop may go past that width but an "i" may
        // not, so the word is cut after the "h".
        int upToH = new BitmapFont("abcdefgh", 1).width() + 3;
        assertArrayEquals("a full stop may overhang", new String[] {"abcdefgh.", "x"}, wrap("abcdefgh.x", upToH));
        assertArrayEquals(new String[] {"abcdefgh", "ix"}, wrap("abcdefghix", upToH));
        // At exactly eight letters' width, the sixteen-letter word is only checked for losing or
        // gaining no characters across its lines.
        String[] lines = wrap("abcdefghijklmnop", new BitmapFont("abcdefgh", 1).width());
        assertEquals(java.util.Arrays.toString(lines), "abcdefghijklmnop", String.join("", lines));
    }

    @Test
    public void splitListAndFindCountryCodeFollowTheSmsCentre() {
        // Spaces around each "|" are dropped, and a text with no "|" gives a one-entry Vector.
        assertEquals(new Vector<>(java.util.Arrays.asList("49", "1", "3344")), Emulator.call("splitList", "49| 1 |3344"));
        assertEquals(new Vector<>(java.util.Arrays.asList("7")), Emulator.call("splitList", "7"));
        String codes = "49|33|34|39|44";
        // The matching code's index in the list comes back: "+3912345" matches 39, the fourth
        // entry, index 3. The leading + is optional, since "4412345" gives 4.
        System.setProperty("wireless.messaging.sms.smsc", "+3912345");
        assertEquals(3, Emulator.call("findCountryCode", codes));
        System.setProperty("wireless.messaging.sms.smsc", "4412345");
        assertEquals(4, Emulator.call("findCountryCode", codes));
        // A centre whose code is not listed gives -1, as does no centre at all. A null list gives
        // -2.
        System.setProperty("wireless.messaging.sms.smsc", "+112345");
        assertEquals(-1, Emulator.call("findCountryCode", codes));
        System.clearProperty("wireless.messaging.sms.smsc");
        assertEquals(-1, Emulator.call("findCountryCode", codes));
        assertEquals(-2, Emulator.call("findCountryCode", (Object) null));
    }

    @Test
    public void bitmapFontWidthsAddGlyphsSpacingAndSpaces() {
        // font 0: A is 29 wide, B 22, no spacing; font 1: A 16, B 13, 2 between glyphs; a space is 14 or 10
        assertEquals(29 + 22, new BitmapFont("AB", 0).width());
        // Spacing goes between glyphs only, with none after the last: 16 + 2 + 13 = 31 for "AB".
        assertEquals(16 + 2 + 13, new BitmapFont("AB", 1).width());
        assertEquals(16 + 2 + 10 + 2 + 13, new BitmapFont("A B", 1).width());
        // '%' has no glyph, so it measures as a space: 10 in font 1, and 14 in font 0, as
        // charAdvance shows.
        assertEquals("a glyph the font lacks is a space", new BitmapFont("A B", 1).width(), new BitmapFont("A%B", 1).width());
        // charAdvance counts the spacing after the glyph: 16 + 2 = 18 for 'A' in font 1.
        assertEquals(16 + 2, BitmapFont.charAdvance('A', 1));
        assertEquals(14, BitmapFont.charAdvance('%', 0));
        // nextChar and previousChar step through the characters in matching order, with '.' just
        // before 'A'.
        assertEquals('B', BitmapFont.nextChar('A'));
        assertEquals('A', BitmapFont.nextChar('.'));
        assertEquals('.', BitmapFont.previousChar('A'));
    }
}
