package unnamed;

/**
 * Handed to GameEngine.launch; the engine passes it the code of a newly unlocked achievement.
 */
public interface Callback {
    void normalize(String name);
}
