/*
 * Builds an 11-point fishing-line path in 3D from a start point, a pitch angle, a side offset and
 * a bend, then projects it to the screen through Perspective. The static angle and sideOffset are
 * shared and changed by steer, by swing and by reset. oscillate animates bend, and steer is the
 * call that recomputes the points and must run before draw shows new values.
 */
import javax.microedition.lcdui.Graphics;

final class Trajectory {
    /**
     * Static, so the length, angle and offset are shared by every instance.
     */
    static int len = 150;  // trajectory length
    static int angle = 51471; // current angle
    static int sideOffset = 0; // horizontal start offset
    static int y0 = 60, z0 = 50;  // trajectory start point
    /**
     * World coordinates of the 11 points; screenX and screenY hold their projections.
     */
    int[] x, y, z;
    int[] screenX, screenY;

    int swingStep = -128; // swing animation speed and direction
    int bend = 0;   // current bend
    int bendStep = 10; // bend step
    /**
     * Trajectory of 11 points
     */
    Trajectory() {
        x = new int[11];
        y = new int[11];
        z = new int[11];

        screenX = new int[11];
        screenY = new int[11];

        reset();
        computePoints(0);
    }

    private void computePoints(int offsetY) {
        // 150/11 = 13 units per segment in integer division.
        int segmentLength = len / 11;
        x[0] = sideOffset;
        y[0] = y0 + offsetY;
        z[0] = z0;

        int segmentAngle = angle;
        
        for (int a = 1; a < 11; a++) {
            x[a] = x[a - 1];
            // The x coordinate stays at sideOffset; each step moves y and z by the segment length
            // times the sine and cosine of the running angle, shifted down by 16 bits.
            y[a] = y[a - 1] + (segmentLength * Trig.sin(segmentAngle) >> 16);
            z[a] = z[a - 1] + (segmentLength * Trig.cos(segmentAngle) >> 16);
            // The turn grows with the step index and doubles after step 7, so the path curves
            // hardest near its end. With bend 10, step 1 adds 110 and step 8 adds 1760.
            segmentAngle += 11 * a * ((a > 7) ? 2 * bend : bend);
        }
        for (int a = 0; a < 11; a++) {
            screenX[a] = Perspective.projectX(x[a], z[a]);
            screenY[a] = Perspective.projectY(y[a], z[a]);
        }
    }

    final void resetBend() {
        bend = 0;
    }

    final void oscillate(int ms) {
        bend += bendStep * (ms >> 2);
        // The upper limit on bend shrinks as angle nears 102943. At angle 51471 it is
        // 50*51472/102943 = 25.
        int maxBend = 50 * (102943 - angle) / 102943;
        if (bendStep > 0) {
            if (bend > maxBend) {
                bend = maxBend;
                bendStep = -10;
            }
        } else {
            if (bend < 0) {
                bend = 0;
                // Bend falls back to zero at step 10 and then rises again at step 20, twice as
                // fast.
                bendStep = 20;
            }
        }
    }

    /**
     * Draws the trajectory as shaded line segments, wider near the start,
     * and marks its end point
     */
    public final void draw(Graphics g) {
        g.setClip(0, 0, FishingCanvas.screenWidth, FishingCanvas.screenHeight);

        int yprev, ycurr;
        for (int a = 1; a < 11; a++) {
            yprev = screenY[a - 1];
            ycurr = screenY[a];

            // The first two segments are drawn five pixels wide in three greys, the middle ones
            // three wide, and the last narrows to a point.
            if (a <= 2) {
                g.setColor(0x666666);
                g.drawLine(screenX[a - 1] - 2, yprev, screenX[a] - ((a < 2) ? 2 : 1), ycurr);
                g.drawLine(screenX[a - 1] + 2, yprev, screenX[a] + ((a < 2) ? 2 : 1), ycurr);
                g.setColor(0x999999);
                g.drawLine(screenX[a - 1] - 1, yprev, screenX[a] - 1, ycurr);
                g.drawLine(screenX[a - 1] + 1, yprev, screenX[a] + 1, ycurr);
                g.setColor(0xcccccc);
                g.drawLine(screenX[a - 1], yprev, screenX[a], ycurr);
            } else {
                if (a < 10) {
                    g.setColor(0x969090);
                    g.drawLine(screenX[a - 1] - 1, yprev, screenX[a] - 1, ycurr);
                    g.drawLine(screenX[a - 1] + 1, yprev, screenX[a] + 1, ycurr);
                    g.setColor(0xcccccc);
                    g.drawLine(screenX[a - 1], yprev, screenX[a], ycurr);
                } else {
                    g.setColor(0x999999);
                    g.drawLine(screenX[a - 1] - 1, yprev, screenX[a], ycurr);
                    g.drawLine(screenX[a - 1] + 1, yprev, screenX[a], ycurr);
                    g.setColor(0xcccccc);
                    g.drawLine(screenX[a - 1], yprev, screenX[a], ycurr);
                }
            }
        }

        g.setColor(0xffffff);
        // Single white pixel on the end point.
        g.fillRect(screenX[10], screenY[10], 1, 1);
    }

    public final void steer(int dt, int keys, int offsetY) {
        if ((keys & 0x201) != 0) { // up
            // Angle changes by 205887*(dt/2)/1000 per call, clamped to -12867..102943. dt = 40
            // gives 4117.
            angle += 205887 * (dt >> 1) / 1000;
            if (angle > 102943) {
                angle = 102943;
            }
        }
        if ((keys & 0x8002) != 0) { // down
            angle -= 205887 * (dt >> 1) / 1000;
            if (angle < -12867) {
                angle = -12867;
            }
        }
        if ((keys & 0x804) != 0) { // left
            // The side offset moves dt/2 per call within -100..100.
            sideOffset -= (dt >> 1);
            if (sideOffset < -100) {
                sideOffset = -100;
            }
        }
        if ((keys & 0x2008) != 0) { // right
            sideOffset += (dt >> 1);
            if (sideOffset > 100) {
                sideOffset = 100;
            }
        }
        computePoints(offsetY);

    }

    final void reset() {
        angle = 51471;
        // The side offset returns to 50, not to the 0 of its initializer.
        sideOffset = 50;
        bend = 0;
    }

    final void resetDirection() {
        swingStep = -128;
    }

    final boolean isRising() {
        if (swingStep > 0) {
            return true;
        }
        return false;
    }

    /**
     * While swingStep is negative the angle drops by 128 per ms until it reaches -12867. There the
     * step turns positive and the angle climbs twice as fast, stopping at 51471, and isRising
     * reports the climb.
     */
    final void swing(int ms) {
        if (swingStep < 0) {
            angle += swingStep * ms;
            if (angle <= -12867) {
                swingStep = -swingStep;
                angle = -12867;
            }
        } else {
            angle += swingStep * 2 * ms;
            if (angle > 51471) {
                angle = 51471;
            }
        }
    }
}
