package unnamed;

/** The message the detail panel shows, and the tab it came from (0 mine, 1 system). */
public final class Selection {
    public static Message message;
    public static int tab;
}
