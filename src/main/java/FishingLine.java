import javax.microedition.lcdui.Graphics;

/**
 * The fishing line: the hook hangs at the rod tip, is cast from there, floats
 * on the water while the player waits for a bite, and is wound in or paid out
 * while a fish fights. World units are those of Trajectory and Perspective.
 */
final class FishingLine {
    /**
     * Static, so every line shares one length. reset and landCatch set it back to half the rod's
     * length, and the tests read it straight from the class.
     */
    static int lineLength = Trajectory.len / 2; // how far out (depth z) the hook is
    static final int maxLength = 8000;
    static final int castSpeed = 2000; // units per second when the hook leaves the tip
    static final int gravity = 1000; // units per second per second
    static final int reelSpeed = 700; // units per second of winding

    boolean biting = false;
    boolean casting = false;
    Trajectory rod;
    int hookX, hookY, hookZ; // the hook in world units, y and z in 16.16
    int speedY, speedZ;
    int lastAngle;
    boolean released = false;
    boolean landed = false;
    boolean out = false; // the hook is on the water

    FishingLine(Trajectory rod) {
        this.rod = rod;
        reset();
    }

    /**
     * The hook hangs at the rod tip
     */
    final void reset() {
        biting = false;
        casting = false;
        released = false;
        landed = false;
        out = false;
        lineLength = Trajectory.len / 2;
        hangAtTip();
    }

    private void hangAtTip() {
        hookX = rod.x[10];
        // The hook hangs 10 units below the tip. y and z are shifted into 16.16 fixed point, while
        // x stays in whole units.
        hookY = (rod.y[10] - 10) << 16;
        hookZ = rod.z[10] << 16;
    }

    /**
     * The forward swing takes the hook along until the rod stops rising
     */
    final void startCast() {
        casting = true;
        released = false;
        // MIN_VALUE makes the first update after this always ride the tip and record the rod's
        // angle.
        lastAngle = Integer.MIN_VALUE;
        hangAtTip();
    }

    final boolean hasLanded() {
        return landed;
    }

    /**
     * The hook floats where the line is out
     */
    final void startWaiting() {
        casting = false;
        landed = false;
        out = true;
        // On the water the hook sits at height 0, as far out as the line is long.
        hookY = 0;
        hookZ = lineLength << 16;
    }

    /**
     * The fish takes the bait
     */
    final void hook() {
        biting = false;
    }

    final void reelIn(int ms) {
        // At 700 units a second a 16 ms frame winds in 11 units. The integer division drops the
        // rest, so a 1 ms step winds in nothing.
        lineLength -= reelSpeed * ms / 1000;
        hookZ = lineLength << 16;
    }

    final void payOut(int ms) {
        lineLength = Math.min(maxLength, lineLength + reelSpeed * ms / 1000);
        hookZ = lineLength << 16;
    }

    /**
     * The fish is out of the water, hanging at the boat
     */
    final void landCatch() {
        out = false;
        lineLength = Trajectory.len / 2;
    }

    final void update(int ms) {
        if (!casting) {
            if (!out) {
                hangAtTip();
            }
            return;
        }
        if (!released) {
            // While the rod is still rising, the hook rides the tip. The first update where the
            // angle does not grow releases it with that angle's direction.
            if (Trajectory.angle > lastAngle) {
                lastAngle = Trajectory.angle;
                hangAtTip();
                return;
            }
            released = true;
            speedY = castSpeed * Trig.sin(Trajectory.angle);
            speedZ = castSpeed * Trig.cos(Trajectory.angle);
        }
        // Dividing by 1000 before multiplying by ms keeps the product inside int range.
        hookY += speedY / 1000 * ms;
        hookZ += speedZ / 1000 * ms;
        // (1000 << 16) / 1000 is 65536, one unit in 16.16 per ms, so the upward speed falls by
        // 1000 units a second every second.
        speedY -= (gravity << 16) / 1000 * ms;
        // The cast ends when the hook reaches the water (y at or below 0) or maxLength. The line
        // length is then capped at 8000.
        if (hookY <= 0 || (hookZ >> 16) >= maxLength) {
            lineLength = Math.min(maxLength, hookZ >> 16);
            casting = false;
            landed = true;
        }
    }

    final int getHookX() {
        return Perspective.projectX(hookX, hookZ >> 16);
    }

    final int getHookY() {
        // While the hook is out, the float is drawn at water height whatever hookY holds.
        return Perspective.projectY(out ? 0 : hookY >> 16, hookZ >> 16);
    }

    /**
     * Draws the line from the rod tip to the hook, and the float on the hook
     */
    public final void draw(Graphics g) {
        int x = getHookX();
        int y = getHookY();
        drawLine(g, x, y);
        g.setColor(biting ? 0xff2020 : 0xffffff);
        // A bite shows as a flat red 4 by 2 mark. Otherwise the float is a white 4 by 5 box.
        g.fillRect(x - 2, y - (biting ? 1 : 4), 4, biting ? 2 : 5);
    }

    /**
     * Draws the line from the rod tip down to a landed fish at the given height
     */
    public final void draw(Graphics g, int y) {
        // The line runs from the tip straight to the given height at the tip's own x.
        drawLine(g, rod.screenX[10], y);
    }

    private void drawLine(Graphics g, int x, int y) {
        // The clip goes back to the whole screen, so a clip left by earlier drawing cannot cut the
        // line.
        g.setClip(0, 0, FishingCanvas.screenWidth, FishingCanvas.screenHeight);
        g.setColor(0xe0e0e0);
        g.drawLine(rod.screenX[10], rod.screenY[10], x, y);
    }
}
