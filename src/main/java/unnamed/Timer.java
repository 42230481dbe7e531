package unnamed;

/**
 * Frame pacing for the Router's loop.
 */
public final class Timer {
    private int frameTime = 50;
    private long last;

    public final void setFps(int fps) {
        frameTime = 1000 / fps;
    }

    /** Sleeps out what is left of the current frame. */
    final void sync() {
        sleep(last + frameTime - System.currentTimeMillis());
        last = System.currentTimeMillis();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms > 0 ? ms : 1);
        } catch (InterruptedException e) {
        }
    }
}
