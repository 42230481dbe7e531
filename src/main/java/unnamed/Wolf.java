/*
 * Models one enemy that descends a lane carrying up to three Ally items drawn above it. While it
 * has allies it moves down by speed each tick. Shots remove allies through hit, and once none
 * remain it falls 10 pixels per tick. On reaching y 294 the outcome depends on kind and mode: item
 * effects, a hit animation, or walking off to cost a life. setMode resets the animation and, for
 * kinds 0 and 1, adds score. The Stage listener receives all score, item and life changes.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.valroto.pig.Stage;

public final class Wolf implements Layout
{
    private int frameWidth = 0;
    private int frameHeight = 0;
    private int x = 0;
    private int y = 0;

    /**
     * Capacity 3 matches the largest ally count the constructor creates.
     */
    private Vector items = new Vector(3);

    /**
     * Set only for kinds 2 and above, and passed to listener.applyItem when such a wolf lands
     * while falling.
     */
    private int pattern = 0;

    /** 绝对坐标的碰撞区域 */
    private int[] hitBox;

    private int speed = 1;

    // frame sequence per mode
    private static final int[][] frameSequences = {
        {4, 4, 5, 5},
        {4, 5},
        {6, 6, 6, 6, 6, 6},
        {6},
        {0, 1, 2, 3}
    };

    private int[] currentFrames = null;

    /**
     * 帧索引
     */
    private int frameIndex = 0;

    private Stage listener;

    /**
     * Selects the image /wolf<kind>.png. Kinds 0 and 1 use a seven-column strip, and higher kinds
     * a two-column one.
     */
    private int kind = 1;

    // 0 descending, 1 falling, 2 hit, 3 finished, 4 walking off
    private int mode = -1;

    public Wolf(int type, int position, Stage manager)
    {
        int allyCount;
        this.listener = manager;
        // mode must be -1 here, because setMode returns early on an equal mode and would leave
        // currentFrames null.
        this.mode = -1;
        kind = type;
        setMode(0);

        int startOffset = GraphicsUtil.random(0, 30);

        // Ordinary kinds get one to three allies. The chance of a second grows with the stage
        // level, and a third needs a second roll that also scales with level.
        if (kind < 2)
        {
            allyCount = 1;
            if (GraphicsUtil.random(0, 5) < listener.getLevel() + 1)
            {
                allyCount = 2;
            }
            if (allyCount == 2 && GraphicsUtil.random(0, 9) < listener.getLevel() + 1)
            {
                allyCount = 3;
            }
        }
        else
        {
            allyCount = 1;
            // The kind - 1 default is overwritten for kinds 2 to 6; only a kind above 6 keeps it.
            pattern = kind - 1;
            switch (kind)
            {
                case 2:
                    pattern = 1;
                    break;
                case 3:
                    pattern = 3;
                    break;
                case 4:
                    pattern = 5;
                    break;
                case 5:
                    pattern = 2;
                    break;
                case 6:
                    pattern = 4;
                    break;
            }
        }

        items.removeAllElements();
        for (int i = 0; i < allyCount; i++)
        {
            // Gives consecutive values in 0..2; startOffset 29 with three allies gives 2, 0, 1.
            items.addElement(new Ally((startOffset + i) % 3));
        }

        Image img = loadImage();
        if (kind > 1)
        {
            frameWidth = img.getWidth() / 2;
        }
        else
        {
            frameWidth = img.getWidth() / 7;
        }
        frameHeight = img.getHeight();

        // position must be a valid index into Layout.LANE_X.
        x = Layout.LANE_X[position];
        y = 0 + GraphicsUtil.random(-5, 5);
        hitBox = new int[4];
        hitBox[2] = frameWidth / 2;
        hitBox[3] = frameHeight / 2;

        speed = 1;
        // Fast wolves need random(-6, level) to be non-negative, so higher levels make speed 2
        // more likely.
        if (GraphicsUtil.random(-6, manager.getLevel()) >= 0)
        {
            speed = 2;
        }
    }

    public final void paint(Graphics g)
    {
        // Top of the sprite, shifted by kind so the allies sit in place over the body.
        int by = y - frameHeight;

        if (kind == 0 || kind == 1)
        {
            by += 9;
        }
        else if (kind == 4)
        {
            by -= 5;
        }
        else if (kind == 3)
        {
            by -= 5;
        }
        if (items.size() > 0)
        {
            // Allies are centred on x, 10 pixels apart: three allies at x 100 are drawn at 90, 100
            // and 110.
            int startx = x - (items.size() - 1) * 10 / 2;
            for (int i = 0; i < items.size(); i++)
            {
                Ally ally = (Ally) items.elementAt(i);
                ally.render(g, startx, by, x, y - frameHeight / 2);
                startx += 10;
            }
        }

        int frame;

        // In hit mode a rising number is drawn, 10 pixels higher per frame. The body then blinks,
        // drawn only on odd frames, and kind 4 is not drawn at all.
        if (mode == 2)
        {
            if (kind == 4)
            {
                GraphicsUtil.drawNumber(g, GraphicsUtil.loadImage("/add.png"), true, -20, x, y - frameIndex * 10, Graphics.BOTTOM | Graphics.HCENTER);
            }
            else
            {
                GraphicsUtil.drawNumber(g, GraphicsUtil.loadImage("/add.png"), true, -10, x, y - frameIndex * 10, Graphics.BOTTOM | Graphics.HCENTER);
            }
            if (frameIndex % 2 == 0 || kind == 4)
            {
                return;
            }
        }

        if (kind > 1)
        {
            // Kinds above 1 switch between two columns every two ticks: frameIndex 0 and 1 show
            // column 0, 2 and 3 show column 1.
            frame = (frameIndex / 2) % 2;
            if (frameIndex > 100)
            {
                frameIndex = 0;
            }
            GraphicsUtil.drawRegion(g, loadImage(), frame * frameWidth, 0,
                    frameWidth, frameHeight, Sprite.TRANS_NONE, x, y, Graphics.BOTTOM | Graphics.HCENTER);
        }
        else
        {
            // Kinds 0 and 1 take the column from the current mode's sequence.
            frame = currentFrames[frameIndex];
            GraphicsUtil.drawRegion(g, loadImage(), frame * frameWidth, 0,
                    frameWidth, frameHeight, Sprite.TRANS_NONE, x, y, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /**
     * Moves down and clamps at the ground line y 294. A falling wolf of kind 2 or more applies its
     * item there, then plays the hit animation for kind 4 or finishes otherwise; ordinary falling
     * wolves play the hit animation. A wolf that lands still descending (mode 0) releases its
     * allies and then finishes (kind 2 or more) or walks off (ordinary).
     */
    private void moveBy(int dx)
    {
        y += dx;
        if (y >= 294)
        {
            y = 294;
            if (mode == 1)
            {
                if (kind > 1)
                {
                    listener.applyItem(pattern, x, 294);
                    if (kind == 4)
                    {
                        setMode(2);
                    }
                    else
                    {
                        setMode(3);
                    }
                }
                else
                {
                    setMode(2);
                }
            }
            else
            {
                Enumeration en = items.elements();
                while (en.hasMoreElements())
                {
                    ((Ally) en.nextElement()).setState(2);
                }
                if (kind > 1)
                {
                    setMode(3);
                }
                else
                {
                    setMode(4);
                }
            }
        }
    }

    /**
     * Advances one tick for the current mode; modes 3 and other values do nothing in the switch.
     * Allies in state 3 are then pruned, and a descending wolf with no allies left starts falling.
     */
    public final void update()
    {
        switch (mode)
        {
            case 0:
                frameIndex++;
                frameIndex = frameIndex % currentFrames.length;
                moveBy(speed);
                break;
            case 1:
                frameIndex++;
                frameIndex = frameIndex % currentFrames.length;
                moveBy(10);
                break;
            case 2:
                // The hit animation ends after its sixth update, when frameIndex reaches the last
                // index before the increment.
                if (frameIndex++ == currentFrames.length - 1)
                {
                    setMode(3);
                }
                break;
            case 4:
                frameIndex++;
                frameIndex = frameIndex % currentFrames.length;
                // Only kinds 0 and 1 enter mode 4. Past the screen edge, setMode(3) adds their 10
                // points before the life is lost.
                x = x + 3;
                if (x > Platform.getInstance().getWidth())
                {
                    setMode(3);
                    listener.loseLife(1);
                }
                break;
        }

        int total = items.size();
        if (total > 0)
        {
            Ally a = null;
            for (int i = 0; i < total; i++)
            {
                a = (Ally) items.elementAt(i);
                if (a.getState() == 3)
                {
                    // Removal shifts later items down, so total and i are both decremented to
                    // recheck the same index.
                    items.removeElementAt(i);
                    total--;
                    i--;
                }
            }
        }
        else
        {
            // all items gone: start falling
            if (mode == 0)
            {
                setMode(1);
            }
        }
    }

    public final int getMode()
    {
        return mode;
    }

    /**
     * Repeating the current mode does nothing, so frameIndex is not reset by repeated requests.
     * Each entry into mode 3 by kind 0 or 1 adds 10 points once.
     */
    public final void setMode(int newMode)
    {
        if (newMode == mode)
        {
            return;
        }

        mode = newMode;
        currentFrames = frameSequences[newMode];
        frameIndex = 0;

        if (mode == 3 && (kind == 0 || kind == 1))
        {
            listener.addScore(10);
        }
    }

    private Image loadImage()
    {
        return GraphicsUtil.loadImage("/wolf" + kind + ".png");
    }

    /**
     * Shot type 6 tests the body: on contact every ally gets state 2 and the wolf enters the hit
     * animation, yet false is returned. Other shots count only while descending with allies. The
     * first ally overlapped gets state 2, a type 0 shot gets state 3, and true is returned. A shot
     * touching only the body also returns true, without changing anything.
     */
    public final boolean hit(ButtonSprite shot)
    {
        int[] box;
        if (shot.getType() == 6)
        {
            box = hitBox();
            if (GraphicsUtil.isColliding(box, shot.getBounds()))
            {
                Enumeration en = items.elements();
                while (en.hasMoreElements())
                {
                    ((Ally) en.nextElement()).setState(2);
                }
                setMode(2);

                return false;
            }
        }
        else
        {
            box = shot.getBounds();
            if (mode == 0 && items.size() > 0)
            {
                int i = 0;
                Ally a = null;
                for (i = 0; i < items.size(); i++)
                {
                    a = (Ally) items.elementAt(i);
                    if (GraphicsUtil.isColliding(box, a.getBounds()))
                    {
                        a.setState(2);
                        if (shot.getType() == 0)
                        {
                            shot.setState(3);
                        }
                        // The struck ally is still in items here, so size 1 means it was the last
                        // one and the wolf starts falling at once.
                        if (items.size() == 1)
                        {
                            setMode(1);
                        }
                        return true;
                    }
                }
                if (GraphicsUtil.isColliding(hitBox(), shot.getBounds()))
                {
                    return true;
                }
            }
            else
            {
                return false;
            }
        }

        return false;
    }

    /**
     * The box starts a quarter frame left of x and half a frame above y. For a 40x60 frame at x
     * 100, y 200 this gives 90, 170 with size 20 by 30.
     */
    private int[] hitBox()
    {
        if (hitBox == null)
        {
            return null;
        }

        hitBox[0] = x - frameWidth / 4;
        hitBox[1] = y - frameHeight / 2;
        return hitBox;
    }
}
