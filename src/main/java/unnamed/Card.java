/*
 * Lays out an optional image at the left and a TextBlock that fills the remaining width, and
 * places that block again on every paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** An image on the left and a text block beside it. */
public final class Card extends Element {
    public TextBlock content;
    public int padding = 2;
    public boolean framed;
    private Image image;

    public Card() {
    }

    public Card(int y, int width) {
        this.y = y;
        this.width = width;
    }

    public final void setImage(Image img) {
        image = img;
    }

    private int imageWidth() {
        return image == null ? 0 : image.getWidth() + padding;
    }

    /**
     * Call this after setImage and after width is set. With width 200, padding 2, a 40-pixel image
     * and block padding 3, the block gets 200 - 4 - 42 - 6 = 148.
     */
    public final void setContent(TextBlock b) {
        content = b;
        b.width = width - 2 * padding - imageWidth() - 2 * b.padding;
        height = Math.max(image == null ? 0 : image.getHeight(), b.height) + 2 * padding;
    }

    public final void paint(Graphics g) {
        if (framed) {
            Theme.drawFrame(g, 0xB5B5B5, x + 1, y + 1, width - 2, height - 2);
        }
        if (image != null) {
            g.drawImage(image, x + padding, y + padding, 20);
        }
        // content must be set before the first paint.
        content.x = x + padding + imageWidth();
        content.y = y + padding;
        content.paint(g);
    }
}
