import javax.microedition.lcdui.Graphics;

final class Trajectory {
    static int len = 150;  // trajectory length
    static int alpha = 51471; // current alpha
    static int beta = 0; // horizontal start offset
    static int y0 = 60, z00 = 50;  // trajectory start point
    int[] x, y, z;
    int[] screenX, screenY;

    int swingStep = -128; // swing animation speed and direction
    int mv = 0;   // current move variation
    int mv_learn = 10; // move variation step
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
        int deltar = len / 11;
        x[0] = beta;
        y[0] = y0 + offsetY;
        z[0] = z00;

        int dalpha = alpha;
        
        for (int a = 1; a < 11; a++) {
            x[a] = x[a - 1];
            y[a] = y[a - 1] + (deltar * Trig.sin(dalpha) >> 16);
            z[a] = z[a - 1] + (deltar * Trig.cos(dalpha) >> 16);
            dalpha += 11 * a * ((a > 7) ? 2 * mv : mv);
        }
        for (int a = 0; a < 11; a++) {
            screenX[a] = Perspective.projectX(x[a], z[a]);
            screenY[a] = Perspective.projectY(y[a], z[a]);
        }
    }

    final void resetMv() {
        mv = 0;
    }

    final void changeMv(int mv_delta) {
        mv += mv_learn * (mv_delta >> 2);
        int mvm = 50 * (102943 - alpha) / 102943;
        if (mv_learn > 0) {
            if (mv > mvm) {
                mv = mvm;
                mv_learn = -10;
            }
        } else {
            if (mv < 0) {
                mv = 0;
                mv_learn = 20;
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
        g.fillRect(screenX[10], screenY[10], 1, 1);
    }

    public final void input(int dt, int skeys, int yTask) {
        if ((skeys & 0x201) != 0) { // up
            alpha += 205887 * (dt >> 1) / 1000;
            if (alpha > 102943) {
                alpha = 102943;
            }
        }
        if ((skeys & 0x8002) != 0) { // down
            alpha -= 205887 * (dt >> 1) / 1000;
            if (alpha < -12867) {
                alpha = -12867;
            }
        }
        if ((skeys & 0x804) != 0) { // left
            beta -= (dt >> 1);
            if (beta < -100) {
                beta = -100;
            }
        }
        if ((skeys & 0x2008) != 0) { // right
            beta += (dt >> 1);
            if (beta > 100) {
                beta = 100;
            }
        }
        computePoints(yTask);

    }

    final void reset() {
        alpha = 51471;
        beta = 50;
        mv = 0;
    }

    final void resetSwingDir() {
        swingStep = -128;
    }

    final boolean isSwUp() {
        if (swingStep > 0) {
            return true;
        }
        return false;
    }

    final void animateSwing(int mv_delta) {
        if (swingStep < 0) {
            alpha += swingStep * mv_delta;
            if (alpha <= -12867) {
                swingStep = -swingStep;
                alpha = -12867;
            }
        } else {
            alpha += swingStep * 2 * mv_delta;
            if (alpha > 51471) {
                alpha = 51471;
            }
        }
    }
}
