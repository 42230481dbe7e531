/*
 * Shows a centred panel holding a 3x3 grid of nine buttons and turns the chosen button into a
 * GameEngine state change. The constructor sizes the panel and lays out the grid. update moves the
 * selection by arrow keys, and handleEvent sets nextState for an enabled button. Soft key 99, a
 * tap on the bottom-left soft-key area, or an accepted choice each clear GameEngine.screens[1] and
 * reset the soft-key labels of screens[0].
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu extends Screen {
	private static Button[] buttons;
	private Widget buttonList;
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	private int topPadding = 12;
	private int sidePadding = 4;
	private int rowY = 0;

	private static String[] labels = {"排行", "成就", "挑战", "好友", "动态", "消息", "逛逛", "设置", "分享"};

	private static Image background = null;

	public MainMenu() {
		Screen page = GameEngine.screens[0];
		page.softKeys = new String[]{"返回", ""};
		try {
			Thread.sleep(100L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		setLayout((byte) 5);
		contentX = x;
		contentY = y;
		contentWidth = width;
		contentHeight = height;
		rowY = panelY + topPadding;

		//--背景板的形状
		panelHeight = 115;
		// The panel is 5/6 of the screen width and centred: with width 240 it is 200 wide and
		// starts 20 px right of contentX, and with contentHeight 300 its top is (300-115)/2 = 92
		// below contentY.
		panelWidth = width * 5 / 6;
		panelX = contentX + (width - panelWidth) / 2;
		panelY = contentY + (contentHeight - panelHeight) / 2;

		//九宫格按钮
		buttonList = new Widget();
		buttonList.scrolling = false;
		buttons = new Button[9];
		Font itemFont = (Platform.getInstance().getWidth() > 200) ? Theme.largeFont : Theme.normalFont;
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Button(labels[i], itemFont, itemFont.stringWidth(labels[i]));
			buttons[i].alignment = 2;
			buttons[i].height = 21;
			// Each button's enabled flag comes from the matching GameEngine.enabled slot, so that
			// array needs at least nine entries; a disabled button stays in the grid, but
			// handleEvent ignores it.
			buttons[i].enabled = GameEngine.enabled[i];
			buttonList.addRow(buttons[i]);
		}
		//九宫格按钮
		int gap = 12;
		// The column width leaves out both side paddings, a 9 px margin on each side and two 12 px
		// gaps; for a 200 px panel w = (200-8-18-24)/3 = 50, and columns start at x = 9, 71 and
		// 133.
		int w = (panelWidth - (sidePadding << 1) - 9 - 9 - gap - gap) / 3;
		for (int i = 0; i < buttons.length; i++) {
			Button itemBtn = buttons[i];
			itemBtn.x = 9 + (i % 3) * (w + gap);
			itemBtn.width = w;
			// Each new row of three moves rowY down by the previous button's height plus 4, so
			// rows sit 25 px apart; after the loop the last row's height is added, so rowY ends as
			// the list height.
			if (i % 3 == 0 && i > 0) {
				rowY += 4 + buttons[i - 1].height;
			}
			itemBtn.y = rowY;
		}
		rowY += 4 + buttons[2].height;

		buttonList.setBounds(panelX + sidePadding, panelY + topPadding, panelWidth - (sidePadding << 1), rowY);
		buttonList.height = rowY;

		buttonList.setSelectedIndex(4);
		addWidget(buttonList);
	}

	//背景板上色
	public final void paint(Graphics g) {
		//创建背景色，绘制首页背景
		if (background == null) {
			// The image is static and built once from the size at first paint, so every later
			// MainMenu reuses it.
			background = Theme.createBackground(0, 5000, width, height);
		}
		g.setClip(x, y, width, height);
		g.drawImage(background, x, y, Graphics.TOP | Graphics.LEFT);
		//背景上色
		g.setColor(12703200);
		g.fillRect(panelX, panelY, panelWidth, panelHeight);
		Theme.drawFrame(g, 3052756, panelX, panelY, panelWidth, panelHeight);
		g.setColor(0);

	}

	private static void setSoftKeyLabels() {
		Screen page = GameEngine.screens[0];
		//排行页面
		if (GameEngine.screens[0] instanceof RankingScreen) {
			page.softKeys = new String[]{"菜单", "返回游戏"};
		} else {
			page.softKeys = new String[]{"菜单", "上一级"};
		}
	}

	public final void update() {
		super.update();
		if (KeyState.keyCode == 99) {
			GameEngine.screens[1] = null;
			//软键盘文字
			setSoftKeyLabels();
			return;
		}
		// UP, LEFT, RIGHT and DOWN move inside the 3x3 grid. A move that would
		// leave the grid is ignored, with no wrapping.
		switch (KeyState.keyCode) {
			case Canvas.UP:
				if (buttonList.selected >= 3)
					buttonList.setSelectedIndex(buttonList.selected - 3);
				break;
			case Canvas.LEFT:
				//0 3 6
				if (buttonList.selected != 0 && buttonList.selected != 3 && buttonList.selected != 6)
					buttonList.setSelectedIndex(buttonList.selected - 1);
				break;
			case Canvas.RIGHT:
				//2 5 8
				if (buttonList.selected != 2 && buttonList.selected != 5 && buttonList.selected != 8)
					buttonList.setSelectedIndex(buttonList.selected + 1);
				break;
			case Canvas.DOWN:
				if (buttonList.selected < 6) {
					buttonList.setSelectedIndex(buttonList.selected + 3);
				}
				break;
			case Canvas.FIRE:
				buttonList.update();
				break;
		}
	}

	//点击按钮事件
	public final void handleEvent(Object element, int action) {
		if (element == buttonList && ((Button) buttonList.getSelected()).enabled) {
			GameEngine.screens[1] = null;
			// Case numbers are the grid index plus one, but the state values do not follow the
			// same order: the fourth button sets 5 and the fifth sets 0.
			switch (buttonList.selected + 1) {
				case 1:
					GameEngine.gameState.nextState = 1;
					break;
				case 2:
					GameEngine.gameState.nextState = 2;
					break;
				case 3:
					// 挑战
					GameEngine.gameState.nextState = 3;
					break;
				case 4:
					// 好友
					GameEngine.gameState.nextState = 5;
					break;
				case 5:
					// 动态
					GameEngine.gameState.nextState = 0;
					break;
				case 6:
					// 消息
					GameEngine.gameState.nextState = 6;
					break;
				case 7:
					// 逛逛
					GameEngine.gameState.nextState = 7;
					break;
				case 8:
					// 设置
					GameEngine.gameState.nextState = 8;
					break;
				case 9:
					// 分享
					GameEngine.gameState.nextState = 10;
					break;
				default:
					break;
			}
			setSoftKeyLabels();
		}
	}

	public final void paintChildren(Graphics g) {
		super.paintChildren(g);
	}

	public final void onShow() {
		super.onShow();
	}

	public final void onHide() {
		super.onHide();
	}

	public final void onPointerPressed() {
		if (Theme.hitTest(KeyState.pointerX, KeyState.pointerY, 0, Platform.getInstance().getHeight() - 25, Theme.smallFont.stringWidth("菜单") + 20, 25)) {
			GameEngine.screens[1] = null;
			setSoftKeyLabels();
		}
	}
}
