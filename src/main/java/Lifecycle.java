import javax.microedition.midlet.MIDlet;

/**
 * Keeps the MIDlet that is running, from startApp to destroyApp.
 */
final class Lifecycle {
    static MIDlet current = null;

    static void attach(MIDlet midlet) {
        current = midlet;
    }

    static void detach() {
        current = null;
    }
}
