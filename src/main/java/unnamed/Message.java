/*
 * Plain holder of one message: its id, title, time, body text and an integer handled value.
 */
package unnamed;

public final class Message {
    public String id, title, time, body;
    public int handled;
}
