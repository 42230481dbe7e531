/*
 * Builds a ranking screen with three parts. At the top is a header card showing the user's avatar,
 * name, a focusable "(修改)" link and location. Below it is a two-tab bar, and under that one scroll
 * list of entries fetched from GameEngine, either rankings or friends. update sends each key to
 * whichever part is active, and UP and DOWN move focus between header, tabs and list. handleEvent
 * rebuilds the list when the tab changes, and turns a chosen page link into a page index change
 * followed by a background reload. Paging state is kept in static fields, and RefreshThread
 * reaches the private loaders through the static helpers at the end.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RankingScreen extends Screen
{
    /**
     * Static, so the rank page position outlives any one screen instance. It starts at 1, and each
     * loadRanks call overwrites it with the reported page count.
     */
    private static int pageIndex = 1;
    private static int pageSize = 10;
    /**
     * Copied from GameEngine right after each rank fetch and handed to Theme.layoutPages when the
     * list is built.
     */
    private static int rankTotal;
    private static int rankPages;

    /**
     * Friend paging works like the rank fields above, but is only filled once the friend tab
     * triggers a load.
     */
    private static int friendPageIndex = 1;
    private static int friendPageSize = 10;
    private static int friendTotal;
    private static int friendPages;

    public Card header;

    /**
     * Only one of these lists is among the widgets at a time. friendList stays null until the
     * friend tab first builds it, which is why update and handleEvent test it for null.
     */
    public Widget rankList;
    public Widget friendList;

    private Widget tabs;
    public Vector rankData;
    /**
     * Null until friend data is first fetched. handleEvent uses that null to choose between
     * fetching and just rebuilding the list.
     */
    public Vector friendData;

    /**
     * Running y position for laying out the content below the header. The lists take their top
     * edge from it.
     */
    private int topOffset;

    public RankingScreen()
    {
        tabIndex = 1;

        try
        {
            // The header is placed at contentY, and then topOffset moves one pixel below it. That
            // pixel is the separator row paint draws, so the tabs and list start underneath it.
            topOffset = contentY;
            buildHeader();
            addWidget(header);
            topOffset = header.y + header.height;
            topOffset++;
            int off = topOffset;
            topOffset = 0;
            softKeys = new String[]
            {
                "菜单", "返回游戏"
            };
            // Fetches synchronously during construction, so rankData is filled before
            // buildRankList reads it.
            loadRanks();
            topOffset = off;

            titleFont = Theme.smallFont;

            // The tab bar is 25 pixels tall, and topOffset later advances by the same 25 so the
            // list starts right under it.
            tabs = createTabBar("玩家动态", "好友动态", contentX,
                    topOffset, contentWidth, 25, 6);

            topOffset += 25;

            buildRankList();
            addWidget(rankList);
            // Focus starts on the tabs. The header and list start inactive, so update sends the
            // first keys to the tab bar.
            header.content.active = false;
            rankList.active = false;
            tabs.active = true;
            tabs.rebuild();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new Card on every call, reading name, province and city afresh from
     * GameEngine.userInfo. The edit link is the only item added to focusables. Province and city
     * are joined with no separator.
     */
    public final void buildHeader()
    {
        header = new Card(contentY, contentWidth);
        Image avatar = Theme.scaleImage(GameEngine.avatarImage, 35, 35);
        header.setImage(avatar);

        TextBlock nameBlock = new TextBlock();
        nameBlock.font = Theme.smallFont;
        nameBlock.padding = 5;
        nameBlock.addText(GameEngine.userInfo.name, 0);
        nameBlock.addWrapped("(修改)", 0x59A9DE);
        nameBlock.focusables.addElement(nameBlock.items.lastElement());
        nameBlock.addText(new StringBuffer(String.valueOf(GameEngine.userInfo.province)).append(
                GameEngine.userInfo.city).toString(), 0);

        header.setContent(nameBlock);
        // handleEvent recognises events from the header by comparing src with header.content.
        header.content.owner = this;
    }

    /**
     * Builds a new list from rankData, with one RankItem per entry whose text is wrapped to the
     * block width. Its height is contentHeight + 25 - topOffset; for example, contentHeight 280
     * and topOffset 80 give 225. An empty rankData yields a single empty hint row, and otherwise
     * Theme.layoutPages is given the rank totals.
     */
    private void buildRankList()
    {
        rankList = new ScrollList();
        rankList.setWidth(contentWidth);
        rankList.scrollable = true;
        rankList.active = false;
        rankList.owner = this;
        rankList.setBounds(contentX, topOffset, contentWidth, contentHeight + 25 - topOffset);
        RankItem item;
        for (int i = 0; i < rankData.size(); i++)
        {
            RankEntry rank = (RankEntry) rankData.elementAt(i);
            item = new RankItem();
            item.width = rankList.width;
            TextBlock block = new TextBlock();
            block.font = Theme.normalFont;
            item.setBlock(block);
            block.highlight = false;
            block.padding = 2;
            block.addText(Theme.wrapText(rank.text, block.width, block.font), 0);
            item.setBlock(block);
            rankList.addRow(item);
            item.setBlock(block);
        }
        if (rankData.size() == 0)
        {
            // width / 40 is cast to a byte; a 240 pixel wide screen passes 6.
            rankList.addRow(Theme.createEmptyHint(rankList.width, (byte) (width / 40)));
        }
        else
        {
            Theme.layoutPages(rankList, width, rankTotal, rankPages);
        }
    }

    /**
     * Same layout as buildRankList but over friendData and the friend totals, so friendData must
     * be non-null when this runs.
     */
    private void buildFriendList()
    {
        friendList = new ScrollList();
        friendList.setWidth(contentWidth);
        friendList.scrollable = true;
        friendList.active = false;
        friendList.owner = this;
        friendList.setBounds(contentX, topOffset, contentWidth, contentHeight + 25 - topOffset);
        RankItem item;
        for (int i = 0; i < friendData.size(); i++)
        {
            RankEntry rank = (RankEntry) friendData.elementAt(i);
            item = new RankItem();
            item.width = friendList.width;
            TextBlock block = new TextBlock();
            block.font = Theme.normalFont;
            item.setBlock(block);
            block.highlight = false;
            block.padding = 2;
            block.addText(Theme.wrapText(rank.text, block.width, block.font), 0);
            item.setBlock(block);
            friendList.addRow(item);
            item.setBlock(block);
        }
        if (friendData.size() == 0)
        {
            friendList.addRow(Theme.createEmptyHint(friendList.width, (byte) (width
                    / 40)));
        }
        else
        {
            Theme.layoutPages(friendList, width, friendTotal, friendPages);
        }
    }

    /**
     * Fetches page pageIndex of pageSize entries, and the new empty Vector is replaced at once by
     * the fetched one. The totals are read from GameEngine right after the call. pageIndex then
     * takes the page count: a fetch reporting 3 pages leaves pageIndex at 3.
     */
    private void loadRanks()
    {
        rankData = new Vector();
        rankData = GameEngine.fetchRanks(pageIndex, pageSize);
        rankTotal = GameEngine.totalCount;
        rankPages = GameEngine.totalPages;
        pageIndex = rankPages;
    }

    /**
     * showLoading comes before the thread starts, and the thread ends it itself.
     */
    private void reloadRanks()
    {
        GameEngine.showLoading();
        new RefreshThread(this).start();
    }

    private void reloadFriends()
    {
        GameEngine.showLoading();
        new FriendReloadThread(this).start();
    }

    /**
     * Keys go to exactly one of header, tabs, rank list or friend list, tested in that order.
     * Every branch returns, so one key press moves focus at most one step.
     */
    public final void update()
    {
        super.update();
        if (header.content.active)
        {
            // DOWN rebuilds the header so an edited name shows, and hands focus back to the tabs.
            if (KeyState.keyCode == Canvas.DOWN)
            {
                tabs.active = true;
                widgets.removeElement(header);
                header = null;
                buildHeader();
                addWidget(header);
                // The new header starts inactive, so the next update lands in the tabs branch.
                header.content.active = false;
            }
            else if (KeyState.keyCode == Canvas.FIRE)
            {
                // Only FIRE reaches the header content; other keys are dropped while the header
                // has focus.
                header.content.update();
            }
            return;
        }
        if (tabs.active)
        {
            // The tab widget sees every key before the switch, including the UP and DOWN that move
            // focus away.
            tabs.update();
            switch (KeyState.keyCode)
            {
                // UP moves focus up to the header. DOWN enters the list of the selected tab.
                case Canvas.UP:
                    tabs.active = false;
                    header.content.active = true;
                    header.content.setSelectedIndex(0);
                    break;
                case Canvas.DOWN:
                    tabs.active = false;
                    if (tabs.selected == 0)
                    {
                        rankList.active = true;
                        rankList.setSelectedIndex(0);
                    }
                    else if (tabs.selected == 1)
                    {
                        friendList.active = true;
                        friendList.setSelectedIndex(0);
                    }
                    break;
            }
            return;
        }
        // 按键切换
        if (rankList.active)
        {
            // UP on the first entry returns focus to the tabs.
            if (KeyState.keyCode == Canvas.UP
                    && rankList.selected == 0)
            {
                // 切换
                rankList.active = false;
                tabs.active = true;
                // Index -1 clears the selection, so no row stays highlighted after focus leaves
                // the list.
                rankList.setSelectedIndex(-1);
                return;
            }
            rankList.update();
            return;
        }
        // The null test is needed because friendList exists only after the friend tab has been
        // built once.
        if (friendList != null && friendList.active)
        {
            if (KeyState.keyCode == Canvas.UP
                    && friendList.selected == 0)
            {
                // 切换
                friendList.active = false;
                tabs.active = true;
                friendList.setSelectedIndex(-1);
                return;
            }
            friendList.update();
        }
    }

    /**
     * Runs after Screen's own handling and dispatches on the widget that raised the event. A
     * header event asks the app screen for load result 1. A tab event swaps in the list for the
     * chosen tab. A page link in either list changes the page and starts a reload.
     */
    public final void handleEvent(Object src, int type)
    {
        super.handleEvent(src, type);
        if (src == header.content)
        {
            GameEngine.getAppScreen().setLoadResult((byte) 1);
        }
        else if (src == tabs)
        {
            if (tabs.selected == 0)
            {
                // Both lists are taken out before the new one goes in, so only the freshly built
                // list stays among the widgets.
                widgets.removeElement(friendList);
                widgets.removeElement(rankList);
                buildRankList();
                widgets.addElement(rankList);
                if (friendList != null)
                {
                    friendList.active = false;
                }
                rankList.active = false;
                rankList.setSelectedIndex(-1);
            }
            else if (tabs.selected == 1)
            {
                // IF NULL
                if (friendData == null)
                {
                    // First visit to the friend tab: nothing is built yet, and the data is fetched
                    // in the background.
                    reloadFriends();
                }
                else
                {
                    widgets.removeElement(friendList);
                    widgets.removeElement(rankList);
                    buildFriendList();
                    widgets.addElement(friendList);
                    friendList.active = false;
                    if (rankList != null)
                    {
                        rankList.active = false;
                    }
                    friendList.setSelectedIndex(-1);
                }
            }
        }
        if (src == rankList)
        {
            Element item = rankList.getSelected();
            // Only kind 1 rows are handled. If the focused item in the row reads "上一页", the page
            // steps back; any other focused item steps forward. For example, choosing the previous
            // link on page 2 sets pageIndex to 1 and reloads.
            switch (item.kind)
            {
                case 1:
                    if (item instanceof RankItem)
                    {
                        RankItem rankItem = (RankItem) item;
                        // -1 means no item in the row has focus, so nothing happens.
                        if (rankItem.block.selected != -1)
                        {
                            if (((Element) rankItem.block.focusables.elementAt(rankItem.block.selected)).text.equals("上一页"))
                            {
                                pageIndex--;
                                reloadRanks();
                            }
                            else
                            {
                                pageIndex++;
                                reloadRanks();
                            }
                        }
                    }
                    break;
            }
        }
        else if (src == friendList)
        {
            Element item = friendList.getSelected();
            switch (item.kind)
            {
                case 1:
                    if (item instanceof RankItem)
                    {
                        RankItem rankItem = (RankItem) item;
                        if (rankItem.block.selected != -1)
                        {
                            if (((Element) rankItem.block.focusables.elementAt(rankItem.block.selected)).text.equals("上一页"))
                            {
                                // Same paging rule as the rank list, applied to the friend page
                                // index.
                                friendPageIndex--;
                                reloadFriends();
                            }
                            else
                            {
                                friendPageIndex++;
                                reloadFriends();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Draws a one pixel grey line just below the header, the same row the constructor skipped with
     * its extra pixel.
     */
    public final void paint(Graphics g)
    {
        super.paint(g);
        g.setFont(Theme.normalFont);
        g.setColor(0xB5B5B5);
        g.fillRect(0, header.y + header.height, width, 1);
    }

    public final void onBack()
    {
        GameEngine.goBack();
    }

    public final void onShow()
    {
        super.onShow();
    }

    public final void onHide()
    {
        super.onHide();
    }

    /**
     * These static bridges let the reload threads reach the private loaders. RefreshThread calls
     * refreshRanks before refreshRankList, so the list is built from the new rankData.
     */
    static void refreshRanks(RankingScreen s)
    {
        s.loadRanks();
    }

    static void refreshRankList(RankingScreen s)
    {
        s.buildRankList();
    }

    /**
     * Fetches friend page friendPageIndex and stores the total count. It then sets both
     * friendPages and friendPageIndex to the reported page count, so 4 pages leaves
     * friendPageIndex at 4.
     */
    static void loadFriendPage(RankingScreen s)
    {
        s.friendData = new Vector();
        s.friendData = GameEngine.fetchFriends(friendPageIndex, friendPageSize);
        friendTotal = GameEngine.totalCount;
        friendPageIndex = friendPages = GameEngine.totalPages;
    }

    static void refreshFriendList(RankingScreen s)
    {
        s.buildFriendList();
    }
}
