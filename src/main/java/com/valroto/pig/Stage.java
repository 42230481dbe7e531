/*
 * Runs one level. It loads rows of enemy codes from /gate<n>.bin and spawns one row of Wolf
 * enemies on every 62nd update. It moves projectiles and enemies, and draws the map, flames for
 * lost lives, the player, enemies, projectiles and the top score bar. GameScreen owns it and calls
 * update, render and handleInput. start must come first, because it builds the player, the ammo
 * counters and the row list. Mode 1 cycles the rows forever and raises the level from the score,
 * and endLevel reports back through the owner's setResult and setState.
 */
package com.valroto.pig;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.ButtonSprite;
import unnamed.GraphicsUtil;
import unnamed.Layout;
import unnamed.Platform;
import unnamed.Player;
import unnamed.Router;
import unnamed.Wolf;

public final class Stage implements Layout{
    private GameScreen owner;
    private Vector enemies=new Vector();
    private Vector projectiles =new Vector();
    private Player player;
    private int level=0;
    private int score=0;
    private int lostLives=0;
    /**
     * Two counters: index 0 pays for type-2 shots and index 1 for type-3 shots, and item types 2
     * and 3 refill them.
     */
    private int[] ammo;
    private Vector lines;
    private int rowCount = 0;
    private int rowsSpawned=0;
    /**
     * Only compared with 1, which selects the endless variant.
     */
    private int mode=0;
    private int frame=0;
    private long tick=100;
    public Stage(GameScreen owner){
        this.owner=owner;
    }
    /**
     * Rows and the player variant always come from levelIndex. Setting tick to 100 makes the first
     * update spawn a row at once.
     */
    public final void start(final int levelIndex){
        // In mode 1 level becomes 9 and then 0 after loading, so it starts at 0 and only addScore
        // raises it.
        if(mode==1){
            level=9;
        }else{
            level=levelIndex;
        }
        lines=loadLevelLines(levelIndex);
        if(mode==1){
            level=0;
        }
        rowCount = lines.size();
        rowsSpawned = 0;
        // The variant is levelIndex % 2, so level 3 gives variant 1 and level 4 gives variant 0.
        player=new Player(levelIndex % 2);
        ammo = new int[2];
        enemies.removeAllElements();
        projectiles.removeAllElements();
        lostLives = 0;
        score = 0;
        player.reset();
        tick=100;
    }
    private static Vector loadLevelLines(int levelIndex) {
     String data = null;
     try {
      data = new String(GraphicsUtil.readResource("/gate" + levelIndex + ".bin"), "UTF-8");
     } catch (UnsupportedEncodingException ex) {
      ex.printStackTrace();
     }
     String[] lines = GraphicsUtil.split(data, "\r\n");
     Vector v=new Vector();
     // Starts at 1, so the file's first line is never spawned; every later line is one
     // comma-separated row.
     for (int i = 1; i < lines.length; i++) {
      v.addElement(lines[i].trim());
     }
     return v;
    }

