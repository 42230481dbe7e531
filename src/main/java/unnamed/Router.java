/*
 * A Canvas that runs the game loop and routes input. Each pass of run updates GameEngine when its
 * first screen slot is filled, or otherwise the current scene. It then repaints, waits for
 * painting to finish and syncs to the shared timer. paint and the input handlers test the same
 * slot. Key presses reach GameEngine as game-action codes stored in KeyState, or reach the scene
 * as bit masks; key releases go only to the scene and touches only to GameEngine.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import com.valroto.pig.GameMidlet;
import com.valroto.pig.MessageScene;

/**
 * The game canvas and its loop. Frames and keys go to the scene, or to GameEngine while the
 * community is open (GameEngine.screens[0] != null).
 */
public final class Router extends Canvas implements Runnable {
    // AppScreen declares no frame or key methods; the scenes are MessageScenes.
    private static MessageScene scene;
    /**
     * Static so exit can stop the loop; once it is false, run returns and the thread ends.
     */
    private static boolean running = true;
    private boolean paused;

    public Router(MIDlet midlet) {
        setFullScreenMode(Platform.getInstance().isFullScreen());
    }

    public static void setScene(AppScreen s) {
        scene = (MessageScene) s;
    }

    public static AppScreen getScene() {
        return scene;
    }

    public void run() {
        while (running) {
            // While paused the loop only sleeps, so neither update nor repaint runs until
            // pause(false).
            if (paused) {
                Timer.sleep(Platform.getInstance().getFrameDelay());
                continue;
            }
            try {
                if (GameEngine.screens[0] != null) {
                    GameEngine.update();
                } else if (scene != null) {
                    scene.update();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            repaint();
            // serviceRepaints blocks until paint finishes, so this loop's next update never
            // overlaps its own paint.
            serviceRepaints();
            Platform.getTimer().sync();
        }
    }

    public void pause(boolean on) {
        paused = on;
    }

    public static void switchTo(int track, int loops) {
        Platform.getSoundPlayer().play("/bbx/sound" + track + ".mid", loops);
    }

    public static void exit() {
        running = false;
        GameMidlet.quit();
    }

    protected void paint(Graphics g) {
        if (GameEngine.screens[0] != null) {
            GameEngine.paint(g);
        } else if (scene != null) {
            scene.render(g);
        }
    }

    protected void keyPressed(int code) {
        if (GameEngine.screens[0] != null) {
            // Soft keys -6 and -7 become 99 and 98. Other codes become game actions, or 0 when
            // getGameAction throws.
            KeyState.keyCode = code == -6 ? 99 : code == -7 ? 98 : action(code);
        } else if (scene != null) {
            scene.onKeyPressed(mask(code));
        }
    }

    protected void keyReleased(int code) {
        if (GameEngine.screens[0] == null && scene != null) {
            scene.handleKey(mask(code));
        }
    }

    protected void pointerPressed(int x, int y) {
        if (GameEngine.screens[0] != null) {
            KeyState.pointerX = x;
            KeyState.pointerY = y;
            GameEngine.pointerPressed();
        }
    }

    /** The game action of a key; the number keys 2, 4, 6, 8 and 5 stand for the arrows and fire. */
    private int action(int code) {
        switch (code) {
            case KEY_NUM2: return UP;
            case KEY_NUM4: return LEFT;
            case KEY_NUM6: return RIGHT;
            case KEY_NUM8: return DOWN;
            case KEY_NUM5: return FIRE;
        }
        try {
            return getGameAction(code);
        } catch (Exception e) {
            return 0;
        }
    }

    /** The bit mask the game tests for a device key; soft keys are MicroEmulator's -6 and -7. */
    private int mask(int code) {
        switch (code) {
            // Number keys 2, 8 and 5 are matched first and get their own masks. Keys 4 and 6 fall
            // through to action, which maps them to LEFT and RIGHT, giving 8 and 64.
            case -6: return 32768;
            case -7: return 65536;
            case KEY_NUM2: return 1024;
            case KEY_NUM8: return 2048;
            case KEY_NUM5: return 16384;
            case KEY_STAR: return 262144;
            case KEY_POUND: return 524288;
        }
        switch (action(code)) {
            case UP: return 4;
            case DOWN: return 256;
            case LEFT: return 8;
            case RIGHT: return 64;
            case FIRE: return 32;
        }
        return 0;
    }
}
