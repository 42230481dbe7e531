/*
 * Base class for a community page. It sizes itself to the full screen from Platform, paints a
 * white body under a blue 25 px title bar with a centred title, and paints its widgets in the
 * order they were added. Widgets added through addWidget get this screen as owner. update,
 * handleEvent, onBack and onPointerPressed do nothing here. onShow and onHide pass the call to
 * every widget.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A community page (or overlay): a 25 px title bar, the content, and a 25 px soft-key bar that
 * GameEngine paints.
 */
public class Screen {
    public int x, y, width, height, contentX, contentY, contentWidth, contentHeight;
    public String title;
    public Font titleFont = Theme.normalFont;
    public int tabIndex;
    public String[] softKeys = {"菜单", "上一级"};
    public Vector widgets = new Vector();
    public int scrollOffset;

    public Screen() {
        // The content area lies between the two 25 px bars: on a 240x320 screen it is 240 wide and
        // 270 high, starting at y 25.
        setLayout((byte) 5);
        contentX = x;
        contentY = y + 25;
        contentWidth = width;
        contentHeight = height - 50;
    }

    /** 1: an inset panel, 5: the whole screen. */
    public final void setLayout(byte layout) {
        width = Platform.getInstance().getWidth();
        height = Platform.getInstance().getHeight();
        x = y = 0;
        if (layout == 1) {
            // Example: a 240x320 screen gives x 12, y 40 and a 216x240 panel.
            x = width / 20;
            y = height / 8;
            width -= 2 * x;
            height -= 2 * y;
        }
    }

    public final void addWidget(Element e) {
        widgets.addElement(e);
        if (e instanceof Widget) {
            ((Widget) e).owner = this;
        }
    }

    /** Two tabs side by side inside padding; left/right switch them and raise an event. */
    public final Widget createTabBar(String a, String b, int x, int y, int w, int h, int padding) {
        Widget t = new Widget();
        t.tabs = true;
        t.scrolling = false;
        t.padding = padding;
        t.font = titleFont;
        t.setBounds(x, y, w, h);
        for (int i = 0; i < 2; i++) {
            Element e = new Element(0, i == 0 ? a : b, titleFont);
            // Each label is centred in its half of the padded width. With w 200, padding 10 and a
            // 30 px label, the second label sits at 10 + 90 + 30 = 130.
            e.x = padding + (w - 2 * padding) / 2 * i + ((w - 2 * padding) / 2 - e.width) / 2;
            e.y = (h - e.height) / 2;
            t.addRow(e);
        }
        t.selected = 0;
        addWidget(t);
        return t;
    }

    public void paint(Graphics g) {
        g.setClip(x, y, width, height);
        g.setColor(0xFFFFFF);
        g.fillRect(x, y, width, height);
        g.setColor(0x3296D4);
        g.fillRect(x, y, width, 25);
        if (title != null) {
            g.setColor(0xFFFFFF);
            g.setFont(titleFont);
            // Anchor 17 is TOP|HCENTER, and the y offset centres the font's height in the bar.
            g.drawString(title, x + width / 2, y + (25 - titleFont.getHeight()) / 2, 17);
        }
    }

    public void paintChildren(Graphics g) {
        // Load threads swap widgets while the screen paints.
        synchronized (widgets) {
            for (int i = 0; i < widgets.size(); i++) {
                ((Element) widgets.elementAt(i)).paint(g);
            }
        }
    }

    public void update() {
    }

    public void handleEvent(Object src, int action) {
    }

    public void onBack() {
    }

    public void onShow() {
        for (int i = 0; i < widgets.size(); i++) {
            ((Element) widgets.elementAt(i)).onShow();
        }
    }

    public void onHide() {
        for (int i = 0; i < widgets.size(); i++) {
            ((Element) widgets.elementAt(i)).onHide();
        }
    }

    public void onPointerPressed() {
    }
}
