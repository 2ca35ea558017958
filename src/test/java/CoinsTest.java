/*
 * Gives the shop 300 coins, opens Coins and checks its label and first item, then tries Buy coins
 * by SMS and returns to the main menu with the right soft key.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 10: the coins screen; buying coins by SMS ends in "not sent" with no SMS service. */
public class CoinsTest {
    @Test
    public void showCoinsAndTryToBuyMore() {
        Emulator.startToMenu();
        ShopPanel.money = 300;
        Emulator.choose("Coins");
        Emulator.waitForScreen(21);
        assertEquals("Coins: 300(0)", FishingCanvas.coinsLabel.toString());
        assertEquals("Register", FishingCanvas.menuItems[0].toString());
        Emulator.choose("Buy coins");
        assertEquals("Payment by SMS 1,99 EUR pro SMS", Emulator.panelText());
        assertEquals("80888", GMidlet.altSmsAddress);
        Emulator.press(Emulator.FIRE);
        // The purchase is over when stateStep reaches 4. Since nothing was sent,
        // FishingCanvas.money and monetokCount both stay at 0.
        Emulator.waitUntil("the SMS", () -> Emulator.step() == 4);
        assertEquals("The SMS was not sent.", Emulator.panelText());
        assertEquals(0, FishingCanvas.money);
        assertEquals(0, FishingCanvas.monetokCount);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(2);
    }
}