    public final void render(Graphics g){
        GraphicsUtil.drawImage(g, GraphicsUtil.loadImage(level % 2 == 0 ? "/map1.png"
                : "/map0.png"),
                0, 0, 0);
        // Flames stack in 44 px steps ending at y 274: with 3 lost lives they sit at 186, 230 and
        // 274, bottom-centred at x 210.
        if (lostLives > 0) {
         int y = 274 - 44 * (lostLives - 1);
         Image life = GraphicsUtil.loadImage("/fire.png");
         final int lifeWidth = life.getWidth() / 2;
         final int lifeHeight = life.getHeight();
         for (int i = 0; i < lostLives; i++) {
            // /fire.png holds two frames side by side; (frame+i)/2%2 changes frame every second
            // render, with each flame one step ahead of the one before it.
            GraphicsUtil.drawRegion(g, life, lifeWidth * ((frame+i) /2 % 2), 0, 
              lifeWidth, lifeHeight, Sprite.TRANS_NONE,
              210, y, Graphics.HCENTER | Graphics.BOTTOM);
          y += 44;
         }
         frame++;
         if(frame>1000)frame=0;
        }
        player.draw(g);
        int size = enemies.size();
        Wolf e = null;
        for (int i = 0; i < size; i++) {
         e = (Wolf) enemies.elementAt(i);
         // Wolves in mode 3 are removed here during drawing; size and i step back so the wolf that
         // shifts into slot i is not skipped.
         switch (e.getMode()) {
          case 3:
           enemies.removeElement(e);
           size--;
           i--;
           e = null;
         }
         if (e != null)
          e.paint(g);
        }
        size = projectiles.size();
        ButtonSprite bullet = null;
        for (int i=0;i<size;i++){
            bullet = (ButtonSprite) projectiles.elementAt(i);
            // Spent bullets are dropped the same way, with the index stepped back.
            if(bullet.getState()==3){
                projectiles.removeElement(bullet);
                size--;
                i--;
            }else{
                bullet.render(g);
            }
        }
            // Mode 1 draws another label and no level number; otherwise level 0 shows as 1.
            if (mode == 1) {
                GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/caidan11.png"), 1, 0, Graphics.TOP | Graphics.LEFT);
            } else {
                GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/caidan0.png"), 1, 0, Graphics.TOP | Graphics.LEFT);
                GraphicsUtil.drawNumber(g, GraphicsUtil.loadImage("/lenum.png"), false, level + 1, 46, 18, Graphics.HCENTER | Graphics.BOTTOM);
            }
            GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/caidan1.png"), 81, 0, Graphics.TOP | Graphics.LEFT);
            GraphicsUtil.drawNumber(g, GraphicsUtil.loadImage("/lenum.png"), false, score, 138, 18, Graphics.HCENTER | Graphics.BOTTOM);
            Image gun = GraphicsUtil.loadImage("/djicon.png");
            final int gunWidth = gun.getWidth() / 2;
            final int gunHeight = gun.getHeight();
            // Each icon is right-aligned and its count left-aligned at the same x, so the count
            // sits just right of its icon; the second pair is 50 px further right.
            int x = Platform.getInstance().getCenterX() - gunWidth / 2 ;
            int y = Platform.getInstance().getHeight() - 3;
            for (int i = 0; i < 2; i++) {
                GraphicsUtil.drawRegion(g, gun, gunWidth * i, 0, 
                        gunWidth, gunHeight, Sprite.TRANS_NONE,
                        x, y, Graphics.RIGHT | Graphics.BOTTOM);
                GraphicsUtil.drawNumber(g, GraphicsUtil.loadImage("/gnum.png"), true, ammo[i],x, y , Graphics.LEFT | Graphics.BOTTOM);
                x+=50;
            }
        
    }
    public final int getScore(){
        return score;
    }
    /**
     * Result 0 unlocks level+1, and at level 9 a nested call with result 1 runs before this call's
     * own setResult. Result 2 comes from loseLife. Every result moves the owner to its RESULT state.
     */
    private void endLevel(byte result) {
        if (result == 0) {
         SaveData.getInstance().unlockLevel(level+1);
         // The nested call sets result 1 first, then this call's setResult(0) is the last one
         // made.
         if(level==9){
            endLevel((byte)1);
         }
        }
        owner.setResult(result);
        owner.setState(GameScreen.RESULT);
    }
    public final int getLevel(){
        return level;
    }
    private void addProjectile(ButtonSprite b){
        projectiles.addElement(b);
    }
    /**
     * Type 1 launches a type-1 shot at the given x from y 294 with motion 0, -10; type 2 or 3 adds
     * one ammo, 4 refills the player, 5 adds 20 points, and other types do nothing.
     */
    public  final void applyItem(int type,int x,int y){
        ButtonSprite shot=null;
        switch(type){
            case 1:
                shot = new ButtonSprite(1);
                shot.setMotion(x, 294, 0, -10);
                addProjectile(shot);
                break;
            case 2:
                ammo[0]++;
                break;
            case 3:
                ammo[1]++;
                break;
            case 4:
                player.refill();
                break;
            case 5:
               addScore(20);
                break;
        }
    }

