package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Inline elements in lines. width is the text width; padding surrounds it on every side, so the
 * block takes width + 2 * padding and height includes the padding. selected indexes focusables.
 */
public final class TextBlock extends Widget {
    public Vector focusables = new Vector();
    public int gapX = 2, gapY = 2;
    public boolean wrapLines = true, highlight = true;
    private int lineX, lineY, lineH;

    Vector sel() {
        return focusables;
    }

    /** Starts a new line with the text. */
    public final Element addText(String text, int color) {
        if (!items.isEmpty()) {
            lineY += lineH + gapY;
            lineX = lineH = 0;
        }
        return addWrapped(text, color);
    }

    /** Continues the current line with the text. */
    public final Element addWrapped(String text, int color) {
        return addElement(new Element(color, text, font));
    }

    public final Element addElement(Element e) {
        // A block not yet given its width (laid out before its row) keeps the line whole.
        if (lineX > 0 && wrapLines && width > 0 && lineX + e.width > width) {
            lineY += lineH + gapY;
            lineX = lineH = 0;
        }
        e.x = padding + lineX;
        lineX += e.width + gapX;
        return place(e);
    }

    /** Places the element at the right end of the current line. */
    public final Element addRight(Element e) {
        e.x = padding + width - e.width;
        return place(e);
    }

    public final Element addRightText(String text, int color) {
        return addRight(new Element(color, text, font));
    }

    private Element place(Element e) {
        e.y = padding + lineY;
        e.parent = this;
        if (e.height > lineH) {
            lineH = e.height;
        }
        height = lineY + lineH + 2 * padding;
        items.addElement(e);
        return e;
    }

    public final void setText(String text) {
        items.removeAllElements();
        focusables.removeAllElements();
        selected = -1;
        lineX = lineY = lineH = 0;
        height = 2 * padding;
        if (text.length() > 0) {
            addText(text, 0);
        }
    }

    public final void paint(Graphics g) {
        if (highlight && active) {
            g.setColor(0xE6F0FA);
            g.fillRect(x, y, width + 2 * padding, height);
        }
        Element f = active ? getSelected() : null;
        g.translate(x, y);
        for (int i = 0; i < items.size(); i++) {
            Element e = (Element) items.elementAt(i);
            if (e == f) {
                e.paintFocused(g);
            } else {
                e.paint(g);
            }
        }
        g.translate(-x, -y);
    }
}
