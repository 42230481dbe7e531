/*
 * Builds a fresh GameScreen and Stage on level 0 before each test and drives play directly,
 * without the key loop. It calls Stage.update and handleInput with numeric input codes and runs
 * Wolf.update until a mode changes. Reflection (Emulator.field, Field.setLong) reads or forces
 * private lists, ammo and tick. Emulator.start is called once before any test, and g is an
 * off-screen 240x320 Graphics for paint and render.
 */
package com.valroto.pig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.field;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ButtonSprite;
import unnamed.Emulator;
import unnamed.Layout;
import unnamed.Wolf;

/** Levels, endless mode and the play rules, on a Stage owned by a GameScreen as the game joins them. */
public class PlayTest {
    static Graphics g;
    GameScreen game;
    Stage stage;

    @BeforeClass
    public static void boot() throws Exception {
        Emulator.start();
        g = Image.createImage(240, 320).getGraphics();
    }

    @Before
    public void level() {
        game = new GameScreen();
        stage = new Stage(game);
        stage.start(0);
    }

    private Vector list(String name) throws Exception {
        return (Vector) field(stage, name);
    }

    private Wolf wolf(int kind, int allies) throws Exception {
        Wolf w = new Wolf(kind, 2, stage);
        // setSize trims the wolf's carried list to allies entries, or pads it with nulls when it
        // holds fewer.
        Vector carried = (Vector) field(w, "items");
        carried.setSize(allies);
        w.paint(g);
        return w;
    }

    private void spawnNow() throws Exception {
        // Forces the private tick to 100 before update; the tests rely on each call spawning the
        // next row.
        java.lang.reflect.Field tick = Stage.class.getDeclaredField("tick");
        tick.setAccessible(true);
        tick.setLong(stage, 100);
        stage.update();
    }

    @Test
    public void rowsSpawnWolvesInTheLanesAndTheShooterMovesAndShoots() throws Exception {
        // Row 0 is a comma-separated list with one wolf per positive entry, so "0,2,0,1" spawns 2;
        // the first wolf's x must be one of Layout.LANE_X.
        String[] row = ((String) list("lines").elementAt(0)).split(",");
        stage.update();
        int wolves = 0;
        for (int i = 0; i < row.length; i++) {
            wolves += Integer.parseInt(row[i]) > 0 ? 1 : 0;
        }
        assertEquals(wolves, list("enemies").size());
        int x = (Integer) field(list("enemies").elementAt(0), "x");
        assertTrue(java.util.Arrays.toString(Layout.LANE_X).contains("" + x));

        int y = ((unnamed.Player) field(stage, "player")).getY();
        // Input 1024 held across one render must lower the player's y, and input 16384 then adds
        // exactly one projectile.
        stage.handleInput(1024, true);
        stage.render(g);
        stage.handleInput(1024, false);
        assertTrue(((unnamed.Player) field(stage, "player")).getY() < y);
        stage.handleInput(16384, true);
        assertEquals(1, list("projectiles").size());
    }

    @Test
    public void aShotKnocksOffTheLastAllyAndTheWolfFallsForPoints() throws Exception {
        // Both carrier kinds score 10 once, when they finish.
        for (int kind = 0; kind < 2; kind++) {
            Wolf w = wolf(kind, 1);
            int[] box = (int[]) ((unnamed.Ally) ((Vector) field(w, "items")).elementAt(0)).getBounds().clone();
            ButtonSprite shot = new ButtonSprite(0);
            shot.setMotion(box[0] + box[2] / 2, box[1] + box[3], -5, 0);
            assertTrue(shot.collideWith(w));
            assertEquals(3, shot.getState());
            assertEquals(1, w.getMode());
            while (w.getMode() != 3) {
                w.update();
            }
            // Stage is shared by both passes of the loop, so the score adds up: 10 after kind 0,
            // 20 after kind 1.
            assertEquals(10 * (kind + 1), stage.getScore());
        }
    }

