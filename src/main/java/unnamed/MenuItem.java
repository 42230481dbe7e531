/*
 * Draws a menu row with its label centred in the left half of the owner screen, and highlights the
 * row when it is the parent's selected one.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class MenuItem extends Element {
	private Screen owner;

	MenuItem(Screen screen, String title, Font font) {
		super(0, title, font);
		owner = screen;
	}

	//普通绘制
	public final void paint(Graphics g) {
		// A selected row gets a coloured bar with white text if the parent is active, or a white
		// bar if it is not; anchor 17 is HCENTER|TOP, so with owner width 240 the text centre is 6
		// + (120-4-2)/2 = 63.
		if (parent.getSelected() == this) {
			if (parent.active) {
				g.setColor(3315412);
				g.fillRect(owner.width / 50 + 2, y + 1, width, height - 1);
				g.setColor(16777215);
				g.drawString(text, owner.width / 50 + 2 + (owner.width / 2 - owner.width / 50 - 2) / 2, y + (height - g.getFont().getHeight() >> 1), 17);
				return;
			}
			g.setColor(16777215);
			g.fillRect(owner.width / 50 + 2, y + 1, width, height - 1);
		}
		g.setColor(0);
		g.drawString(text, owner.width / 50 + 2 + (owner.width / 2 - owner.width / 50 - 2) / 2, y + (height - g.getFont().getHeight() >> 1), 17);
	}

	public final void paint(Graphics g, int i) {
	}
}
