/*
 * Shows a centred box 100 pixels high over the community page, with a two-row menu and an optional
 * message line. It closes itself by clearing GameEngine.screens[1]. update reads the key from
 * KeyState before the menu sees it, so confirm and back never reach the menu.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** Asks before deleting the selected message: 确定 deletes it, 取消 closes. */
public final class ConfirmDialog extends Screen {
    private MessageScreen owner;
    private Widget menu = new Widget();
    private String message;

    public ConfirmDialog(MessageScreen owner) {
        this.owner = owner;
        setLayout((byte) 1);
        height = 100;
        y = (Platform.getInstance().getHeight() - height) / 2;
        // A MenuItem draws from width / 50 + 2 to the middle of its owner; the menu is shifted
        // so that band is centred.
        int w = width / 2 - width / 50 - 2;
        for (int i = 0; i < 2; i++) {
            MenuItem m = new MenuItem(this, i == 0 ? "确定" : "取消", Theme.normalFont);
            m.width = w;
            m.height = 22;
            menu.addRow(m);
        }
        // With width 240, w is 114, so the menu starts at x + 57 and is 120 wide.
        menu.setBounds(x + w / 2, y + 44, width / 2, 44);
        menu.select();
        addWidget(menu);
    }

    public final void setMessage(String text) {
        message = text;
    }

    public final void update() {
        int k = KeyState.keyCode;
        // Code 99 confirms the same way FIRE does; only the first row deletes, but either row
        // closes the dialog.
        if (k == Canvas.FIRE || k == 99) {
            if (menu.selected == 0) {
                MessageScreen.deleteSelected(owner);
            }
            GameEngine.screens[1] = null;
        } else if (k == 98) {
            GameEngine.screens[1] = null;
        } else {
            // Any other key goes to the menu, which moves its selection.
            menu.update();
        }
    }

    public final void paint(Graphics g) {
        g.setClip(x, y, width, height);
        g.setColor(0xFFFFFF);
        g.fillRect(x, y, width, height);
        Theme.drawFrame(g, 0x3296D4, x, y, width, height);
        if (message != null) {
            g.setColor(0);
            g.setFont(Theme.normalFont);
            g.drawString(message, x + width / 2, y + 14, 17);
        }
    }
}
