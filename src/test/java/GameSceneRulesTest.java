/*
 * Builds a GameScene apart from the running game, so setupRound, updateGauges and updateFight can
 * be called directly by reflection and their results read from its fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

/** GameScene's round set-up (kind, weight, verdict, bonus) and the arrows of the fight. */
public class GameSceneRulesTest {
    static GameScene game;

    @BeforeClass
    public static void start() {
        Emulator.firstStart(0);
        // The Scene wraps the live canvas, but this GameScene is not the one the game is showing.
        game = new GameScene(new Scene(GMidlet.canvas));
    }

    /**
     * Methods are matched by name only, unlike Emulator.call, so the first method found with that
     * name is invoked.
     */
    static void call(String name, Object... args) throws Exception {
        for (Method m : GameScene.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(game, args);
                return;
            }
        }
        throw new AssertionError("no method " + name);
    }

    @Test
    public void theSpotGivesTheKindsAndTheWeightGivesTheVerdict() throws Exception {
        // A fixed seed makes the 900 rounds repeat the same draws on each run.
        Scene.random = new Random(1);
        for (int spot : new int[] {0, 1, 8}) {
            LevelMenu.selected = spot;
            boolean[] seen = new boolean[4];
            for (int round = 0; round < 300; round++) { // at a fresh spot the best can be the base weight
                call("setupRound");
                int kind = game.fishType;
                seen[kind] = true;
                // fishTypes[spot] is a bit mask of the kinds a spot holds. With mask 5, for
                // example, only kinds 0 and 2 can come up.
                assertTrue("spot " + spot + " has kind " + kind, (LevelMenu.fishTypes[spot] & (1 << kind)) != 0);
                int weight = game.fishWeight;
                assertTrue(weight >= GameScene.minWeights[kind] && weight <= GameScene.maxWeights[kind]);
                // A weight under the low threshold gives string 34, over the high one 40, over the
                // mid one 38, and otherwise 36. Kind 2 takes the string just after. resultTier is
                // 0 for 34, 1 for 36, and 2 for the two upper verdicts.
                int verdict = weight < GameScene.lowThresholds[kind] ? 34 : weight > GameScene.highThresholds[kind] ? 40
                        : weight > GameScene.midThresholds[kind] ? 38 : 36;
                assertEquals(Texts.strings[verdict + (kind == 2 ? 1 : 0)], game.verdictLabel.toString());
                assertEquals(verdict == 34 ? 0 : verdict == 36 ? 1 : 2, game.resultTier);
                assertEquals(Texts.strings[97 + kind], game.fishTypeLabel.toString());
                assertEquals("Weight: " + weight + " g", game.weightLabel.toString());
            }
            // After 300 rounds every kind the mask allows must have come up, and no other kind.
            for (int kind = 0; kind < 4; kind++) {
                assertEquals("spot " + spot + " kind " + kind, (LevelMenu.fishTypes[spot] & (1 << kind)) != 0, seen[kind]);
            }
        }
    }

    @Test
    public void onlyARegisteredCopyEarnsABonusOfAtLeastTen() throws Exception {
        LevelMenu.selected = 8;
        FishingCanvas.registeredFlag = 0;
        call("setupRound");
        assertEquals(0, game.coinReward);
        assertEquals("", game.coinRewardLabel.toString());
        FishingCanvas.registeredFlag = 1;
        for (int round = 0; round < 50; round++) {
            call("setupRound");
            // The bonus uses integer division with a floor of 10: a weight of 400 with a factor of
            // 1 gives 8, which is raised to 10.
            int bonus = Math.max(10, game.fishWeight * GameScene.coinFactors[game.fishType] / 50);
            assertEquals(bonus, game.coinReward);
            assertEquals("Coins: +" + bonus, game.coinRewardLabel.toString());
        }
        FishingCanvas.registeredFlag = 0;
    }

    @Test
    public void theArrowKeyEasesTheLeftGaugeAndAnotherKeyRaisesIt() throws Exception {
        game.gaugeLeft = 50;
        game.gaugeRight = 50;
        game.arrowPhase = 0;
        // eventTimer is set high here and to 0 below, where the gauge event is meant to run.
        game.eventTimer = 100000;
        game.arrowDirection = 1; // right
        // With the same third argument, an arrow to the right takes gaugeLeft from 50 to 45 in 10
        // ms, and an arrow pointing up takes it back to 50.
        call("updateGauges", 10, 0, 0x2008);
        assertEquals(45, game.gaugeLeft);
        game.arrowDirection = 2; // up
        call("updateGauges", 10, 0, 0x2008);
        assertEquals(50, game.gaugeLeft);
        game.arrowDirection = -1; // no arrow: holding up eases the line
        // This time 0x201 is passed as the second argument, and with no arrow it takes gaugeRight
        // from 50 to 45.
        call("updateGauges", 10, 0x201, 0);
        assertEquals(45, game.gaugeRight);
        game.resultTier = 1; // a middle-sized fish late in the fight: the gauge event adds nothing
        game.eventTimer = 0;
        game.fightTime = 30000;
        call("updateGauges", 10, 0, 0);
        assertEquals(45, game.gaugeRight);
    }

    @Test
    public void holdingTheReelOrThePayOutKeySpeedsItUp() throws Exception {
        FishingLine.lineLength = 4000;
        game.eventTimer = 100000;
        game.arrowDirection = -1;
        for (int held : new int[] {0x10, 0x201}) {
            GameScene.framePeriod = 120;
            // framePeriod is reset to 120 before each key, so both keys start alike. Two 130 ms
            // updates with the key held bring it to 100, and one update with nothing held restores
            // 120.
            call("updateFight", 130, held, 0);
            call("updateFight", 130, held, 0);
            assertEquals(100, GameScene.framePeriod);
        }
        call("updateFight", 10, 0, 0);
        assertEquals(120, GameScene.framePeriod);
    }
}
