/*
 * A single shared holder of the MIDlet's settings, with a sound player and a timer that are each
 * created on first use. Callers get the instance through getInstance and read or write plain
 * fields through getters and setters; no value is checked. SoundPlayer copies the sound flag when
 * it is built, so setSoundOn must run before the first getSoundPlayer call to affect that player.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Settings shared by the whole MIDlet. GameMidlet fills them before the Router is built.
 */
public final class Platform {
    private static Platform instance;
    private static SoundPlayer soundPlayer;
    private static Timer timer;
    private int width, height, volume, frameDelay, startLevel;
    private boolean fullScreen, soundOn, showHelp, debugMode;
    private String helpText, credits, storeName;
    private Font font;

    /**
     * Every call after the first returns the same object, so a setting written anywhere is seen
     * everywhere.
     */
    public static Platform getInstance() {
        if (instance == null) {
            instance = new Platform();
        }
        return instance;
    }

    /** Made on first use, so it starts with the soundOn value set by then. */
    public static SoundPlayer getSoundPlayer() {
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer();
        }
        return soundPlayer;
    }

    /**
     * One timer is shared; Router's loop calls its sync after each frame.
     */
    public static Timer getTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        return timer;
    }

    public final int getWidth() { return width; }
    public final void setWidth(int w) { width = w; }
    public final int getHeight() { return height; }
    public final void setHeight(int h) { height = h; }
    /**
     * Integer halves: a width of 241 gives a centre of 120.
     */
    public final int getCenterX() { return width / 2; }
    public final int getCenterY() { return height / 2; }
    public final boolean isFullScreen() { return fullScreen; }
    public final void setFullScreen(boolean b) { fullScreen = b; }
    public final boolean isSoundOn() { return soundOn; }
    public final void setSoundOn(boolean b) { soundOn = b; }
    public final int getVolume() { return volume; }
    public final void setVolume(int v) { volume = v; }
    public final boolean isShowHelp() { return showHelp; }
    public final void setShowHelp(boolean b) { showHelp = b; }
    public final int getFrameDelay() { return frameDelay; }
    /**
     * In milliseconds; Router sleeps this long on each loop pass while paused.
     */
    public final void setFrameDelay(int ms) { frameDelay = ms; }
    public final String getHelpText() { return helpText; }
    public final void setHelpText(String s) { helpText = s; }
    public final String getCredits() { return credits; }
    public final void setCredits(String s) { credits = s; }
    public final String getStoreName() { return storeName; }
    public final void setStoreName(String s) { storeName = s; }
    public final int getStartLevel() { return startLevel; }
    public final void setStartLevel(int l) { startLevel = l; }
    public final Font getFont() { return font; }
    public final void setFont(Font f) { font = f; }
    public final boolean isDebugMode() { return debugMode; }
    public final void setDebugMode(boolean b) { debugMode = b; }

    /** No device here swaps its soft keys. */
    public final boolean isSoftKeysSwapped() { return false; }

    /** The more-games page is shown on exit. */
    public final boolean isMoreGamesEnabled() { return true; }
}
