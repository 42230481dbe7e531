/*
 * Drives the startup logo, sound prompt, logo animation, exit-confirmation and exit screens of a
 * MIDP game, and gates the calls into GameEngine behind a loading flag. drawSplash and
 * handleSoundChoice share state, logoIndex and frameCounter. drawSplash is called once per frame
 * and returns true when the logo sequence ends, while handleSoundChoice moves the state out of the
 * prompt. startLoad, launchMidlet and exitMidlet hand off to switchScene until loading is set.
 * resumeLoad then sets it and replays the action stored by setResumeAction, and loading runs on a
 * LoadTask thread that reports back through setLoadResult.
 */
package unnamed;

import com.valroto.pig.GameMidlet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 应用界面逻辑类
public abstract class AppScreen {

    protected String[] codes = {"10677", "10678", "10679", "10680", "10681", "10682", "10683", "10684", "10685", "10686"};
    /**
     * Filled by prepareAdText and painted by drawExitScreen; until prepareAdText runs it holds no
     * text and paints nothing.
     */
    private TextPager textPager = new TextPager();
    
    private Platform settings = Platform.getInstance();
    /**
     * Screen size is read once, when the object is built.
     */
    private int screenWidth = settings.getWidth();
    private int screenHeight = settings.getHeight();
    
    private boolean exitConfirm = false;
  
    /**
     * Splash state: 110 is the logo and sound prompt; handleSoundChoice sets 111, after which
     * drawSplash plays the logo animation.
     */
    private byte state = 110;
    /**
     * Phase and frame counters for drawSplash; both go back to 0 when the state leaves 110.
     */
    private int logoIndex = 0;
    private int frameCounter = 0;
    
    /**
     * Three image slots drawn side by side by the wide-screen animation, set to null once it
     * finishes.
     */
    private Image[] logoImages = new Image[3];
    
    /**
     * Written by LoadTask from its own thread: 2 while the request runs, then 0 or 1; stays -1
     * until a load starts.
     */
    private byte loadResult = -1;
    /**
     * loadId and loadKey are kept so resumeLoad can repeat the last startLoad with the same
     * arguments.
     */
    private int loadId = 0;
    private String loadKey = null;
    /**
     * Gate for startLoad, launchMidlet and exitMidlet; only resumeLoad sets it, and nothing here
     * clears it.
     */
    private boolean loading = false;
    /**
     * Action replayed by resumeLoad: 1 launches then loads, 2 exits, 3 loads; any other value does
     * nothing.
     */
    private int resumeAction = 0;

     /**
      * Handed to GameEngine.launch by launchMidlet.
      */
     private Callback callback = new StringNormalizer(this);


    // 获取退出确认标志
    public final boolean getExitConfirm() {
        return this.exitConfirm;
    }

    // 设置退出确认标志
    public final void setExitConfirm(boolean confirm) {
        this.exitConfirm = confirm;
    }

    // 绘制退出确认界面
    public final void drawExitConfirm(Graphics graphics) {
        // Paints nothing while the flag is off, so it can be called every frame.
        if (this.exitConfirm) {
            graphics.setFont(settings.getFont());
            // Black background, white text (16777215 is 0xFFFFFF).
            GraphicsUtil.fillScreen(graphics, 0);
            graphics.setColor(16777215);
            // Anchor 17 is HCENTER|TOP, so the question hangs from the screen's midpoint.
            graphics.drawString("确定退出？", this.screenWidth >> 1, this.screenHeight >> 1, 17);
            // Anchors 36 (LEFT|BOTTOM) and 40 (RIGHT|BOTTOM) put the labels in the soft-key
            // corners, 8 px above the bottom; when the keys are swapped the labels change sides so
            // each stays over its key.
            if (settings.isSoftKeysSwapped()) {
                graphics.drawString("返回", 0, this.screenHeight - 8, 36);
                graphics.drawString("确定", this.screenWidth, this.screenHeight - 8, 40);
            } else {
                graphics.drawString("确定", 0, this.screenHeight - 8, 36);
                graphics.drawString("返回", this.screenWidth, this.screenHeight - 8, 40);
            }
        }
    }

   


