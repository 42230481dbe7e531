package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * What a wolf carries, tied to it by a line. States: 1 carried, 2 knocked off (rises away for a
 * few frames), 3 gone. /ally.png holds one cell per variant.
 */
public final class Ally {
    private final int variant;
    private int state = 1, x, y, ticks;
    private final int[] bounds = new int[4];

    public Ally(int variant) {
        this.variant = variant;
    }

    /** x, y is the bottom centre of the ally; wolfX, wolfY where its line ends on the wolf. */
    public final void render(Graphics g, int x, int y, int wolfX, int wolfY) {
        if (state == 1) {
            this.x = x;
            this.y = y;
            g.setColor(0x404040);
            g.drawLine(x, y, wolfX, wolfY);
        } else if (state == 2) {
            this.y -= 8;
            if (++ticks > 8) {
                state = 3;
            }
        }
        if (state == 3) {
            return;
        }
        Image img = GraphicsUtil.loadImage("/ally.png");
        int w = img.getWidth() / 3, h = img.getHeight();
        bounds[0] = this.x - w / 2;
        bounds[1] = this.y - h;
        bounds[2] = w;
        bounds[3] = h;
        GraphicsUtil.drawRegion(g, img, variant * w, 0, w, h, Sprite.TRANS_NONE, this.x, this.y, Graphics.HCENTER | Graphics.BOTTOM);
    }

    public final int getState() {
        return state;
    }

    /** States only move forward. */
    public final void setState(int s) {
        if (s > state) {
            state = s;
        }
    }

    /** Absolute box while carried; null once knocked off, so it is hit only once. */
    public final int[] getBounds() {
        return state == 1 ? bounds : null;
    }
}
