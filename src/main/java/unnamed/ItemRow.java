package unnamed;

import javax.microedition.lcdui.Graphics;

/** A list row holding a horizontal list. */
public final class ItemRow extends Element {
    public Widget list;

    public final void paint(Graphics g) {
        list.x = x;
        list.y = y;
        list.paint(g);
    }
}