    // 绘制退出画面
    public final void drawExitScreen(Graphics graphics) {
        GraphicsUtil.fillScreen(graphics, 0);
        // Anchor 3 (HCENTER|VCENTER) centres the picture; the pager text is drawn over it.
        GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/bbx/last.png"), this.screenWidth >> 1, this.screenHeight >> 1, 3);
        graphics.setFont(settings.getFont());
        graphics.setColor(16777215);
        this.textPager.paint(graphics);
        if (settings.isSoftKeysSwapped()) {
            graphics.drawString("退出", 0, this.screenHeight - 8, 36);
            graphics.drawString("确定", this.screenWidth, this.screenHeight - 8, 40);
        } else {
            graphics.drawString("确定", 0, this.screenHeight - 8, 36);
            graphics.drawString("退出", this.screenWidth, this.screenHeight - 8, 40);
        }
    }

    // 准备广告文本显示
    public final void prepareAdText() {
        // The pager is filled only when the more-games option is on; otherwise Router.exit() is
        // called and nothing is prepared.
        if (this.settings.isMoreGamesEnabled()) {
            if (this.textPager == null) {
                this.textPager = new TextPager();
            }
            // The box starts 10 px from the left and a third of the way down, is 20 px narrower
            // than the screen and half its height, with no extra line spacing; on 176x208 that is
            // x 10, y 69, 156 wide, 104 high.
            this.textPager.wrapText("更多精彩游戏\n尽在游戏频道\nwap.games.example", Font.getDefaultFont(), 10, this.screenHeight / 3, this.screenWidth - 20, this.screenHeight / 2, 0);
            this.textPager.setTextColor(16777215);
            this.textPager.setAlignment(2);
            return;
        }
        Router.exit();
    }

    // 处理音乐选择
    public final void handleSoundChoice(int keys) {
        // Keys are ignored until the prompt has had 10 frames, the point at which drawSplash
        // starts drawing it.
        if (this.state == 110 && this.frameCounter >= 10) {
            // One key mask turns sound on and the other off; both reset the counters and move to
            // state 111.
            if (GraphicsUtil.isKeyHeld(keys, 32768)) {
                Platform.getSoundPlayer().setEnabled(true);
                // The opening tune plays only on screens wider than 129 px.
                if (this.screenWidth > 129) {
                    Platform.getSoundPlayer().play("/bbx/sound1.mid", 1);
                }
                this.logoIndex = 0;
                this.frameCounter = 0;
                this.state = 111;
            } else if (GraphicsUtil.isKeyHeld(keys, 65536)) {
                Platform.getSoundPlayer().setEnabled(false);
                this.logoIndex = 0;
                this.frameCounter = 0;
                this.state = 111;
            }
        }
    }

