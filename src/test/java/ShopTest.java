import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 7: browse the shop item by item and buy with coins; the purchase is saved. */
public class ShopTest {
    @Test
    public void browseAndBuyALure() {
        Emulator.startToMenu();
        Emulator.choose("Play");
        Emulator.waitForScreen(17);
        ShopPanel.money = 600; // coins in hand, given by the test
        Emulator.choose("Shop");
        Emulator.waitForScreen(18);
        ShopPanel shop = GMidlet.canvas.shopScreen;
        // Three RIGHTs reach column 3, the lure.
        for (int column = 1; column <= 3; column++) {
            Emulator.press(Emulator.RIGHT);
            assertEquals(column, shop.selectedColumn);
        }
        assertEquals("Lure", shop.fontSelectedItem.toString());
        assertEquals("Spoon", shop.fontSelectedLevel.toString());
        assertEquals("Pay 500", shop.fontCost.toString());
        // The first level costs 500 of the 600, which leaves 100.
        Emulator.press(Emulator.FIRE);
        assertEquals(0, ShopPanel.levels[3]);
        assertEquals(100, ShopPanel.money);
        Emulator.press(Emulator.DOWN);
        assertEquals("Pay 1000", shop.fontCost.toString());
        Emulator.press(Emulator.FIRE);
        assertEquals("not enough coins", 0, ShopPanel.levels[3]);

        // It is cleared in memory so that loadParams must restore it from the save.
        ShopPanel.levels[3] = -1;
        Emulator.call("loadParams");
        assertEquals("saved", 0, ShopPanel.levels[3]);
        ShopPanel.money = 1000;
        for (int tap = 0; tap < 2; tap++) { // just above the level column: no sale, no purchase
            Emulator.tap(shop.levelsX + 5, shop.levelsY - 5);
            assertEquals(0, ShopPanel.levels[3]);
            assertEquals(1000, ShopPanel.money);
        }
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitForScreen(17);
    }
}
