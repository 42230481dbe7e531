/*
 * Plain holder of an item's name, description, points, reward and unlocked flag.
 */
package unnamed;

public final class ItemInfo {
    public String name, description;
    public int points, reward;
    public boolean unlocked;
}