    // 绘制启动画面
    public final boolean drawSplash(Graphics graphics, boolean skipIntro) {
        if (this.state == 110) {
            // 始终询问是否开启声音
            int askSound = 1;
            GraphicsUtil.fillScreen(graphics, 0);
            // Screens 160 px high or less hang the logo 5 px from the top; taller ones centre it
            // 20 px above the middle.
            if (Platform.getInstance().getHeight() <= 160) {
                GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/bbx/gamelogo.png"), this.screenWidth >> 1, 5, 17);
            } else {
                GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/bbx/gamelogo.png"), this.screenWidth >> 1, (this.screenHeight - 40) >> 1, 3);
            }
            // The first 10 frames show only the logo; after that the sound prompt is drawn too,
            // and the method keeps returning false.
            if (this.frameCounter < 10) {
                this.frameCounter++;
            } else {
                if (askSound == 0) {
                    this.frameCounter = 0;
                    this.state = 111;
                } else {
                    // The prompt row ends 7 px above the top of the no.png icon, and the prompt
                    // image is anchored HCENTER|BOTTOM on it.
                    int iconY = (this.screenHeight - GraphicsUtil.loadImage("/bbx/no.png").getHeight()) - 7;
                    GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/bbx/soundask.png"), this.settings.getCenterX(), iconY, 33);
                    Image image;
                    // When xian.png yields null, three one-pixel coloured lines take the divider's
                    // place.
                    if ((image = GraphicsUtil.loadImage("/bbx/xian.png")) != null) {
                        graphics.drawImage(image, 0, iconY + 3, 36);
                    } else {
                        graphics.setColor(12176844);
                        graphics.drawLine(0, iconY + 1, this.screenWidth, iconY + 1);
                        graphics.setColor(362688);
                        graphics.drawLine(0, iconY + 2, this.screenWidth, iconY + 2);
                        graphics.setColor(1130591);
                        graphics.drawLine(0, iconY + 3, this.screenWidth, iconY + 3);
                    }
                    if (Platform.getInstance().isSoftKeysSwapped()) {
                        GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/bbx/no.png"), 0, this.screenHeight - 2, 36);
                        GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/bbx/yes.png"), this.screenWidth, this.screenHeight - 2, 40);
                    } else {
                        GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/bbx/yes.png"), 0, this.screenHeight - 2, 36);
                        GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/bbx/no.png"), this.screenWidth, this.screenHeight - 2, 40);
                    }
                }
            }
            return false;
        }
        // Screens narrower than 129 px show logo0, logo1 and logo2 on black, 15 frames each; after
        // the third the cache is cleared and true is returned.
        if (this.screenWidth < 129) {
            GraphicsUtil.fillScreen(graphics, 0);
            this.frameCounter++;
            if (this.frameCounter == 15) {
                this.logoIndex++;
                this.frameCounter = 0;
            }
            // logoIndex is pinned at 2 so the frame counter and index stay in range if the method
            // is called again.
            if (this.logoIndex >= 3) {
                this.logoIndex = 2;
                this.frameCounter = 0;
                GraphicsUtil.clearCache();
                System.gc();
                return true;
            }
            graphics.drawImage(GraphicsUtil.loadImage(new StringBuffer("/bbx/logo").append(this.logoIndex).append(".png").toString()), this.screenWidth >> 1, (this.screenHeight - 40) >> 1, 3);
        } else {
            // Wider screens animate three slots over bg.png in three phases lasting 10, 25 and 10
            // frames.
            GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/bbx/bg.png"), this.settings.getCenterX(), this.settings.getCenterY(), 3);
            switch (this.logoIndex) {
                case 0:
                    // Phase 0 shows logo2, logo0 and logo1; on its tenth frame all slots switch to
                    // logo50 for the first frame of phase 1.
                    this.logoImages[0] = GraphicsUtil.loadImage("/bbx/logo2.png");
                    this.logoImages[1] = GraphicsUtil.loadImage("/bbx/logo0.png");
                    this.logoImages[2] = GraphicsUtil.loadImage("/bbx/logo1.png");
                    this.frameCounter++;
                    if (this.frameCounter == 10) {
                        this.logoIndex++;
                        this.frameCounter = 0;
                        this.logoImages[0] = GraphicsUtil.loadImage("/bbx/logo50.png");
                        this.logoImages[1] = GraphicsUtil.loadImage("/bbx/logo50.png");
                        this.logoImages[2] = GraphicsUtil.loadImage("/bbx/logo50.png");
                        break;
                    }
                    break;
                case 1:
                    // Phase 1 flickers the slots between logo51 and logo52 each frame, slot 1
                    // opposite the others, until slots 0 and 1 settle; at frameCounter 16, slot 0
                    // is logo4 (16 > 15), slot 1 is logo52 ((17 % 2) + 1) and slot 2 is logo51
                    // ((16 % 2) + 1).
                    this.logoImages[0] = this.frameCounter > 15 ? GraphicsUtil.loadImage("/bbx/logo4.png") : GraphicsUtil.loadImage(new StringBuffer("/bbx/logo5").append((this.frameCounter % 2) + 1).append(".png").toString());
                    this.logoImages[1] = this.frameCounter > 20 ? GraphicsUtil.loadImage("/bbx/logo2.png") : GraphicsUtil.loadImage(new StringBuffer("/bbx/logo5").append(((this.frameCounter + 1) % 2) + 1).append(".png").toString());
                    this.logoImages[2] = GraphicsUtil.loadImage(new StringBuffer("/bbx/logo5").append((this.frameCounter % 2) + 1).append(".png").toString());
                    this.frameCounter++;
                    if (this.frameCounter == 25) {
                        this.logoIndex++;
                        this.frameCounter = 0;
                        break;
                    }
                    break;
                case 2:
                    this.logoImages[0] = GraphicsUtil.loadImage("/bbx/logo4.png");
                    this.logoImages[1] = GraphicsUtil.loadImage("/bbx/logo2.png");
                    this.logoImages[2] = GraphicsUtil.loadImage("/bbx/logo3.png");
                    break;
            }
            // Slot spacing is 71 px on screens exactly 240 px or at least 360 px wide, else 51 px.
            int offset = 51;
            if (this.screenWidth == 240 || this.screenWidth >= 360) {
                offset = 71;
            }
            GraphicsUtil.drawImage(graphics, this.logoImages[0], (this.screenWidth >> 1) - offset, this.screenHeight >> 1, 3);
            GraphicsUtil.drawImage(graphics, this.logoImages[1], this.screenWidth >> 1, this.screenHeight >> 1, 3);
            GraphicsUtil.drawImage(graphics, this.logoImages[2], (this.screenWidth >> 1) + offset, this.screenHeight >> 1, 3);
            // Only phase 2 counts frames here; after 10 of them the images are dropped, the cache
            // cleared and true returned to end the splash.
            if (this.logoIndex == 2) {
                this.frameCounter++;
                if (this.frameCounter == 10) {
                    GraphicsUtil.clearCache();
                    this.logoImages[0] = null;
                    this.logoImages[1] = null;
                    this.logoImages[2] = null;
                    System.gc();
                    return true;
                }
            }
        }
        return false;
    }

