/*
 * Checks Trig's sine and cosine at key angles, across its period and under negation, and
 * UrlEncoder's percent escaping.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Trig (16.16 fixed point) and UrlEncoder, which need no emulator. */
public class MathTextRulesTest {
    /**
     * Angles are radians in 16.16. PI is about 3.14159 * 65536 = 205887, HALF_PI is its half
     * rounded down, and TWO_PI is its double.
     */
    static final int HALF_PI = 102943, PI = 205887, TWO_PI = 411774;

    @Test
    public void trigIsSixteenSixteenOverAnyAngle() {
        assertEquals(0, Trig.sin(0));
        assertEquals(65536, Trig.cos(0));
        assertEquals(65536, Trig.sin(HALF_PI));
        assertEquals(0, Trig.cos(HALF_PI), 1);
        assertEquals(-65536, Trig.sin(-HALF_PI));
        assertEquals(0, Trig.sin(PI), 1);
        assertEquals(-65536, Trig.cos(PI));
        // sin of a quarter PI is about 0.7071 * 65536 = 46341.
        assertEquals(46341, Trig.sin(HALF_PI / 2), 1);
        assertEquals(Trig.sin(12345), Trig.sin(12345 + TWO_PI), 1);
        assertEquals(-Trig.sin(12345), Trig.sin(-12345));
    }

    @Test
    public void urlEncoderKeepsUnreservedAndEscapesTheRestAsUtf8() {
        assertEquals("USER00-a_b.c~", UrlEncoder.encode("USER00-a_b.c~"));
        assertEquals("A%20B%26name%3Dx%2B", UrlEncoder.encode("A B&name=x+"));
        // ö is the two UTF-8 bytes C3 B6, and each is escaped.
        assertEquals("J%C3%B6rg", UrlEncoder.encode("J\u00f6rg"));
    }
}
