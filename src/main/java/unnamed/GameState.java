/*
 * Holds one public number, nextState, which starts at -1.
 */
package unnamed;

public final class GameState {
    public int nextState = -1;
}
