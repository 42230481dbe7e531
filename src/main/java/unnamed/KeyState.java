package unnamed;

/** This tick's key (a Canvas game action, or 99/98 for the left/right soft key) and the last touch. */
public final class KeyState {
    public static int keyCode, pointerX, pointerY;
}
