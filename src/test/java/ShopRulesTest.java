/*
 * Builds ShopPanel objects directly and feeds them raw key codes, after one emulator start for the
 * class. Tackle and coins are reset before each test. The tests check that an upgrade costs the
 * new level less the old one's worth, and that payment draws on coins and the invite bonus. They
 * also cover wear growing on owned items up to a cap, and selling an owned extra.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** ShopPanel's prices, wear, and what the coins buy. */
public class ShopRulesTest {
    /**
     * Raw codes passed straight to ShopPanel.input, not through the emulator.
     */
    static final int UP = 0x201, DOWN = 0x8002, RIGHT = 0x2008, FIRE = 0x10;

    @BeforeClass
    public static void start() {
        Emulator.firstStart(0);
    }

    @Before
    public void freshTackle() {
        ShopPanel.resetParameters();
        ShopPanel.money = 0;
    }

    /**
     * The selection starts at column 0, so column presses of RIGHT reach the wanted column.
     */
    static ShopPanel shopAt(int column) {
        ShopPanel shop = new ShopPanel();
        for (int i = 0; i < column; i++) {
            shop.input(RIGHT);
        }
        return shop;
    }

    @Test
    public void anUpgradeCostsTheNewLevelLessWhatTheOldOneIsWorth() {
        ShopPanel shop = shopAt(0);
        shop.input(DOWN);
        // Level 1 of column 0 costs 1500, and the owned level 0 is worth 500, so the price is
        // 1000, shown as -1000.
        assertEquals(1500 - 500, shop.price);
        assertEquals("-1000", shop.fontPrice.toString());
        ShopPanel.money = 999;
        shop.input(FIRE);
        assertEquals("too few coins buy nothing", 0, ShopPanel.levels[0]);
        ShopPanel.money = 1000;
        shop.input(FIRE);
        assertEquals(1, ShopPanel.levels[0]);
        assertEquals(0, ShopPanel.money);

        ShopPanel.resetParameters();
        ShopPanel.money = 400;
        // 400 coins plus a 600 bonus cover the 1000, and the purchase uses up both.
        FishingCanvas.moneyBonus = 600; // coins from invites count too
        shop = shopAt(0);
        shop.input(DOWN);
        shop.input(FIRE);
        assertEquals(1, ShopPanel.levels[0]);
        assertEquals(0, ShopPanel.money + FishingCanvas.moneyBonus);
        FishingCanvas.moneyBonus = 0;
    }

    @Test
    public void wearLowersWhatTheTackleIsWorth() {
        ShopPanel.levels[0] = 1;
        ShopPanel.applyDamage(5000); // rod level 1: 5000 / (2 * 1) / 1000 = 2 points; reel, level 0, column 2: 5000 / 3 / 1000 = 1
        assertEquals(2, ShopPanel.damages[0]);
        assertEquals(1, ShopPanel.damages[2]);
        assertEquals("an item not owned wears nothing", 0, ShopPanel.damages[3]);
        // Wear 40 shows as 600. Two DOWNs select level 2 at 2500, less level 1's 1500 reduced by
        // that 600.
        ShopPanel.damages[0] = 40;
        ShopPanel shop = shopAt(0);
        assertEquals("Wear: 600", shop.fontDamageNum.toString());
        shop.input(DOWN);
        shop.input(DOWN);
        assertEquals(2500 - (1500 - 600), shop.price);
        // One huge hit stops at 49, and repeated hits reach 99.
        ShopPanel.applyDamage(1000000);
        assertEquals("wear is capped", 49, ShopPanel.damages[0]);
        for (int i = 0; i < 10; i++) {
            ShopPanel.applyDamage(1000000);
        }
        assertEquals(99, ShopPanel.damages[0]);
    }

    @Test
    public void anOwnedExtraCanBeSoldForWhatItIsWorth() {
        ShopPanel.levels[4] = 1; // a big net
        ShopPanel.damages[4] = 50;
        // Column 4 opens on row 1. Two UPs reach row -1, where the owned item sells for 400.
        ShopPanel shop = shopAt(4);
        assertEquals(1, shop.selectedRow);
        shop.input(UP);
        shop.input(UP);
        assertEquals(-1, shop.selectedRow);
        assertEquals("+400", shop.fontPrice.toString());
        shop.input(FIRE);
        assertEquals(-1, ShopPanel.levels[4]);
        assertEquals(400, ShopPanel.money);
        // Once the net is sold, speed is 0. Setting level 2 on item 7 gives 2.
        assertEquals(0, ShopPanel.getSpeed());
        ShopPanel.levels[7] = 2;
        assertEquals(2, ShopPanel.getSpeed());
    }
}
