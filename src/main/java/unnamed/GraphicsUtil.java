/*
 * Static helpers for the game. Images are loaded once per path and kept in a table until
 * clearCache empties it. Other helpers read whole resources into byte arrays, split strings, draw
 * bounded random numbers and test key masks and box overlap. The drawing calls skip a null image.
 * drawNumber lays out a number from an 11-cell image strip: it shifts the origin for the anchor,
 * then draws the cells left to right.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Resource, drawing and small helper functions shared by the game.
 */
public final class GraphicsUtil {
    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private static final Hashtable images = new Hashtable();
    private static final Random random = new Random();

    /** Cached by path; null when the resource is missing. */
    public static Image loadImage(String path) {
        // A failed load is not cached, so each later call for a missing path tries createImage
        // again and returns null again.
        Image img = (Image) images.get(path);
        if (img == null) {
            try {
                img = Image.createImage(path);
                images.put(path, img);
            } catch (Exception e) {
                return null;
            }
        }
        return img;
    }

    public static void clearCache() {
        images.clear();
    }

    /** The whole resource, or null when it cannot be read. */
    public static byte[] readResource(String path) {
        try {
            // A missing resource makes getResourceAsStream return null; the read then throws, and
            // the catch returns null.
            InputStream in = GraphicsUtil.class.getResourceAsStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Pieces between separators; a trailing empty piece is dropped. */
    public static String[] split(String s, String sep) {
        Vector v = new Vector();
        int start = 0, end;
        // Empty pieces between separators are kept: split("a,,b,", ",") gives "a", "", "b". Only
        // the trailing piece is lost, because start then equals the length.
        while ((end = s.indexOf(sep, start)) >= 0) {
            v.addElement(s.substring(start, end));
            start = end + sep.length();
        }
        if (start < s.length()) {
            v.addElement(s.substring(start));
        }
        String[] parts = new String[v.size()];
        v.copyInto(parts);
        return parts;
    }

    /** A value from min to max, both included. */
    public static int random(int min, int max) {
        // Shifting nextInt() right unsigned by one clears the sign bit, so the remainder is never
        // negative. Example: random(3, 5) takes that value mod 3 and adds 3, giving 3, 4 or 5.
        return max <= min ? min : min + (random.nextInt() >>> 1) % (max - min + 1);
    }

    public static boolean isKeyHeld(int keys, int mask) {
        return (keys & mask) != 0;
    }

    /** Boxes are x, y, width, height; false when either is null. */
    public static boolean isColliding(int[] a, int[] b) {
        // The test is half-open, so boxes that only share an edge do not collide, such as one at x
        // 0 with width 10 and one at x 10.
        return a != null && b != null && a[0] < b[0] + b[2] && b[0] < a[0] + a[2]
                && a[1] < b[1] + b[3] && b[1] < a[1] + a[3];
    }

    public static void fillScreen(Graphics g, int color) {
        g.setColor(color);
        // The filled area is the size stored in Platform, not the Graphics clip.
        g.fillRect(0, 0, Platform.getInstance().getWidth(), Platform.getInstance().getHeight());
    }

    public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        if (img != null) {
            g.drawImage(img, x, y, anchor);
        }
    }

    public static void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        if (img != null) {
            g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
        }
    }

    /**
     * The strip holds 11 equal cells: digits 0-9, then a sign drawn first when signed. The
     * absolute value is drawn.
     */
    public static void drawNumber(Graphics g, Image strip, boolean signed, int value, int x, int y, int anchor) {
        if (strip == null) {
            return;
        }
        // Example: value -42 with signed true draws the sign cell, then 4 and 2, three cells in
        // all. With signed false the minus is simply dropped.
        String digits = String.valueOf(value < 0 ? -value : value);
        int w = strip.getWidth() / 11, h = strip.getHeight();
        int total = (digits.length() + (signed ? 1 : 0)) * w;
        // The anchor shift uses the full drawn width: with 8 px cells, three cells and HCENTER
        // move x left by 12.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= total / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= total;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= h / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= h;
        }
        // When signed, i starts at -1, so the first pass draws cell 10, the sign, before the
        // digits.
        for (int i = signed ? -1 : 0; i < digits.length(); i++, x += w) {
            int cell = i < 0 ? 10 : digits.charAt(i) - '0';
            g.drawRegion(strip, cell * w, 0, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
