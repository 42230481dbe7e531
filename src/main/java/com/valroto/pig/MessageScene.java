package com.valroto.pig;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AppScreen;
import unnamed.GraphicsUtil;
import unnamed.Platform;
import unnamed.TextPager;

/**
 * Base for scenes that draw a text panel above the bottom edge, with optional soft-key arrows. A
 * selection of -1 means no panel is drawn.
 */
public abstract class MessageScene extends AppScreen {
    protected int screenWidth=Platform.getInstance().getWidth();
    protected int screenHeight=Platform.getInstance().getHeight();
    protected  Platform settings = Platform.getInstance();
    public TextPager dialog=new TextPager();
    protected  byte mode=0;
    private int selection =-1;
    public abstract void update();
    public abstract void render(Graphics g);
    public abstract void  onKeyPressed( int key);
    public abstract boolean handleKey(int keyCode);

    /**
     * Text wraps to screenWidth-10, leaving 10 px on each side. The selection picks the arrow
     * layout in drawPanel: 1 gives right icon 1 only, 3 gives icons 0 and 1, 5 gives no arrows,
     * and any other value of 0 or more gives icons 3 and 4.
     */
    protected  final void showMessage(String text,int selection){
        dialog.wrapText(text, settings.getFont(), 0, 0, screenWidth - 10, 100, 0);
        dialog.setAlignment(2);
        dialog.setTextColor(0);
        this.selection=selection;
    }
    protected  final void drawPanel(Graphics g){
        if(selection>=0){
            Background.drawBackground(g);
            // The panel is 100 px tall and ends 20 px above the bottom. On a 320 px screen it
            // spans y 200 to 300. The border is one pixel smaller because drawRoundRect covers
            // width+1 by height+1 pixels.
            int height=screenHeight-120;
        g.setColor(0xe9af52);
            g.fillRoundRect(0, height, screenWidth, 100,20,20);
        g.setColor(0x009ac5);
            g.drawRoundRect(0, height, screenWidth - 1, 99,20,20);
        dialog.setTextColor(0);
            dialog.setPosition(10,height+10);
        dialog.paint(g);
        switch(selection){
            case 1:
                drawArrows(g,(byte)-1,(byte)1);
                break;
            case 3:
                drawArrows(g,(byte)0,(byte)1);
                break;
            case 5:
                 break;
            default:
                 drawArrows(g,(byte)3,(byte)4);
                 break;
        }
    }
    }
    public final int getSelection(){
        return selection;
    }
    public final void clearSelection(){
        selection=-1;
        dialog.reset();
    }
    /**
     * /bu.png is a vertical strip of 10 equal frames, and the byte picks a frame. -1 skips that
     * side, and swapped soft keys swap the sides. Example: a 40x30 button with 20x10 arrows gives
     * paddingx 10 and paddingy 20, so on a 320 px screen the arrow fills y 300 to 310, centred in
     * the button at 290 to 320.
     */
    protected final void drawArrows(Graphics g, byte left,byte right) {
        Image arrows=GraphicsUtil.loadImage("/bu.png");
        final int arrowWidth =arrows.getWidth();
        final int arrowHeight = arrows.getHeight() / 10;
        if(settings.isSoftKeysSwapped()){
            byte temp=left;
            left=right;
            right=temp;
        }
        arrows=GraphicsUtil.loadImage("/bt.png");
        final int paddingx=(arrows.getWidth()-arrowWidth)/2;
        final int paddingy=(arrows.getHeight()-arrowHeight)/2+arrowHeight;
        if(left!=-1){
            GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/bt.png"),0, screenHeight, Graphics.LEFT|Graphics.BOTTOM);
            GraphicsUtil.drawRegion(g,GraphicsUtil.loadImage("/bu.png"),0,left*arrowHeight,arrowWidth,arrowHeight,Sprite.TRANS_NONE,0+paddingx,screenHeight-paddingy,Graphics.LEFT|Graphics.TOP);
        }
        if (right != -1) {
            GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/bt.png"),screenWidth, screenHeight, Graphics.RIGHT|Graphics.BOTTOM);
            GraphicsUtil.drawRegion(g,GraphicsUtil.loadImage("/bu.png"),0,right*arrowHeight,arrowWidth,arrowHeight,Sprite.TRANS_NONE,screenWidth-paddingx-arrowWidth,screenHeight-paddingy,Graphics.LEFT|Graphics.TOP);
        }
    }
}
