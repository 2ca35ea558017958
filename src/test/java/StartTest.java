import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void firstStartShowsTheLanguageList() {
        Emulator.start();
        Emulator.waitForScreen(28);
        assertEquals(5, ((BitmapFont[]) Emulator.field("menuItems")).length);
    }
}
