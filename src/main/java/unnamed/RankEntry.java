/*
 * A mutable holder for one entry's text, with no behaviour of its own.
 */
package unnamed;

public final class RankEntry {
    public String text;
}
