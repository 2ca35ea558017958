/**
 * Projects a 3D point to screen pixels by scaling its x and y offsets around a fixed center and
 * dividing by depth z.
 */
final class Perspective {
    static int centerX = FishingCanvas.screenWidth / 2;
    static int centerY = FishingCanvas.screenHeight * 7 / 12;
    static int scale = 150;
    static int focusDepth = 150;

    static int projectX(int x, int z) {
        // At zero depth it multiplies by 1000 instead of dividing, e.g. x=10 gives
        // centerX+1500000.
        if (z == 0) {
            return centerX + scale * x * 1000;
        }

        return centerX + scale * x / z;
    }

    static int projectY(int y, int z) {
        if (z == 0) {
            return centerY - scale * (y - focusDepth) * 1000;
        }

        // Heights are measured from focusDepth and subtracted, so larger y lands higher on screen.
        return centerY - scale * (y - focusDepth) / z;
    }
}
