/*
 * Keeps child Elements in items and an index, selected, into sel(), and moves scrollOffset so the
 * selected row stays inside the widget's height. When scrolling is set, addRow and rebuild stack
 * rows by their heights; otherwise rows keep the y they were given. update turns arrow keys into
 * selection moves and passes FIRE, and in tabs mode each tab change, to owner.handleEvent. paint
 * clips to the widget, shifts by scrollOffset, paints only rows that overlap the window and adds a
 * scrollbar.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A list of rows. Rows are placed relative to the widget; a scrolling widget stacks them and
 * shows the window scrollOffset..scrollOffset + height, a static one (grid, tab bar) keeps their
 * own places.
 */
public class Widget extends Element {
    public Vector items = new Vector();
    /**
     * Index into sel(), which need not be items; -1 means no selection, and scrollIntoView clamps
     * it into range.
     */
    public int selected = -1;
    public Element focused;
    public boolean active = true;
    public Screen owner;
    public boolean scrollable;
    public boolean scrolling = true;
    public int lineStartX, lineEndX, scrollOffset, padding;
    boolean tabs;

    public Widget() {
        font = Theme.normalFont;
    }

    // The rows that selected indexes (a TextBlock's focusables).
    Vector sel() {
        return items;
    }

    public final void addRow(Element e) {
        e.parent = this;
        if (scrolling) {
            // Places the row under the current last one, so rows must be added in display order.
            e.y = total();
        }
        items.addElement(e);
    }

    private int total() {
        Element e = items.isEmpty() ? null : (Element) items.lastElement();
        return e == null ? 0 : e.y + e.height;
    }

    public final Element getSelected() {
        return selected >= 0 && selected < sel().size() ? (Element) sel().elementAt(selected) : null;
    }

    public final void select() {
        setSelectedIndex(0);
    }

    public final void setSelectedIndex(int i) {
        selected = i;
        if (i != -1) {
            scrollIntoView();
        }
    }

    public final void scrollIntoView() {
        int n = sel().size();
        // Clamps the selection: with 5 rows, 7 becomes 4 and -3 becomes 0; with no rows both
        // become -1.
        if (selected >= n) {
            selected = n - 1;
        }
        if (selected < 0) {
            selected = n > 0 ? 0 : -1;
        }
        Element e = getSelected();
        if (e != null && scrolling) {
            // Scrolls down just enough to show the row's bottom, then up to show its top, so a row
            // taller than the window shows its top; a row at y=80, 20 high, in a 60-high window at
            // offset 0 moves the offset to 40.
            if (e.y + e.height > scrollOffset + height) {
                scrollOffset = e.y + e.height - height;
            }
            if (e.y < scrollOffset) {
                scrollOffset = e.y;
            }
        }
    }

    public final void setWidth(int w) {
        width = lineEndX = w;
    }

    public final void setBounds(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        setWidth(w);
        height = h;
    }

    public final void rebuild() {
        if (scrolling) {
            int h = 0;
            for (int i = 0; i < items.size(); i++) {
                Element e = (Element) items.elementAt(i);
                e.y = h;
                h += e.height;
            }
            // Pulls the offset back after rows shrink or go: content 100 high in a 60-high window
            // caps it at 40, and content shorter than the window resets it to 0.
            if (scrollOffset > h - height) {
                scrollOffset = Math.max(0, h - height);
            }
        }
        if (selected >= 0) {
            scrollIntoView();
        }
    }

    /** Drops the selected row (its entry was deleted) and lays the rest out again. */
    public final void refresh() {
        if (getSelected() != null) {
            // Removes from items at the selected index and leaves selected as is; rebuild clamps
            // it if it now points past the end.
            items.removeElementAt(selected);
        }
        rebuild();
    }

    public void update() {
        int k = KeyState.keyCode, s = selected, o = s;
        if (k == Canvas.FIRE) {
            owner.handleEvent(this, k);
            return;
        }
        if (k == (tabs ? Canvas.LEFT : Canvas.UP)) {
            s--;
        } else if (k == (tabs ? Canvas.RIGHT : Canvas.DOWN)) {
            s++;
        }
        if (s != o) {
            selected = s;
            scrollIntoView();
            // Compared after scrollIntoView has clamped, so LEFT on the first tab sends no event.
            if (tabs && selected != o) {
                owner.handleEvent(this, k);
            }
        }
    }

    public void paint(Graphics g) {
        focused = active ? getSelected() : null;
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, width, height);
        g.translate(x, y - scrollOffset);
        if (tabs && selected >= 0) {
            // Tabs split the width inside the padding equally: width 240, padding 10 and 4 tabs
            // give 55 each, so tab 2 is highlighted from x=120.
            int w = (width - 2 * padding) / items.size();
            g.setColor(active ? 0x59A9DE : 0xC8E0F4);
            g.fillRect(padding + selected * w, 0, w, height);
        }
        g.setFont(font);
        for (int i = 0; i < items.size(); i++) {
            Element e = (Element) items.elementAt(i);
            if (e.y + e.height > scrollOffset && e.y < scrollOffset + height) {
                paintItem(e, g);
            }
        }
        g.translate(-x, scrollOffset - y);
        g.setClip(cx, cy, cw, ch);
        int t = total();
        if (scrollable && t > height) {
            g.setColor(0xB5B5B5);
            // The thumb scales with the content height t: height 100, t 400 and offset 200 draw a
            // 25-high thumb 50 below the top.
            g.fillRect(x + width - 3, y + scrollOffset * height / t, 3, height * height / t);
        }
    }

    public void paintItem(Element e, Graphics g) {
        e.paint(g);
    }
}
