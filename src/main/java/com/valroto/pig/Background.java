/*
 * Fills the screen with the /tmbg.png image repeated downward, and holds two story text strings.
 */
package com.valroto.pig;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GraphicsUtil;
import unnamed.Platform;

public final class  Background {
     static final String[] storyTexts = new String[]{
        "在之前很长的的斗争中，可恶的僵尸战胜了植物们，他们肆意的破坏着农田里的农作物，所到之处寸草不生。",
        "植物们愤怒了，他们决心奋起一搏，于是从他们中选出了几位最勇敢的勇士，对抗僵尸的来袭，又一场腥风血雨开始了。。。"
    };
    public static void drawBackground(Graphics g){
        Image bg=GraphicsUtil.loadImage("/tmbg.png");
        // The loop steps by the image height from y 0 to the screen height, so a 100 px tile on a
        // 320 px screen draws at 0, 100, 200 and 300.
        for(int i = 0; i<Platform.getInstance().getHeight();i+=bg.getHeight()){
            GraphicsUtil.drawImage(g, bg, 0, i, 0);
        }
    }
    
}
