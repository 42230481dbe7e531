/*
 * Static helpers for the community pages: fonts, text wrapping, and pager and empty-hint rows
 * built as RankItems around a small-font TextBlock. Others format numbers and times, scale images,
 * draw gradient backgrounds and keep a record store of read message ids. writeMessage adds an id
 * only when readKeys does not already list it. deleteMessage removes a record by the record id
 * that readKeys maps to. Store errors are printed and otherwise ignored.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/** Fonts, drawing helpers, list rows and the store of read messages. */
public final class Theme {
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static final Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static final Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    private static final String STORE = "msgread";

    public static final void log(String s) {
        if (Platform.getInstance().isDebugMode()) {
            System.out.println(s);
        }
    }

    /** Breaks the text with '\n' so every line fits the width. */
    public static final String wrapText(String text, int width, Font font) {
        StringBuffer b = new StringBuffer();
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                w = 0;
            } else {
                // A break comes only after the line has some width, so a character wider than the
                // limit still gets a line of its own; an explicit newline resets the count.
                if (w > 0 && w + font.charWidth(c) > width) {
                    b.append('\n');
                    w = 0;
                }
                w += font.charWidth(c);
            }
            b.append(c);
        }
        return b.toString();
    }

    public static final Element createEmptyHint(int width, byte padding) {
        return createEmptyHint(width, padding, "暂无数据");
    }

    public static final Element createEmptyHint(int width, byte padding, String text) {
        // The block already has its width from row when the text is wrapped to it; setBlock then
        // runs again so the row takes the block's new height.
        RankItem r = row(width, padding, 2);
        r.block.addText(wrapText(text, r.block.width, smallFont), 0x808080);
        r.setBlock(r.block);
        return r;
    }

    /** Adds the pager row: the page, 上一页 when there is one before, 下一页 when one after (10 a page). */
    public static final void layoutPages(Widget list, int width, int total, int page) {
        // The padding is a fortieth of the given width, while the row itself takes the list's
        // width.
        RankItem r = row(list.width, width / 40, 1);
        TextBlock b = r.block;
        if (page > 1) {
            b.focusables.addElement(b.addWrapped("上一页", 0x59A9DE));
        }
        // (total + 9) / 10 rounds up: 25 items give 3 pages, and 下一页 appears while page * 10 is
        // below 25.
        b.addWrapped("第" + page + "/" + (total + 9) / 10 + "页", 0x808080);
        if (page * 10 < total) {
            b.focusables.addElement(b.addWrapped("下一页", 0x59A9DE));
        }
        b.select();
        r.setBlock(b);
        list.addRow(r);
    }

    private static RankItem row(int width, int padding, int kind) {
        RankItem r = new RankItem();
        r.kind = kind;
        r.width = width;
        TextBlock b = new TextBlock();
        b.padding = padding;
        b.font = smallFont;
        b.highlight = b.active = false;
        r.setBlock(b);
        return r;
    }

    /** yyyy-MM-dd HH:mm:ss to MM-dd HH:mm. */
    public static final String formatTime(String t) {
        // Strings shorter than 16 are returned unchanged; otherwise characters 5 to 15 are kept,
        // which drops the year and the seconds.
        return t.length() < 16 ? t : t.substring(5, 16);
    }

    public static final String formatValue(int v) {
        // Example: 123456 becomes 12.3万, with the one decimal truncated, not rounded; negative
        // values are shown as plain numbers.
        return v < 10000 ? String.valueOf(v) : v / 10000 + "." + v % 10000 / 1000 + "万";
    }

    /** Nearest-neighbour scaling; null stays null. */
    public static final Image scaleImage(Image src, int w, int h) {
        if (src == null) {
            return null;
        }
        int sw = src.getWidth(), sh = src.getHeight();
        int[] s = new int[sw * sh], d = new int[w * h];
        src.getRGB(s, 0, sw, 0, 0, sw, sh);
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                // Each target pixel takes the source pixel at the proportional position: scaling
                // 10 wide to 4, target column 3 reads source column 7.
                d[j * w + i] = s[j * sh / h * sw + i * sw / w];
            }
        }
        return Image.createRGBImage(d, w, h, true);
    }

    /** A vertical gradient from c1 at the top to c2 at the bottom. */
    public static final Image createBackground(int c1, int c2, int w, int h) {
        Image img = Image.createImage(w, h);
        Graphics g = img.getGraphics();
        for (int j = 0; j < h; j++) {
            int c = 0;
            // Blends the three 8-bit colour channels separately and carries no alpha bits.
            // Example: red from 0 to 255 with h 100 gives 127 at row 50.
            for (int s = 0; s < 24; s += 8) {
                int a = c1 >> s & 255;
                c |= a + ((c2 >> s & 255) - a) * j / h << s;
            }
            g.setColor(c);
            g.drawLine(0, j, w, j);
        }
        return img;
    }

    public static final void drawFrame(Graphics g, int color, int x, int y, int w, int h) {
        g.setColor(color);
        // drawRect covers width + 1 pixels, so w - 1 and h - 1 keep the frame inside w by h.
        g.drawRect(x, y, w - 1, h - 1);
    }

    public static final boolean hitTest(int px, int py, int x, int y, int w, int h) {
        // The right and bottom edges are excluded.
        return px >= x && py >= y && px < x + w && py < y + h;
    }

    /** The read messages: id -> Integer record id. */
    public static final Hashtable readKeys() {
        Hashtable t = new Hashtable();
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            RecordEnumeration en = rs.enumerateRecords(null, null, false);
            while (en.hasNextElement()) {
                int id = en.nextRecordId();
                // Each record holds one id as UTF-8 bytes; the table maps it back to its record id
                // for deleteMessage.
                t.put(new String(rs.getRecord(id), "UTF-8"), new Integer(id));
            }
            en.destroy();
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static final void writeMessage(String id) {
        // The whole store is read first, so an id already present is skipped, at the cost of a
        // full scan on each call.
        if (!readKeys().containsKey(id)) {
            try {
                RecordStore rs = RecordStore.openRecordStore(STORE, true);
                byte[] b = id.getBytes("UTF-8");
                rs.addRecord(b, 0, b.length);
                rs.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static final void deleteMessage(int recordId) {
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            rs.deleteRecord(recordId);
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
