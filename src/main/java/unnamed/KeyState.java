package unnamed;

/** This tick's key (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8, soft keys 99/98) and the last touch. */
public final class KeyState {
    public static int keyCode, pointerX, pointerY;
}