    public final void update(){
        int size = projectiles.size();
        ButtonSprite bullet;
        // A bullet is removed when spent or when it collides with a wolf; size and i then step
        // back so the next bullet is not skipped.
        for(int i=0;i<size;i++){
            bullet = (ButtonSprite) projectiles.elementAt(i);
            if(bullet.getState()==3){
                projectiles.removeElementAt(i);
                size--;
                i--;
            }else{
                // The loop stops at the first wolf hit, so the bullet is removed only once.
                for (Enumeration e =enemies.elements();e.hasMoreElements();){
                    if(bullet.collideWith((Wolf) e.nextElement())){
                         projectiles.removeElementAt(i);
                         size--;
                         i--;
                         break;
                    }
                }
                 bullet.update();
            }
        }
        size = enemies.size();
        // Update each enemy.
        Wolf e = null;
        // Wolves are only updated here, and dead ones are removed in render.
        for (int i = 0; i < size; i++) {
         e = (Wolf) enemies.elementAt(i);
         e.update();
        }
        // Post-increment: after a spawn, tick values 0 to 60 fail the test, so the next spawn
        // comes on the 62nd call; start's 100 makes the first call spawn.
        if (tick++>60) {
         tick = 0;
         if (mode == 1) {
          // Each field gives one Wolf when its value h is above 0, built with h-1 and the column
          // i: row "0,2,0" gives one Wolf with 1 in column 1.
          String[] line = GraphicsUtil.split((String) lines.elementAt(0), ",");
          int h = 0;
          for (int i = 0; i < line.length; i++) {
           h = Integer.parseInt(line[i]);
           if (h > 0)
            enemies.addElement(new Wolf(h - 1, i, Stage.this));
          }
          if (mode == 1) {
                // Moving the front row to the back makes mode 1 repeat its rows endlessly without
                // counting rowsSpawned.
                lines.addElement(lines.elementAt(0));//循环
          }
          lines.removeElementAt(0);
         } else {
          if (rowsSpawned < rowCount) {
           String[] line = GraphicsUtil.split((String) lines.elementAt(0), ",");
           int h = 0;
           for (int i = 0; i < line.length; i++) {
            h = Integer.parseInt(line[i]);
            if (h > 0)
             enemies.addElement(new Wolf(h - 1, i, Stage.this));
           }
           if (mode == 1) {
                 lines.addElement(lines.elementAt(0));//循环
           }
           lines.removeElementAt(0);
           rowsSpawned++;
          }
         }
               // This check runs only on spawn ticks. It ends the level once, while the result is
               // still -1, after all rows have spawned and every wolf is gone; mode 1 never ends
               // this way.
               if(owner.getResult()==-1
                 && enemies.size() == 0 && rowsSpawned == rowCount&&mode!=1) {
          endLevel((byte)0);
         }
        }
    }


    public final void handleInput(int keyCode,boolean isPressed){
        // UP and DOWN set actions 2 and 3 and pass the press state to setFiring on press and
        // release alike; the other keys act only while canFire holds.
        if(GraphicsUtil.isKeyHeld(keyCode,GameScreen.UP)){
            player.setAction((byte)2);
            player.setFiring(isPressed);
            return;
        }
        if(GraphicsUtil.isKeyHeld(keyCode,GameScreen.DOWN)){
            player.setFiring(isPressed);
            player.setAction((byte)3);
            return;
        }
        if(player.canFire()){
            // This key fires a type-0 shot that costs no ammo, starting 20 px left of the player
            // and moving -5 in x.
            if(GraphicsUtil.isKeyHeld(keyCode,16416)){
                player.setAction((byte)1);
                ButtonSprite shot;
                shot = new ButtonSprite(0);
                shot.setMotion(player.getX() - 20, player.getY(), -5, 0);
                addProjectile(shot);
                return;
            }
            if(GraphicsUtil.isKeyHeld(keyCode,262144)){
                // With no ammo the key is still consumed and nothing fires.
                if(ammo[0]>0){
                    player.setAction((byte)1);
                    ButtonSprite shot = new ButtonSprite(2);
                    shot.setMotion(player.getX() - 20, player.getY()+15, -10, 0);
                    addProjectile(shot);
                    ammo[0]--;
                }
                return;
            }
            if(GraphicsUtil.isKeyHeld(keyCode,524288)){
                if(ammo[1]>0){
                    player.setAction((byte)1);
                    ButtonSprite shot = new ButtonSprite(3);
                    shot.setMotion(player.getX(), player.getY(), -1, 10);
                    addProjectile(shot);
                    ammo[1]--;
                }
                return;
            }
        }
    }
    public final int getMode(){
        return mode;
    }
    public final void setMode(int mode){
        this.mode=mode;
    }
    public final void loseLife(int i){
        lostLives++;
        // The fourth lost life ends the level with result 2; the first three call
        // Router.switchTo(3, 1).
        if(lostLives>=4){
              endLevel((byte)2);
        }else{
            Router.switchTo(3,1);
        }
    }
    public final void addScore(int points){
        score+=points;
        // In mode 1 level follows score in thousands and never drops: score 2500 gives level 2,
        // and each step changes the map chosen by level % 2.
        if(mode==1&&level<score/1000){
            level=score/1000;
        }
    }
}
