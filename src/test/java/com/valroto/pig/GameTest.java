/*
 * Shares one GameScreen across tests that run in name order. Each test starts from the screen and
 * menu selection the previous one left, so running one alone or renaming them breaks the chain.
 * Keys go through the Emulator, and each step is checked by reading game.mode.
 */
package com.valroto.pig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.GameEngine;
import unnamed.Platform;
import unnamed.Router;
import unnamed.TextPager;

/**
 * Start, menu, help and about, story, pause, score submission and exit through the running MIDlet,
 * in the order a player meets them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
    static GameScreen game;

    @BeforeClass
    public static void boot() throws Exception {
        start();
        game = (GameScreen) Router.getScene();
    }

    @Test
    public void a_splashAsksForSoundThenLogosLeadToMenu() throws Exception {
        assertEquals(0, game.mode);
        Thread.sleep(600);
        // LEFT_SOFT on the splash's sound prompt must turn the sound player's enabled flag on.
        key(LEFT_SOFT);
        assertTrue((Boolean) field(Platform.getSoundPlayer(), "enabled"));
        waitFor("menu", () -> game.mode == 1);
    }

    @Test
    public void b_helpAndAboutScrollAndGoBack() throws Exception {
        // Three DOWN from the first menu item reach help; after going back, one more DOWN reaches
        // the credits.
        for (int i = 0; i < 3; i++) {
            key(DOWN);
        }
        key(FIRE);
        assertEquals(6, game.mode);
        assertEquals(Platform.getInstance().getHelpText(), field(game.dialog, "text"));
        // Help opens at its top, and one DOWN scrolls it.
        assertFalse(game.dialog.canScrollUp());
        key(DOWN);
        assertTrue(game.dialog.canScrollUp());
        key(RIGHT_SOFT);
        assertEquals(1, game.mode);
        key(DOWN);
        key(FIRE);
        assertEquals(Platform.getInstance().getCredits(), field(game.dialog, "text"));
        key(RIGHT_SOFT);
        assertEquals(1, game.mode);
    }

    @Test
    public void c_newGameTellsTheStoryThenPlaysAndPauses() throws Exception {
        // Four UP return the menu to its first item, which lists a single entry in mode 2 before
        // the story.
        for (int i = 0; i < 4; i++) {
            key(UP);
        }
        key(FIRE);
        assertEquals(2, game.mode);
        assertEquals(1, ((String[]) field(game, "items")).length);
        key(FIRE);
        assertEquals(3, game.mode);
        assertEquals(Background.storyTexts[0], field(game.dialog, "text"));
        key(FIRE);
        assertEquals(Background.storyTexts[1], field(game.dialog, "text"));
        key(FIRE);
        assertEquals(4, game.mode);
        key(RIGHT_SOFT);
        assertEquals(5, game.mode);
        key(FIRE);
        assertEquals(4, game.mode);

        GameMidlet.getInstance().pauseApp();
        // The first sleep lets the running frame finish; tick must then stay the same for 300 ms
        // while paused and change again once startApp resumes the loop.
        Thread.sleep(100);
        Object tick = field(field(game, "stage"), "tick");
        Thread.sleep(300);
        assertEquals(tick, field(field(game, "stage"), "tick"));
        GameMidlet.getInstance().startApp();
        waitFor("the loop to run again", () -> !tick.equals(field(field(game, "stage"), "tick")));
    }

    @Test
    public void d_scoreGoesToServerAfterTheTrafficPrompt() throws Exception {
        Stage stage = (Stage) field(game, "stage");
        // 40 points and then four lost lives end the game with result 2 in mode 21. DOWN and FIRE
        // there open the mode 8 prompt, and its LEFT_SOFT sends the score and returns to mode 21
        // once loadResult is 0.
        stage.addScore(40);
        for (int i = 0; i < 4; i++) {
            stage.loseLife(1);
        }
        assertEquals(21, game.mode);
        assertEquals(2, game.getResult());
        key(DOWN);
        key(FIRE);
        assertEquals(8, game.mode);
        key(LEFT_SOFT);
        waitFor("the server's answer", () -> game.getLoadResult() == 0);
        assertEquals(21, game.mode);
    }

    @Test
    public void e_exitAfterGoingOnlineEndsTheSession() throws Exception {
        key(UP);
        key(FIRE);
        assertEquals(1, game.mode);
        key(UP);
        key(FIRE);
        assertTrue(game.getExitConfirm());
        // The score upload opened a session, so confirming exit here clears it before the MIDlet
        // ends.
        assertTrue(GameEngine.session != null);
        key(LEFT_SOFT);
        assertNull(GameEngine.session);
        waitFor("the MIDlet to end", () -> destroyed());
    }
}
