/*
 * Plays one round through to a landed fish on the running canvas, then a second round whose line
 * breaks, reading GameScene's state, FishingLine's fields and the high-score table along the way.
 * As the waits name them, state 1 is aiming, 3 is the hook on the water, 5 is the fight and 6 is
 * the landed fish.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 5: aim, cast, wait, bite, strike, fight and land a fish (GameScene, FishingLine, Trajectory). */
public class FishingTest {
    /**
     * Goes from the main menu through screens 17 and 19 to the game screen 3, and returns once the
     * scene is aiming.
     */
    static GameScene toTheWater() {
        Emulator.startToMenu();
        Emulator.choose(Emulator.text(1));
        Emulator.waitForScreen(17);
        Emulator.choose(Emulator.text(19));
        Emulator.waitForScreen(19);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForScreen(3);
        Emulator.waitUntil("the aiming", () -> Emulator.game() != null && Emulator.game().state == 1);
        return Emulator.game();
    }

    /**
     * Unlike Emulator.press, which lets go after 250 ms, this keeps the key down for as long as
     * given.
     */
    static void hold(int keyCode, long ms) {
        GMidlet.canvas.keyPressed(keyCode);
        Emulator.sleep(ms);
        GMidlet.canvas.keyReleased(keyCode);
        Emulator.sleep(150);
    }

    @Test
    public void castWaitStrikeFightAndLandThenBreakTheLine() {
        FishingCanvas.registeredFlag = 1; // a registered copy: the catch pays coins
        GameScene game = toTheWater();

        hold(Emulator.LEFT, 600);
        int aim = Trajectory.sideOffset;
        assertTrue("left moves the aim", aim < 50);
        Emulator.press(Emulator.FIRE);
        Emulator.waitUntil("the cast", () -> game.line.casting);
        Emulator.waitUntil("the cast to land", () -> game.state == 3);
        assertTrue("cast out to " + FishingLine.lineLength, FishingLine.lineLength > 3000 && FishingLine.lineLength < 8000);
        // FishingLine.update never changes hookX, so the hook keeps the x it last took from the
        // rod tip before release.
        assertEquals(aim, game.line.hookX);
        // Once the hook is out, getHookY projects height 0 at lineLength, which startWaiting
        // copied into hookZ.
        assertEquals(Perspective.projectY(0, FishingLine.lineLength), game.line.getHookY());
        assertTrue("the float is on the water, below the horizon", game.line.getHookY() > Perspective.centerY);

        // Shortening the countdown brings the bite sooner.
        game.biteCountdown = 300;
        Emulator.waitUntil("a bite", () -> game.line.biting);
        Emulator.press(Emulator.DOWN);
        Emulator.waitUntil("the strike", () -> game.state == 5);
        int out = FishingLine.lineLength;
        // FishingLine.reelIn shortens the line by reelSpeed, 700 units a second. payOut lengthens
        // it at the same rate, up to maxLength 8000.
        hold(Emulator.FIRE, 600);
        assertTrue("fire reels in", FishingLine.lineLength < out);
        out = FishingLine.lineLength;
        hold(Emulator.UP, 600);
        assertTrue("up pays out line", FishingLine.lineLength > out);
        int coins = ShopPanel.money;
        GMidlet.canvas.keyPressed(Emulator.FIRE);
        while (game.state == 5) {
            game.gaugeLeft = Math.min(game.gaugeLeft, 60); // a steady hand: this is the landing, not the gauges
            game.gaugeRight = Math.min(game.gaugeRight, 60);
            Emulator.sleep(50);
        }
        GMidlet.canvas.keyReleased(Emulator.FIRE);
        assertEquals("landed", 6, game.state);
        // landCatch puts the line back to half of Trajectory.len.
        assertEquals(Trajectory.len / 2, FishingLine.lineLength);
        assertEquals(game.fishWeight, FishingCanvas.highScores[0]);
        assertEquals(game.fishType, FishingCanvas.highScoreTypes[0]);
        // The reward reaches ShopPanel.money because registeredFlag was set to 1 before the round.
        assertEquals(coins + game.coinReward, ShopPanel.money);
        assertTrue(game.coinReward >= 10);
        Emulator.sleep(2100);
        Emulator.press(Emulator.FIRE);
        Emulator.waitUntil("the next round", () -> game.state == 1);

        Emulator.press(Emulator.FIRE);
        Emulator.waitUntil("the cast to land", () -> game.state == 3);
        game.biteCountdown = 300;
        Emulator.waitUntil("a bite", () -> game.line.biting);
        Emulator.press(Emulator.DOWN);
        Emulator.waitUntil("the strike", () -> game.state == 5);
        int best = FishingCanvas.highScores[0];
        // A right gauge over 100 breaks the line. The hook floats again, and the score table keeps
        // the first catch, with slot 1 still empty.
        game.gaugeRight = 101;
        Emulator.waitUntil("the line to break", () -> game.state == 3);
        assertEquals("the hook floats again", Perspective.projectY(0, FishingLine.lineLength), game.line.getHookY());
        assertEquals(best, FishingCanvas.highScores[0]);
        assertEquals(0, FishingCanvas.highScores[1]);
    }
}
