import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 11: invite a friend: the number on the keypad, by keys and by touch, then the SMS. */
public class InviteTest {
    @Test
    public void enterANumberAndSendTheInvite() {
        Emulator.startToMenu();
        Emulator.choose("Invite friend");
        Emulator.waitForScreen(16);
        assertEquals(Emulator.text(118), Emulator.panelText());
        Emulator.press(Emulator.FIRE);
        Emulator.press('4');
        Emulator.press('9');
        Emulator.press('3');
        assertEquals("+493", GMidlet.canvas.phoneNumber);
        // STAR deletes the last digit.
        Emulator.press(Emulator.STAR);
        assertEquals("+49", GMidlet.canvas.phoneNumber);
        // the touch keypad: two rows of six keys, 0..5 on top, under three quarters of the screen
        int cell = 360 / 12;
        // Each cell is 360 / 12 = 30 px, so keysX is 180 - 180 + 7 = 7. The top row sits at 480
        // minus one line height and 2.
        int keysX = 180 - 12 * cell / 2 + 7;
        int topRowY = 3 * 640 / 4 - (BitmapFont.lineHeight(0) + 2);
        // x is 7 + 300 + 5 = 312, 5 px into cell 10 of the top row. The test expects this tap to
        // add 5.
        Emulator.tap(keysX + cell * 10 + 5, topRowY + 5);
        assertEquals("+495", GMidlet.canvas.phoneNumberLabel.toString());
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitUntil("the SMS", () -> Emulator.step() == 4);
        assertEquals("The SMS was not sent.", Emulator.panelText());
        // A failed SMS pays no coins.
        assertEquals(0, ShopPanel.money);
    }
}