    @Test
    public void carriersApplyTheirItemWhereTheyLand() throws Exception {
        int[] ammo = (int[]) field(stage, "ammo");
        for (int kind = 2; kind <= 6; kind++) {
            // Kinds 2 to 6 carry nothing and run until they leave mode 1; together they must add
            // one projectile, one of each ammo and 20 points.
            Wolf w = wolf(kind, 0);
            w.setMode(1);
            while (w.getMode() == 1) {
                w.update();
            }
        }
        assertEquals(1, list("projectiles").size());
        assertEquals(1, ammo[0]);
        assertEquals(1, ammo[1]);
        assertEquals(20, stage.getScore());
    }

    @Test
    public void starAndPoundSpendTheirAmmoAndTheBombRollsAlongTheGround() throws Exception {
        int[] ammo = (int[]) field(stage, "ammo");
        // With both ammo counts at 0, input 262144 adds no projectile; with one of each, 262144
        // and 524288 spend both.
        stage.handleInput(262144, true);
        assertEquals(0, list("projectiles").size());
        ammo[0] = ammo[1] = 1;
        stage.handleInput(262144, true);
        stage.handleInput(524288, true);
        assertEquals(0, ammo[0] + ammo[1]);
        // Index 1 is the projectile that 524288 added; it stays type 3 while rolling and ends as
        // type 6 with bounds.
        ButtonSprite bomb = (ButtonSprite) list("projectiles").elementAt(1);
        while (bomb.getType() == 3) {
            bomb.update();
        }
        assertEquals(6, bomb.getType());
        assertTrue(bomb.getBounds() != null);
    }

    @Test
    public void aCarrierThatReachesTheGroundWalksOffAndTheFourthLifeEndsTheLevel() throws Exception {
        Wolf w = wolf(0, 1);
        while (w.getMode() == 0) {
            w.update();
        }
        // A carrier left alone goes from mode 0 to 4 and costs one life when it leaves 4; three
        // more losses make four and end the level with result 2.
        assertEquals(4, w.getMode());
        while (w.getMode() == 4) {
            w.update();
        }
        assertEquals(1, field(stage, "lostLives"));
        assertEquals(-1, game.getResult());
        for (int i = 0; i < 3; i++) {
            stage.loseLife(1);
        }
        assertEquals(2, game.getResult());
        assertEquals(21, game.mode);
    }

    @Test
    public void theLevelEndsOnlyWhenAllRowsAreOutAndNoWolfIsLeftThenStaysUnlocked() throws Exception {
        int rows = list("lines").size();
        for (int i = 0; i < rows; i++) {
            spawnNow();
        }
        assertEquals(-1, game.getResult());
        list("enemies").removeAllElements();
        spawnNow();
        assertEquals(0, game.getResult());
        assertEquals(21, game.mode);

        // Nulling the cached instance makes getInstance build SaveData again, so unlocked level 1
        // is read back rather than taken from the old object.
        java.lang.reflect.Field saved = SaveData.class.getDeclaredField("instance");
        saved.setAccessible(true);
        saved.set(null, null);
        assertEquals(1, SaveData.getInstance().getUnlockedLevels()[1]);
        SaveData.getInstance().unlockLevel(9);
        assertEquals(9, SaveData.getInstance().getUnlockedLevels().length);
    }

    @Test
    public void endlessRowsRepeatAndTheLevelRisesWithTheScore() throws Exception {
        stage.setMode(1);
        stage.start(0);
        int rows = list("lines").size();
        for (int i = 0; i <= rows; i++) {
            spawnNow();
            list("enemies").removeAllElements();
        }
        // Endless mode reuses its rows: after rows + 1 spawns the list is the same size and the
        // level has not ended; 2500 points raise the level from 0 to 2.
        assertEquals(rows, list("lines").size());
        assertEquals(-1, game.getResult());
        assertEquals(0, stage.getLevel());
        stage.addScore(2500);
        assertEquals(2, stage.getLevel());
    }
}
