/*
 * Keeps at most one MIDI player. Each play call closes the previous player, then builds, realizes
 * and starts a new one with the Platform volume and the given loop count. setEnabled(false) stops
 * current playback and makes later play calls do nothing.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays music resources while sound is on. Media errors are printed and ignored, as a device may
 * have no MIDI support.
 */
public final class SoundPlayer {
    /**
     * Read once at construction, so later Platform changes reach this player only through
     * setEnabled.
     */
    private boolean enabled = Platform.getInstance().isSoundOn();
    private javax.microedition.media.Player player;

    public final void setEnabled(boolean on) {
        enabled = on;
        if (!on) {
            stop();
        }
    }

    public final void play(String path, int loops) {
        if (!enabled) {
            return;
        }
        stop();
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            player.realize();
            VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
            if (volume != null) {
                volume.setLevel(Platform.getInstance().getVolume());
            }
            player.setLoopCount(loops);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stop() {
        try {
            if (player != null) {
                player.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when close fails, so the next play never reuses the old player.
        player = null;
    }
}
