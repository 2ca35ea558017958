import java.lang.reflect.Field;

import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator, headless, in this JVM (RMS in memory), and
 * plays it with keys and the pointer as a player would.
 */
final class Emulator {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static void start() {
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "360", "640", "GMidlet"});
        waitUntil("the canvas is up", () -> GMidlet.canvas != null && step() > 0);
    }

    static int screen() {
        return intField("screenState");
    }

    static int step() {
        return intField("stateStep");
    }

    static Object field(String name) {
        try {
            Field f = FishingCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(GMidlet.canvas);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int intField(String name) {
        return ((Integer) field(name)).intValue();
    }

    static void press(int keyCode) {
        GMidlet.canvas.keyPressed(keyCode);
        sleep(250);
        GMidlet.canvas.keyReleased(keyCode);
        sleep(250);
    }

    static void tap(int x, int y) {
        GMidlet.canvas.pointerPressed(x, y);
        sleep(250);
        GMidlet.canvas.pointerReleased(x, y);
        sleep(250);
    }

    static void waitForScreen(int screen) {
        waitUntil("screen " + screen + " (now " + screen() + ")", () -> screen() == screen && step() > 0);
    }

    interface Condition {
        boolean holds();
    }

    static void waitUntil(String what, Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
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
