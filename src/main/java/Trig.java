/**
 * Sine and cosine in 16.16 fixed point: angles are radians scaled by 65536
 * (pi/2 = 102943, 2*pi = 411774), results are scaled the same way.
 */
final class Trig {
    static int sin(int angle) {
        return (int) Math.floor(Math.sin(angle / 65536.0) * 65536.0 + 0.5);
    }

    static int cos(int angle) {
        return (int) Math.floor(Math.cos(angle / 65536.0) * 65536.0 + 0.5);
    }
}
