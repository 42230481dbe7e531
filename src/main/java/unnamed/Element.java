package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A piece of a row or a row itself; x and y are relative to the widget that paints it. */
public class Element {
    public int x, y, width, height, color, kind;
    public String text;
    public Font font;
    public Widget parent;

    public Element() {
    }

    public Element(int color, String text, Font font) {
        this.color = color;
        this.text = text;
        this.font = font;
        lines(null);
    }

    // Draws the lines of text (split at '\n'), or measures them when g is null.
    private void lines(Graphics g) {
        int s = 0, n = 0, e, h = font.getHeight();
        do {
            e = text.indexOf('\n', s);
            if (e < 0) {
                e = text.length();
            }
            if (g != null) {
                g.drawSubstring(text, s, e - s, x, y + n * h, 20);
            } else if (font.substringWidth(text, s, e - s) > width) {
                width = font.substringWidth(text, s, e - s);
            }
            n++;
            s = e + 1;
        } while (s <= text.length());
        if (g == null) {
            height = n * h;
        }
    }

    public void paint(Graphics g) {
        if (text != null) {
            g.setColor(color);
            g.setFont(font);
            lines(g);
        }
    }

    public void paint(Graphics g, int dy) {
        y += dy;
        paint(g);
        y -= dy;
    }

    public void paintFocused(Graphics g) {
        // A link inside a block is marked yellow, a whole row light blue.
        g.setColor(parent instanceof TextBlock ? 0xFFD966 : 0xE6F0FA);
        g.fillRect(x, y, width, height);
        paint(g);
    }

    public void paintStatic(Graphics g) {
        paint(g);
    }

    public void paintFocusedStatic(Graphics g) {
        paintFocused(g);
    }

    public void onShow() {
    }

    public void onHide() {
    }
}
