/*
 * Runs the game's front end as a state machine on the inherited mode. List states draw items over
 * a background or a frozen stage, text states use MessageScene's panel, and PLAY hands frames and
 * keys to a Stage. onKeyPressed first moves any list selection and then acts on the current state,
 * while render draws that state each frame and update advances only a running Stage. State changes
 * go through list, which sets items, or text, which clears it. The Stage reports back through
 * setResult and setState, and switchScene inserts the data prompt and the exit page.
 */
package com.valroto.pig;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.GraphicsUtil;
import unnamed.Router;

/**
 * The game scene: splash, menu, level choice, story, play, pause, result, text pages and the exit
 * pages. The state is MessageScene's mode; list states keep their entries in items.
 */
public final class GameScreen extends MessageScene {
    /**
     * RESULT sits above the other values, so the test mode >= PAUSE in render picks out PAUSE and
     * RESULT among the states that reach the list drawing.
     */
    static final byte SPLASH = 0, MENU = 1, LEVELS = 2, STORY = 3, PLAY = 4, PAUSE = 5,
            TEXT = 6, EXIT = 7, PROMPT = 8, LAST = 9, RESULT = 21;
    /**
     * OK includes every bit of LEFT_SOFT, so the left soft key also confirms in list states; EXIT,
     * PROMPT and LAST test LEFT_SOFT on its own.
     */
    static final int UP = 1028, DOWN = 2304, OK = 16416 | 32768, LEFT_SOFT = 32768, BACK = 65536;
    private static final String[] RESULTS = {"过关", "通关", "失败"}, LOADS = {"成功", "失败", "提交中"};
    /**
     * The help entry is present only when settings allow it, giving five or six entries;
     * onKeyPressed maps the selection back onto six fixed actions.
     */
    private final String[] menu = settings.isShowHelp()
            ? new String[]{"开始游戏", "无尽模式", "互动社区", "帮助", "关于", "退出"}
            : new String[]{"开始游戏", "无尽模式", "互动社区", "关于", "退出"};
    /**
     * backItems and back keep the list and state that switchScene left, so PROMPT can restore
     * them.
     */
    private String[] items, backItems;
    private int sel, page;
    /**
     * levels maps a list position to a level number and is filled by chooseLevel; page counts
     * story pages.
     */
    private int[] levels;
    /**
     * result stays -1 until the stage reports, and RESULTS is indexed with it.
     */
    private byte result = -1, back;
    private Stage stage;

    /**
     * PAUSE and RESULT still draw the stage but never advance it, so the play field stays frozen
     * behind their panels.
     */
    public final void update() {
        if (mode == PLAY) {
            stage.update();
        }
    }

