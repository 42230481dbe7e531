/*
 * Panel with a 25 px striped header and a white bordered body, with its content area starting
 * below the header. FIRE, the soft keys or hiding the panel close it by clearing
 * GameEngine.screens[1].
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TitledPanel extends Screen {
	public TitledPanel() {
		setLayout((byte) 1);
		contentX = x;
		contentY = y + 25;
		contentWidth = width;
		contentHeight = height - 25;
	}

	public final void paint(Graphics g) {
		g.setFont(Theme.smallFont);
		g.setClip(x, y, width, height);
		g.setColor(16777215);
		g.fillRect(x, y, width, height);
		g.setColor(0);
		g.drawRect(x, y, width - 1, height - 1);

		// The header is three bands of 12, 11 and 2 px, adding up to the 25 px the constructor
		// reserves above the content.
		int oy = y;
		g.setColor(5876190);
		g.fillRect(x, oy, width, 12);
		oy += 12;
		g.setColor(3315412);
		g.fillRect(x, oy, width, 11);
		oy += 11;
		g.setColor(4159242);
		g.fillRect(x, oy, width, 2);
	}

	public final void update() {
		// FIRE and the soft keys 99 and 98 close the panel by clearing screens[1].
		if (KeyState.keyCode == Canvas.FIRE || KeyState.keyCode == 99 || KeyState.keyCode == 98) {
			GameEngine.screens[1] = null;
		}
	}

	public final void onHide() {
		GameEngine.screens[1] = null;
	}

	public final void paintChildren(Graphics g) {
		super.paintChildren(g);
	}
}
