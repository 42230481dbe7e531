/*
 * Entry point of the MIDlet. The constructor fills the shared Platform settings. The first
 * startApp then builds one Router, gives it a GameScreen as its scene and runs it on a new thread.
 * Later startApp and pauseApp calls only switch the router's pause flag. Static accessors give
 * other code the single MIDlet and router, and quit ends the app through the stored instance.
 */
package com.valroto.pig;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GraphicsUtil;
import unnamed.Platform;
import unnamed.Router;

public class GameMidlet extends MIDlet {
    private static Router gameCanvas;
     private static GameMidlet instance;
  private Platform settings=null;
    public GameMidlet() {
        // The instance is stored first, so getInstance and quit work as soon as the constructor
        // has run.
        instance = this;
        settings=Platform.getInstance();
	settings.setWidth(240);
	settings.setHeight(320);
	settings.setFullScreen(false);
        settings.setSoundOn(false);
        settings.setVolume(100);
        settings.setShowHelp(true);
        settings.setFrameDelay(200);
        settings.setHelpText("游戏操作:\n" +
"2键或向上键：上\n" +
"8键或向下键：下\n" +
"6键或向右键：右/游戏中无效 \n" +
"4键或向左键：左/游戏中无效\n" +
"5键/中键：选择/发射\n" +
"左软键：确定\n" +
"右软键：菜单/返回\n" +
"*键：释放阳光\n" +
"#键：释放番茄炸弹\n" +
"道具功能：\n" +
"辣椒：打掉飘落的辣椒，会烧掉所在列的所有僵尸\n" +
"番茄炸弹：贴着地面形成强劲的爆炸\n" +
"阳光：让植物射手充满能量，射出一行火焰\n" +
"太阳宝宝：打落它们，可以获得双倍分数\n" +
"本游戏具有互动功能，使用互动功能将会产生流量，流量资费按中国移动流量资费标准收取。");
        settings.setCredits("游戏名称：\n" +
"植物大战怪兽\n" +
"发行商：\n" +
"示例发行方\n" +
"开发商：\n" +
"示例开发方\n" +
"客服电话：\n" +
"000-00000000\n" +
"客服邮箱：\n" +
"service@publisher.example\n" +
"示例开发方为植物大战怪兽游戏的软件著作权人。示例开发方授权示例发行方在中国大陆从事本游戏的商业运营。示例发行方同时负责处理本游戏运营的相关客户服务及技术支持。\n");
	// SaveData.openStore throws when this name is null or shorter than 2 characters, so it must
	// keep at least two.
	settings.setStoreName("pigliasdfatssss");// 设置RMS标识
	settings.setStartLevel(0);
	settings.setFont(GraphicsUtil.defaultFont);
	settings.setDebugMode(true);
	Platform.getTimer().setFps(40);
    }

    protected void pauseApp() {
	// The null check covers a pause that arrives before the first startApp has built the router.
	if (gameCanvas != null)
	    gameCanvas.pause(true);
    }

    public void startApp() {
	// startApp runs again on every resume. The null check keeps one Router and one game thread;
	// later calls resume the loop and put the canvas back on the display.
	if (gameCanvas == null) {
            gameCanvas = new Router(this);
            Router.setScene(new GameScreen());
	    Thread thread = new Thread(gameCanvas);
	    thread.start();

	} else {
	    gameCanvas.pause(false);
	}
	try {
	    // Failures here are only printed, so startApp does not throw from setting the display.
	    Display.getDisplay(this).setCurrent(gameCanvas);
	} catch (Exception exception) {
	    System.out.println("Exception " + exception);
	}
    }

    public void destroyApp(boolean isUnconditional) {

    }

    /**
     * destroyApp does nothing, so notifyDestroyed is what ends the MIDlet; this needs the
     * constructor to have set instance.
     */
    public static void quit() {
	instance.destroyApp(true);
	instance.notifyDestroyed();
    }

    public static Router getGameCanvas() {
        return gameCanvas;
    }

    public static GameMidlet getInstance() {
	return instance;
    }

}
