/*
 * A moving sprite whose image, /butN.png, is chosen by its type; update steps it, render draws it
 * and collideWith tests it against a Wolf. The constructor sizes one frame from the image for
 * types 0, 1 and 2. update moves the sprite and, once a type 3 sprite's y passes 294, turns it
 * into the six-frame type 6. State 1 means moving and 3 means finished: update stops, render draws
 * nothing and getBounds returns null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// 按钮精灵类，表示游戏中的可交互按钮
public final class ButtonSprite implements Layout {
    /**
     * Frame size stays 0 for types other than 0, 1 and 2 until update converts type 3 to type 6.
     */
    private int frameWidth = 0;    // 精灵帧宽度
    private int frameHeight = 0;   // 精灵帧高度
    private int posX = 0;          // X坐标位置
    private int posY = 0;          // Y坐标位置
    private int state = -1;        // 当前状态
    private int velocityY = 0;     // Y轴速度
    private int velocityX = 0;     // X轴速度
    private int type = 0;          // 按钮类型
    /**
     * Width and height are set when the frame size is known; x and y are refilled by each
     * getBounds call.
     */
    private int[] bounds = new int[4]; // 精灵边界数组：{x, y, width, height}
    /**
     * Counts render calls, not time, and wraps to 0 after passing 1000.
     */
    private int frame = 0;         // 当前帧索引

    // Constructor
    public ButtonSprite(int buttonType) {
        state = -1;
        type = buttonType;
        Image sprite;
        switch (type) {
            case 0:  // 单帧
                sprite = loadImage();
                frameWidth = sprite.getWidth();
                frameHeight = sprite.getHeight();
                bounds[2] = frameWidth;
                bounds[3] = frameHeight;
                break;
            case 1:  // 上下两帧
                sprite = loadImage();
                frameWidth = sprite.getWidth();
                // Type 1 stacks two frames vertically, so each is half the image height.
                frameHeight = sprite.getHeight() / 2;
                bounds[2] = frameWidth;
                bounds[3] = frameHeight;
                break;
            case 2:  // 左右两帧
                sprite = loadImage();
                // Type 2 places two frames side by side, so each is half the width.
                frameWidth = sprite.getWidth() / 2;
                frameHeight = sprite.getHeight();
                bounds[2] = frameWidth;
                bounds[3] = frameHeight;
                break;
            default:
                break;
        }
        // state starts at -1, so this always takes effect and leaves the sprite moving.
        setState(1);
    }

    // 设置精灵的位置和移动速度
    public final void setMotion(int x, int y, int xVel, int yVel) {
        posX = x;
        posY = y;
        velocityY = yVel;
        velocityX = xVel;
    }

    // 在图形上渲染精灵
    public final void render(Graphics g) {
        if (state == 3) {
            return;
        }
        switch (type) {
            case 1:
                // frame % 2 switches strips on every render call.
                GraphicsUtil.drawRegion(g, loadImage(), 0, frameHeight * (frame % 2), frameWidth, frameHeight, Sprite.TRANS_NONE, posX, posY, 33);
                break;
            case 2:
                GraphicsUtil.drawRegion(g, loadImage(), (frame % 2) * frameWidth, 0, frameWidth, frameHeight, Sprite.TRANS_NONE, posX, posY, 33);
                break;
            case 6:  // 六帧动画，播完后消失
                // Type 6 shows frames 0 to 5, one per call, then sets state 3 on the seventh call
                // without drawing.
                if (frame < 6) {
                    GraphicsUtil.drawRegion(g, loadImage(), frameWidth * frame, 0, frameWidth, frameHeight, Sprite.TRANS_NONE, posX, posY, 33);
                } else {
                    setState(3);
                }
                break;
            default:
                GraphicsUtil.drawImage(g, loadImage(), posX, posY, 33);
                break;
        }
        frame++;
        if (frame > 1000) {
            frame = 0;
        }
    }

    // 更新精灵的状态和位置
    public final void update() {
        int steps = 2;
        // At most two movement steps per call; the loop stops early once a step sets state 3.
        while (steps-- > 0 && state == 1) {
            switch (state) {
                case 1:
                    posX += velocityX;
                    // Leaving the left edge finishes any type; only type 1 is also finished by
                    // leaving the top.
                    if (posX < 0) {
                        setState(3);
                    }
                    posY += velocityY;
                    if (type == 1 && posY < 0) {
                        setState(3);
                    }
                    // A type 3 sprite past y 294 becomes type 6 at y 304, moving left 10 px per
                    // step with no vertical speed, and its frame is one sixth of but6.png's width.
                    if (type == 3 && posY > 294) {
                        frame = 0;
                        type = 6;
                        setMotion(posX, 304, -10, 0);
                        Image sprite = loadImage();
                        frameWidth = sprite.getWidth() / 6;
                        frameHeight = sprite.getHeight();
                        bounds[2] = frameWidth;
                        bounds[3] = frameHeight;
                    }
                    break;
            }
        }
    }

    // 获取当前精灵状态
    public final int getState() {
        return state;
    }

    // 设置精灵状态
    public final void setState(int newState) {
        // Setting the current state again does nothing.
        if (newState == state) {
            return;
        }
        state = newState;
    }

    // 加载精灵图片
    private Image loadImage() {
        return GraphicsUtil.loadImage(new StringBuffer("/but").append(type).append(".png").toString());
    }

    // 检查与另一个精灵的碰撞
public final boolean collideWith(Wolf other) {
        // Types 0, 1 and 2 act only when the other's mode is 0, and type 6 only when it is 4; only
        // type 0 passes on hit's result, and every other path returns false.
        switch (type) {
            case 1:
                if (other.getMode() == 0) {
                    other.hit(this);
                }
                break;
            case 0:
                if (other.getMode() == 0) {
                    return other.hit(this);
                }
                break;
            case 6:
                if (other.getMode() == 4) {
                    other.hit(this);
                }
                break;
            case 2:
                if (other.getMode() == 0) {
                    other.hit(this);
                }
                break;
        }
        return false;
    }

    // 获取精灵的类型
    public final int getType() {
        return type;
    }

    // 获取精灵的边界框坐标
    public final int[] getBounds() {
        // Null means there is nothing to collide with: a finished sprite or type 3.
        if (state == 3) {
            return null;
        }
        if (type == 3) {
            return null;
        }
        // Drawing uses anchor 33 (HCENTER|BOTTOM), so the box's left edge is half a frame left of
        // posX and its top one frame above posY; posX 100, posY 200 and a 30x40 frame give {85,
        // 160, 30, 40}. The same array is returned and overwritten on each call.
        bounds[0] = posX - (frameWidth / 2);
        bounds[1] = posY - frameHeight;
        return bounds;
    }
}
