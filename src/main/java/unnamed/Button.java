package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A button: a screen widget (focused while editing) or a row of a grid (focused when selected). */
public final class Button extends Widget {
    public int alignment = 2;
    public boolean enabled = true, editing;

    public Button(String text, Font font, int width) {
        this.text = text;
        this.font = font;
        this.width = width;
        height = font.getHeight() + 6;
    }

    public final void paint(Graphics g) {
        boolean f = editing || parent != null && parent.focused == this;
        g.setColor(f ? 0x3296D4 : 0xE8F0F8);
        g.fillRect(x, y, width, height);
        g.setColor(!enabled ? 0x999999 : f ? 0xFFFFFF : 0);
        g.setFont(font);
        g.drawString(text, alignment == 2 ? x + width / 2 : x, y + (height - font.getHeight()) / 2, alignment == 2 ? 17 : 20);
    }
}
