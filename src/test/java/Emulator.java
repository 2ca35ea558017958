import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator, headless, in this JVM (one start per JVM: surefire forks
 * one for each test class), and plays it with keys and the pointer as a player would.
 */
final class Emulator {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final int STAR = 42;

    /** Starts the MIDlet; RMS is in memory unless the arguments say otherwise. */
    static void start(String... args) {
        if (System.getProperty("wireless.messaging.sms.smsc") == null) {
            // Set only when absent, so a test that set the property before starting keeps its
            // value.
            System.setProperty("wireless.messaging.sms.smsc", "+4917000000"); // the README's SMS centre
        }
        // Four options go in front, the test's arguments in the middle, and the MIDlet class last.
        String[] all = new String[args.length + 5];
        all[0] = "--usesystemclassloader";
        all[1] = "--resizableDevice";
        // A 360 by 640 portrait screen. InviteTest and LandscapeTest count with these sizes.
        all[2] = "360";
        all[3] = "640";
        System.arraycopy(args, 0, all, 4, args.length);
        all[all.length - 1] = "GMidlet";
        Headless.main(all);
        waitUntil("the canvas is up", () -> GMidlet.canvas != null && step() > 0);
    }

    /** A first start: the language list, then the country list, then the title. */
    static void firstStart(int language) {
        start();
        // 28 is the language list, 29 the country list and 0 the title.
        waitForScreen(28);
        for (int i = 0; i < language; i++) {
            press(DOWN);
        }
        press(FIRE);
        waitForScreen(29);
        press(FIRE);
        waitForScreen(0);
    }

    /** From the title (sound off) through the splash to the main menu. */
    static void toMenu() {
        press(RIGHT_SOFT);
        waitForScreen(1);
        // FIRE is pressed only once the splash timer has run out.
        waitUntil("the splash", () -> FishingCanvas.splashTimer <= 0);
        press(FIRE);
        waitForScreen(2);
    }

    static void startToMenu() {
        firstStart(0);
        toMenu();
    }

    /** Picks the item with this text in the menu that is shown. */
    static void choose(String item) {
        int target = -1;
        // No break, so when two items share a text the last one is chosen.
        for (int i = 0; i < FishingCanvas.menuItems.length; i++) {
            if (item.equals(FishingCanvas.menuItems[i].toString())) {
                target = i;
            }
        }
        assertTrue(item + " is in the menu", target >= 0);
        while (FishingCanvas.selectedIndex != target) {
            press(DOWN);
        }
        press(FIRE);
    }

    static String text(int index) {
        return Texts.strings[index];
    }

    /** The lines of the text panel that is shown, run together. */
    static String panelText() {
        StringBuilder sb = new StringBuilder();
        for (BitmapFont line : FishingCanvas.listItems) {
            sb.append(line).append(' ');
        }
        // Runs of whitespace become one space, so wrapped lines compare as one sentence.
        return sb.toString().replaceAll("\\s+", " ").trim();
    }

    static int screen() {
        return (Integer) get("screenState");
    }

    static int step() {
        return (Integer) get("stateStep");
    }

    static GameScene game() {
        Scene scene = GMidlet.canvas.gameScreen;
        return scene == null ? null : scene.panel;
    }

    static Object get(String name) {
        try {
            // Private fields are looked up by name, so a renamed field fails only when the test
            // runs.
            Field f = FishingCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(GMidlet.canvas);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls one of FishingCanvas's own methods, private ones included. */
    static Object call(String name, Object... args) {
        for (Method m : FishingCanvas.class.getDeclaredMethods()) {
            // Only the name and argument count are matched, and the first match wins.
            // getDeclaredMethods returns methods in no fixed order.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    m.setAccessible(true);
                    return m.invoke(GMidlet.canvas, args);
                } catch (ReflectiveOperationException e) {
                    // InvocationTargetException is unwrapped, so the failure shows the method's
                    // own exception.
                    throw new AssertionError(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    static void press(int keyCode) {
        FishingCanvas canvas = GMidlet.canvas;
        canvas.keyPressed(keyCode);
        // The pauses let the game loop see the key down before it sees the release.
        sleep(250);
        canvas.keyReleased(keyCode);
        sleep(250);
    }

    static void tap(int x, int y) {
        GMidlet.canvas.pointerPressed(x, y);
        sleep(250);
        GMidlet.canvas.pointerReleased(x, y);
        sleep(250);
    }

    /** Waits for a screen to be set up and drawn: a key pressed before its paint would be lost. */
    static void waitForScreen(int screen) {
        waitUntil("screen " + screen, () -> screen() == screen && step() > 0);
        // After the state is reached, a further 300 ms lets the first paint happen.
        sleep(300);
    }

    interface Condition {
        boolean holds();
    }

    static void waitUntil(String what, Condition condition) {
        waitUntil(what, 15000, condition);
    }

    static void waitUntil(String what, long timeoutMs, Condition condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (screen " + screen() + ", step " + step() + ")");
            }
            sleep(50);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
