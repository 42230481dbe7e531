package unnamed;

import javax.microedition.lcdui.Graphics;

/** A list row holding a text block (kind 1 pager, 2 empty hint). */
public final class RankItem extends Element {
    public TextBlock block;

    /** The block takes the row's width less its padding; the row takes the block's height. */
    public final void setBlock(TextBlock b) {
        block = b;
        b.width = width - 2 * b.padding;
        height = b.height;
    }

    public final void paint(Graphics g) {
        block.x = x;
        block.y = y;
        block.paint(g);
    }
}
