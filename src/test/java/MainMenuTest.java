/*
 * Drives the emulator to the main menu and checks its nine labels in order. It then moves the
 * selection with keys, including a wrap past the top, and opens Help by tapping its row.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 3: the main menu, by keys and by touch. */
public class MainMenuTest {
    @Test
    public void keysMoveTheSelectionAndATapOpensAnItem() {
        Emulator.startToMenu();
        String[] items = {"Play", "Invite friend", "Coins", "Records", "Settings", "About", "Help", "More games", "Exit"};
        assertEquals(items.length, FishingCanvas.menuItems.length);
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], FishingCanvas.menuItems[i].toString());
        }
        Emulator.press(Emulator.DOWN);
        assertEquals(1, FishingCanvas.selectedIndex);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.UP);
        // From index 1, the first UP reaches 0 and the second wraps to items.length - 1 = 8.
        assertEquals("up wraps to the last item", items.length - 1, FishingCanvas.selectedIndex);
        // The list may have scrolled when the selection wrapped to the end, so the row on screen
        // is counted from the first visible index.
        int first = FishingCanvas.listFirstIndex;
        // Item 6 (Help) sits 6 - first rows below the list top, and 10 pixels down lands inside
        // that row. For example, if first is 3, the tap goes 3 rows down.
        Emulator.tap(FishingCanvas.centerX, FishingCanvas.listTopY + (6 - first) * FishingCanvas.menuLineHeight + 10);
        Emulator.waitForScreen(9);
        assertEquals("Help", FishingCanvas.titleLabel.toString());
    }
}
