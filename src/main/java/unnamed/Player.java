package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The shooter on the right edge. /player.png holds one column per variant, the idle frame above
 * the shooting frame. Each shot uses one unit of energy; refill() fills it.
 */
public final class Player {
    private static final int X = 226, TOP = 40, BOTTOM = 270, MAX_ENERGY = 15, SPEED = 4;
    private final int variant;
    private int y, energy, direction, shooting;
    private boolean moving;

    public Player(int variant) {
        this.variant = variant;
    }

    public final void reset() {
        y = (TOP + BOTTOM) / 2;
        energy = MAX_ENERGY;
        moving = false;
        shooting = 0;
    }

    public final void draw(Graphics g) {
        if (moving) {
            y = Math.max(TOP, Math.min(BOTTOM, y + direction));
        }
        Image img = GraphicsUtil.loadImage("/player.png");
        int w = img.getWidth() / 2, h = img.getHeight() / 2;
        GraphicsUtil.drawRegion(g, img, variant * w, shooting > 0 ? h : 0, w, h, Sprite.TRANS_NONE, X, y, Graphics.HCENTER | Graphics.VCENTER);
        if (shooting > 0) {
            shooting--;
        }
        // Energy bar under the shooter.
        g.setColor(0xffcc00);
        g.fillRect(X - w / 2, y + h / 2 + 2, w * energy / MAX_ENERGY, 3);
    }

    /** 1 shoots (one unit of energy), 2 moves up, 3 moves down. */
    public final void setAction(byte action) {
        if (action == 1) {
            energy--;
            shooting = 4;
        } else {
            direction = action == 2 ? -SPEED : SPEED;
        }
    }

    /** Moves while true, in the direction of the last action 2 or 3. */
    public final void setFiring(boolean on) {
        moving = on;
    }

    public final boolean canFire() {
        return energy > 0;
    }

    public final void refill() {
        energy = MAX_ENERGY;
    }

    public final int getX() {
        return X;
    }

    public final int getY() {
        return y;
    }
}
