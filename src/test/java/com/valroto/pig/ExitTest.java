/*
 * Drives the running MIDlet from the splash to the menu and opens the exit prompt. It cancels the
 * prompt, reopens and confirms it, checks the page shown as mode 9, and then uses the right soft
 * key there to end the MIDlet.
 */
package com.valroto.pig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.Test;

import unnamed.Router;

/** Exit before going online: 退出 asks first, then the more-games page, whose 退出 quits. */
public class ExitTest {
    @Test
    public void exitAsksThenShowsMoreGamesThenQuits() throws Exception {
        start();
        GameScreen game = (GameScreen) Router.getScene();
        Thread.sleep(600);
        key(RIGHT_SOFT);
        waitFor("menu", () -> game.mode == 1);
        key(UP);
        key(FIRE);
        assertTrue(game.getExitConfirm());
        key(RIGHT_SOFT);
        assertFalse(game.getExitConfirm());
        assertEquals(1, game.mode);
        // The exit item is still selected, so FIRE reopens the prompt, which LEFT_SOFT then
        // confirms.
        key(FIRE);
        key(LEFT_SOFT);
        assertEquals(9, game.mode);
        assertTrue(field(field(game, "textPager"), "text").toString().startsWith("更多精彩游戏"));
        assertFalse(destroyed());
        key(RIGHT_SOFT);
        waitFor("the MIDlet to end", () -> destroyed());
    }
}