    public final void render(Graphics g) {
        switch (mode) {
            case SPLASH:
                // Stays on the splash until drawSplash returns true, then opens the main menu with
                // its first entry selected.
                if (drawSplash(g, false)) {
                    list(MENU, menu, 0);
                }
                return;
            case PLAY:
                stage.render(g);
                return;
            case EXIT:
                drawExitConfirm(g);
                return;
            case LAST:
                drawExitScreen(g);
                return;
            case MENU:
            case LEVELS:
                Background.drawBackground(g);
                break;
            case PAUSE:
            case RESULT:
                stage.render(g);
                break;
            default:
                drawPanel(g);
                return;
        }
        Font f = settings.getFont();
        // Rows are the font height plus 6 and the block is centred vertically: with a 16-pixel
        // font, two entries and a 320-pixel screen, h is 22 and the first row starts at (320 - 44)
        // / 2 = 138.
        int h = f.getHeight() + 6, n = items.length, y = (screenHeight - h * n) / 2, cx = screenWidth / 2;
        g.setFont(f);
        if (mode >= PAUSE) {
            g.setColor(0xe9af52);
            // The panel starts two rows above the list to leave room for the title and load lines,
            // and ends 6 pixels below it: from 88 to 188 in the example above.
            g.fillRoundRect(20, y - 2 * h - 6, screenWidth - 40, (n + 2) * h + 12, 20, 20);
            g.setColor(0);
            if (mode == PAUSE) {
                g.drawString("暂停", cx, y - 2 * h, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawString(RESULTS[result] + "  得分：" + stage.getScore(), cx, y - 2 * h, Graphics.TOP | Graphics.HCENTER);
                // getLoadResult is -1 until a submission starts, because setState clears it when
                // the result list opens.
                if (getLoadResult() >= 0) {
                    g.drawString(LOADS[getLoadResult()], cx, y - h, Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
        for (int i = 0; i < n; i++, y += h) {
            if (i == sel) {
                g.setColor(0x009ac5);
                g.fillRoundRect(cx - 60, y, 120, h, 10, 10);
            }
            g.setColor(i == sel ? 0xffffff : 0);
            g.drawString(items[i], cx, y + 3, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void onKeyPressed(int key) {
        boolean ok = GraphicsUtil.isKeyHeld(key, OK), esc = GraphicsUtil.isKeyHeld(key, BACK);
        boolean up = GraphicsUtil.isKeyHeld(key, UP), down = GraphicsUtil.isKeyHeld(key, DOWN);
        // Up adds length - 1, so with five entries sel 0 wraps to 4, and down from 4 wraps to 0.
        // Text states have items null, so there the keys fall through and TEXT uses them to
        // scroll.
        if (items != null && (up || down)) {
            sel = (sel + (up ? items.length - 1 : 1)) % items.length;
            return;
        }
        switch (mode) {
            case SPLASH:
                handleSoundChoice(key);
                break;
            case MENU:
                if (!ok) {
                    break;
                }
                // Without the help entry the later entries move up by one.
                switch (menu.length < 6 && sel > 2 ? sel + 1 : sel) {
                    case 0:
                        chooseLevel();
                        break;
                    case 1:
                        play(9, 1);
                        break;
                    case 2:
                        launchMidlet();
                        break;
                    case 3:
                        text(TEXT, settings.getHelpText(), 1);
                        break;
                    case 4:
                        text(TEXT, settings.getCredits(), 1);
                        break;
                    default:
                        text(EXIT, null, -1);
                        setExitConfirm(true);
                }
                break;
            case LEVELS:
                if (esc) {
                    list(MENU, menu, 0);
                } else if (ok && levels[sel] == 0) {
                    page = 0;
                    text(STORY, Background.storyTexts[0], 0);
                } else if (ok) {
                    play(levels[sel], 0);
                }
                break;
            case STORY:
                // Each OK advances page, so the OK after the last story page, or BACK on any page,
                // starts level 0.
                if (ok && ++page < Background.storyTexts.length) {
                    showMessage(Background.storyTexts[page], 0);
                } else if (ok || esc) {
                    play(0, 0);
                }
                break;
            case PLAY:
                if (esc) {
                    // BACK during play opens the pause list with 继续 selected; every other key goes
                    // to the stage as a press.
                    list(PAUSE, new String[]{"继续", "返回菜单"}, 0);
                } else {
                    stage.handleInput(key, true);
                }
                break;
            case PAUSE:
                // Resuming uses text with a null message, so no panel is shown and the existing
                // stage carries on.
                if (esc || ok && sel == 0) {
                    text(PLAY, null, -1);
                } else if (ok) {
                    list(MENU, menu, 0);
                }
                break;
            case RESULT:
                if (ok && sel == 1) {
                    // Endless runs submit under code index 9, the same level number that play(9,
                    // 1) loads; other runs use their own level.
                    startLoad(stage.getScore(), codes[stage.getMode() == 1 ? 9 : stage.getLevel()]);
                } else if (ok && result == 0 && stage.getMode() == 0) {
                    play(stage.getLevel() + 1, 0);
                } else if (ok) {
                    list(MENU, menu, 0);
                }
                break;
            case TEXT:
                if (up) {
                    dialog.scrollUp();
                } else if (down) {
                    dialog.scrollDown();
                } else if (esc) {
                    list(MENU, menu, sel);
                }
                break;
            case EXIT:
                if (GraphicsUtil.isKeyHeld(key, LEFT_SOFT)) {
                    exitMidlet();
                } else if (esc) {
                    setExitConfirm(false);
                    // Returns to the menu with the last entry, the exit entry, still selected.
                    list(MENU, menu, menu.length - 1);
                }
                break;
            case PROMPT:
                if (GraphicsUtil.isKeyHeld(key, LEFT_SOFT)) {
                    // text leaves sel alone, and up and down do nothing while items is null, so
                    // sel still holds the entry chosen before the prompt.
                    list(back, backItems, sel);
                    resumeLoad();
                } else if (esc) {
                    list(back, backItems, sel);
                }
                break;
            case LAST:
                if (GraphicsUtil.isKeyHeld(key, LEFT_SOFT)) {
                    resumeLoad();
                } else if (esc) {
                    Router.exit();
                }
                break;
        }
    }

    /** Releases only matter to the shooter's up/down movement. */
    public final boolean handleKey(int key) {
        if (mode == PLAY && GraphicsUtil.isKeyHeld(key, UP | DOWN)) {
            stage.handleInput(key, false);
        }
        // Always reports the key as handled.
        return true;
    }

    /** 1 and 3: the data-traffic prompt before going online; 2: the more-games exit page. */
    public final void switchScene(int id) {
        setResumeAction(id);
        if (id == 2) {
            setExitConfirm(false);
            text(LAST, null, -1);
            prepareAdText();
            return;
        }
        // The state and list are saved before text clears items, so PROMPT can restore them.
        back = mode;
        backItems = items;
        String help = settings.getHelpText();
        // Only the help text's last line is shown; with no newline, lastIndexOf gives -1 and the
        // whole text is used.
        text(PROMPT, help.substring(help.lastIndexOf('\n') + 1), 3);
    }

    /** Keeps the first result of a level: at level 9 Stage reports 1 before its own 0. */
    public final void setResult(byte r) {
        if (result < 0) {
            result = r;
        }
    }

    public final byte getResult() {
        return result;
    }

    public final void setState(byte state) {
        if (state == RESULT) {
            // Clears the load status so the result panel shows no load line until a new submission
            // starts.
            setLoadResult((byte) -1);
            list(RESULT, new String[]{"继续", "提交成绩"}, 0);
        } else {
            // Other states only change mode, and items keeps whatever list it held.
            mode = state;
        }
    }

    private void list(byte m, String[] entries, int s) {
        clearSelection();
        items = entries;
        sel = s;
        mode = m;
    }

    /** A state without a list; a text of null shows no panel. */
    private void text(byte m, String s, int arrows) {
        clearSelection();
        items = null;
        mode = m;
        if (s != null) {
            showMessage(s, arrows);
        }
    }

    private void chooseLevel() {
        int[] unlocked = SaveData.getInstance().getUnlockedLevels();
        // s stays 0 when the start level from settings is locked, so the first unlocked level is
        // selected instead.
        int n = 0, s = 0;
        for (int i = 0; i < unlocked.length; i++) {
            n += unlocked[i] != 0 ? 1 : 0;
        }
        levels = new int[n];
        String[] names = new String[n];
        for (int i = 0, j = 0; i < unlocked.length; i++) {
            if (unlocked[i] != 0) {
                // With unlocked {1, 1, 0, 1} and start level 3, levels becomes {0, 1, 3}, the
                // names are 第1关, 第2关 and 第4关, and s is 2.
                s = i == settings.getStartLevel() ? j : s;
                levels[j] = i;
                names[j++] = "第" + (i + 1) + "关";
            }
        }
        list(LEVELS, names, s);
    }

    /** Mode 0 plays /gate<level>.bin once; mode 1 repeats /gate9.bin without end. */
    private void play(int level, int m) {
        // Clearing result lets setResult take the first outcome of the new run.
        result = -1;
        Stage s = new Stage(this);
        s.setMode(m);
        s.start(level);
        stage = s;
        // PLAY has no list, so up and down reach the stage instead of moving a selection.
        text(PLAY, null, -1);
    }
}
