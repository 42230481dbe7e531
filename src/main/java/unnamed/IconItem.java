/*
 * A list element that draws one image with its top-left corner at its position. Its size comes
 * from the image and stays unset when the image is null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IconItem extends Element {
    private Image image;

    public IconItem(Image image) {
        this.image = image;
        if (image != null) {
            width = image.getWidth();
            height = image.getHeight();
        }
    }

    public final void paint(Graphics g) {
        if (image != null) {
            g.drawImage(image, x, y, 20);
        }
    }
}
