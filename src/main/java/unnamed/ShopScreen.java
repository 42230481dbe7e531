/*
 * Shows the achievement list. Items from GameEngine.getItemInfos are split into unlocked ones
 * (ownedItems) and locked ones (shopItems), held in static vectors that later instances reuse.
 * buildList makes one framed card per item. Unlocked cards come first and show name, points and a
 * formatted reward; locked cards follow with name and wrapped description. With no items at all a
 * single empty hint row is shown instead. The list is built inactive; update activates it on DOWN
 * and releases it on UP from the first card.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class ShopScreen extends Screen
{
    /**
     * Static caches, filled together only when either one is null. Once both are set, new
     * instances skip getItemInfos.
     */
    public static Vector ownedItems;
    public static Vector shopItems;
    private Widget list;

    public ShopScreen()
    {
        title = "我的成就";
        tabIndex = 2;

        if (shopItems == null || ownedItems == null)
        {
            Vector items = GameEngine.getItemInfos();
            int count = items.size();

            shopItems = new Vector();
            ownedItems = new Vector();
            ItemInfo item;
            for (int i = 0; i < count; i++)
            {
                item = (ItemInfo) items.elementAt(i);
                if (!item.unlocked)
                {
                    shopItems.addElement(item);
                }
                else
                {
                    ownedItems.addElement(item);
                }
            }
        }

        titleFont = Theme.normalFont;

        buildList();
        addWidget(list);
        list.owner = this;
        list.active = false;
        list.rebuild();
    }

    private void buildList()
    {
        list = new ScrollList();
        list.setWidth(contentWidth);
        list.active = false;
        list.setBounds(contentX, contentY, contentWidth, contentHeight);
        list.owner = this;

        int count = ownedItems.size();

        Card card;
        ItemInfo item;
        for (int i = 0; i < count; i++)
        {
            item = (ItemInfo) ownedItems.elementAt(i);
            card = new Card();
            card.padding = 6;
            card.framed = true;
            card.setImage(GameEngine.achievedImage);
            card.width = list.width;
            TextBlock block = new TextBlock();
            // The gap scales with screen width: 240 pixels gives 6.
            block.gapY = width / 40;
            block.padding = 6;

            block.font = Theme.normalFont;
            block.highlight = false;
            card.setContent(block);

            Element label = block.addText(item.name, 0);
            label.font = Theme.boldFont;

            block.addElement(new IconItem(GameEngine.scoreIcon));
            block.addWrapped(item.points + "", 0);

            // On screens wider than 200 the reward icon and value sit at the right end of the
            // line. Narrower screens put them in the flow after the points.
            if (width > 200)
            {
                Element grade = new IconItem(GameEngine.valueIcon);
                block.addRight(grade);
                // The icon is placed just left of the value text. If the text starts at x 180 and
                // the icon is 16 wide, the icon goes at 164.
                grade.x = block.addRightText(Theme.formatValue(item.reward), 0).x - grade.width;
            }
            else
            {
                block.addElement(new IconItem(GameEngine.valueIcon));
                block.addWrapped(Theme.formatValue(item.reward), 0);
            }

            block.active = false;
            block.setSelectedIndex(0);

            card.setContent(block);
            list.addRow(card);
            card.setContent(block);
        }

        count = shopItems.size();
        for (int i = 0; i < count; i++)
        {
            item = (ItemInfo) shopItems.elementAt(i);
            card = new Card();
            card.framed = true;
            card.setImage(GameEngine.lockedImage);
            card.width = list.width;
            TextBlock block = new TextBlock();
            block.gapY = width / 40;
            block.padding = 2;

            block.font = Theme.normalFont;
            block.highlight = false;
            card.setContent(block);

            Element el = block.addText(item.name, 0);
            el.font = Theme.boldFont;

            block.addText(Theme.wrapText(item.description, block.width, block.font), 0);

            card.setContent(block);
            list.addRow(card);
            card.setContent(block);
            block.active = false;
            block.setSelectedIndex(0);
        }

        // count holds shopItems.size here, so the sum is the total number of items, and the hint
        // only appears when both vectors are empty.
        if (count + ownedItems.size() == 0)
        {
            list.addRow(Theme.createEmptyHint(list.width, (byte) (width / 40)));
        }
    }

    public final void handleEvent(Object src, int type)
    {
        super.handleEvent(src, type);
    }

    /**
     * DOWN while the list is inactive activates it and returns, so the same key press is not also
     * passed to the list.
     */
    public final void update()
    {
        super.update();
        // DOWN enters the list, which is built inactive.
        if (list != null && !list.active && KeyState.keyCode == Canvas.DOWN)
        {
            list.active = true;
            list.select();
            return;
        }
        if (list != null && list.active)
        {
            // UP on the first card leaves the list and clears focus.
            if (KeyState.keyCode == Canvas.UP
                    && list.selected == 0)
            {
                // The instanceof test skips rows that are not Cards before their content is
                // deactivated.
                if (list.getSelected() instanceof Card)
                {
                    Card card = (Card) list.getSelected();
                    card.content.active = false;
                    card.content.setSelectedIndex(-1);
                }
                list.active = false;
                list.setSelectedIndex(-1);
                return;
            }
            list.update();
        }
    }

    /**
     * Only resets the main menu's scroll offset to 0; no screen change happens here.
     */
    public final void onBack()
    {
        GameEngine.mainMenu.scrollOffset = 0;
    }
}