     // 加载游戏数据
    public final void startLoad(int loadId, String loadKey) {
        // Stored before the branch so resumeLoad can repeat this call after loading is set.
        this.loadId = loadId;
        this.loadKey = loadKey;
        // Until loading is on, the request goes to switchScene(3) instead of starting a thread.
        if (!this.loading) {
            switchScene(3);
            return;
        }
        // The request runs off the calling thread; callers poll getLoadResult for its outcome.
        new Thread(new LoadTask(this,loadId, loadKey)).start();
    }

    // 获取加载结果
    public final byte getLoadResult() {
        return this.loadResult;
    }

    // 设置加载结果
    public final void setLoadResult(byte result) {
        this.loadResult = result;
    }

    // 获取当前加载状态
    public final boolean getLoading() {
        return this.loading;
    }

    // 恢复加载
    public final void resumeLoad() {
        // Set first so the calls below pass their loading checks and reach GameEngine rather than
        // switchScene.
        this.loading = true;
        switch (this.resumeAction) {
           case 1:
                launchMidlet();
                // 继续执行 case 3
            case 3:
                // With action 1 this runs after launchMidlet, so the launch happens before the
                // load thread starts.
                startLoad(this.loadId, this.loadKey);
                break;
            case 2:
                exitMidlet();
                return;
        }
    }

    // 设置恢复操作
    public final void setResumeAction(int action) {
        this.resumeAction = action;
    }

    // 切换游戏场景（需子类实现）
    public abstract void switchScene(int sceneId);

// 退出游戏
    public final void exitMidlet() {
        // Same gate as startLoad, with scene 2.
        if (!this.loading) {
            switchScene(2);
            return;
        }
        GameEngine.exit(GameMidlet.getInstance());
    }

    // 启动主游戏
    public final void launchMidlet() {
        // Same gate as startLoad, with scene 1.
        if (!this.loading) {
            switchScene(1);
            return;
        }
        GameMidlet midlet = GameMidlet.getInstance();
        GameEngine.launch(midlet, this.callback);
    }
}
