/*
 * Message screen with a send button, a two-tab bar and one list below them, showing either the
 * user's messages or system messages. The user's messages are fetched synchronously into the
 * static messages Vector. System messages are fetched on a LoadSystemThread through loadPageData
 * and rebuildSystemList, into systemMessages (latest only) or systemMessagesCache (all, paged),
 * depending on showAllSystem. update moves focus between the send button, the tab bar and the
 * current list. handleEvent turns row actions into paging loads, a detail state via Selection, or
 * a delete confirmation. Row indexes double as indexes into the backing Vectors, so message rows
 * are added before any other row.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class MessageScreen
        extends Screen
{
    /**
     * Paging state for the user's messages is static, so every MessageScreen instance shares it
     * and it outlives the screen.
     */
    private static int page = 1;
    private static int pageSize = 10;
    private static int totalCount;


    private static int totalPages;
    //系统消息
    private int systemPage = 1;
    private int systemPageSize = 10;
    private int systemCount;


    private int systemPages;
    public Widget messageList;
    //我的消息/系统消息的
    public Widget systemList;
    public static Vector messages;
    public static Vector systemMessages;
    public static Vector systemMessagesCache;
    /**
     * Set by handleEvent to the message being acted on and read later by deleteSelected.
     */
    public static Message selectedMessage = null;
    private Button sendButton;
    /**
     * Maps message ids to the Integer keys passed to Theme.deleteMessage; it is reloaded from
     * Theme.readKeys after each write or delete so lookups see the current records.
     */
    private static Hashtable readKeys;
    private int listY;
    private Widget tabBar;
    private boolean showAllSystem = false;

    public MessageScreen() {
        tabIndex = 2;
        title = "消息";
        //加载信息
        loadMessages();

        titleFont = Theme.smallFont;
        // Layout runs top-down through listY: a 2 px gap, the 21 px send button, 2 px more, the 25
        // px tab bar, then the list; with contentY 30 the button is at 32, the tab bar at 55 and
        // the list at 80.
        listY = contentY;
        listY += 2;
        //发送消息
        sendButton = new Button("发消息", Theme.boldFont, Theme.boldFont.stringWidth("发消息"));
        sendButton.alignment = 1;
        sendButton.x = (contentX + (contentWidth - sendButton.width) / 2);
        sendButton.y = listY;
        sendButton.height = 21;
        sendButton.editing = false;
        addWidget(sendButton);
        listY += sendButton.height;
        listY += 2;

        //选板
        tabBar = createTabBar("我的消息", "系统消息", contentX, listY, contentWidth, 25, 6);
        listY += 25;

        buildMessageList();
        addWidget(messageList);
        messageList.active = false;
    }

    //构建信息的列表
    public final void buildMessageList() {
        messageList = new ScrollList();
        messageList.setWidth(contentWidth);
        messageList.scrollable = true;
        messageList.active = false;
        messageList.owner = this;
        // Each message becomes a RankItem holding a TextBlock of title, time, body and two
        // focusable links; focusable 0 is 查看 and focusable 1 is 删除, and handleEvent relies on that
        // order.
        for (int i = 0; i < messages.size(); i++) {
            Message message = (Message) messages.elementAt(i);

            RankItem rankItem = new RankItem();
            rankItem.width = messageList.width;
            TextBlock block = new TextBlock();
            block.padding = 5;
            block.gapX = 2;
            block.gapY = 2;
            block.font = Theme.smallFont;
            block.wrapLines = false;
            rankItem.setBlock(block);
            // Messages with handled == 1 differ only by an icon after the title.
            if (message.handled == 1) {
                block.addText(message.title, 0);
                block.addElement(new IconItem(GameEngine.defaultIcon));
                block.addWrapped(Theme.formatTime(message.time), 0);

                block.addText(Theme.wrapText(message.body, block.width, block.font), 0);
                Element viewBtn = block.addText("查看", 5876190);
                block.focusables.addElement(block.items.lastElement());
                Element deleteBtn = new Element(5876190, "删除", block.font);
                block.addElement(deleteBtn);
                // The delete link sits 10 px right of the view link, on the same line.
                deleteBtn.x = viewBtn.x + viewBtn.width + 10;
                block.focusables.addElement(block.items.lastElement());
                block.active = false;
            } else {
                block.addText(message.title, 0);
                block.addWrapped(Theme.formatTime(message.time), 0);

                block.addText(Theme.wrapText(message.body, block.width, block.font), 0);
                Element viewBtn = block.addText("查看", 5876190);
                block.focusables.addElement(block.items.lastElement());
                Element deleteBtn = new Element(5876190, "删除", block.font);
                block.addElement(deleteBtn);
                deleteBtn.x = viewBtn.x + viewBtn.width + 10;
                block.focusables.addElement(block.items.lastElement());
                block.active = false;
            }

            block.setSelectedIndex(0);
            rankItem.setBlock(block);
            messageList.addRow(rankItem);
            rankItem.setBlock(block);
        }
        //如果列表为空
        if (messages.size() == 0) {
            // An empty page gets one hint row instead of messages; otherwise the totals go to
            // Theme.layoutPages.
            messageList.addRow(Theme.createEmptyHint(messageList.width, (byte) (width / 40)));
        } else {
            Theme.layoutPages(messageList, width, totalCount, totalPages);
        }
        messageList.setBounds(contentX, listY, contentWidth, contentHeight + 25 - listY);
        messageList.active = false;
    }

    private void buildSystemList() {
        systemList = new ScrollList();
        systemList.setWidth(contentWidth);
        systemList.scrollable = true;
        systemList.active = false;
        systemList.owner = this;
        Vector source;
        int length;
        //是否展开系统消息
        if (showAllSystem) {
            // Only handleEvent sets showAllSystem, and only to true, so once the full list is
            // chosen this screen keeps using the cache.
            source = systemMessagesCache;
        } else {
            source = systemMessages;
        }
        length = source.size();

        for (int i = 0; i < length; i++) {
            Message message = (Message) source.elementAt(i);
            RankItem rankItem = new RankItem();
            rankItem.width = systemList.width;
            TextBlock block = new TextBlock();
            block.padding = 5;
            block.gapX = 2;
            block.gapY = 2;
            block.font = Theme.smallFont;
            block.wrapLines = false;
            rankItem.setBlock(block);
            // System rows get a fixed 系统 label, the time string as stored and the wrapped body,
            // with no focusable links.
            block.addText("系统", 0);
            block.addWrapped(message.time, 0);

            block.addText(Theme.wrapText(message.body, block.width, block.font), 0);

            block.active = false;

            block.setSelectedIndex(0);
            rankItem.setBlock(block);
            systemList.addRow(rankItem);
            rankItem.setBlock(block);
        }

        if (showAllSystem) {
            //查看全部消息
            if (systemMessagesCache.size() == 0) {
                systemList.addRow(Theme.createEmptyHint(systemList.width, (byte) (width / 40)));
            } else {
                Theme.layoutPages(systemList, width, systemCount, systemPages);
            }
        } else {
            //只是查看最新一条消息
            if (systemMessages.size() == 0) {
                systemList.addRow(Theme.createEmptyHint(systemList.width, (byte) (width / 40), "没有最新的系统消息，请点击查看更多"));
            }

            // In latest-only mode a 查看更多 row of kind 1 is always appended last, after a hint if
            // nothing new came; handleEvent switches to the full list when that row is chosen.
            RankItem rankItem2 = new RankItem();
            rankItem2.kind = 1;
            rankItem2.width = systemList.width;
            TextBlock block2 = new TextBlock();
            block2.padding = width / 40;
            block2.gapX = 2;
            block2.gapY = 2;
            block2.font = Theme.smallFont;
            block2.wrapLines = false;
            rankItem2.setBlock(block2);

            block2.setText("");
            //就是这里写的查看更多，点击之后触发查看全部系统消息的事件
            block2.addText("查看更多", 5876190);
            block2.focusables.addElement(block2.items.lastElement());
            rankItem2.setBlock(block2);
            systemList.addRow(rankItem2);
            rankItem2.setBlock(block2);
        }
        systemList.setBounds(contentX, listY, contentWidth, contentHeight + 25 - listY);
        systemList.active = false;
    }


    //页码加载数据
    private static void loadMessages() {
        //1.加载数据
        Vector vector = GameEngine.fetchMessages(page, pageSize);
        //2.得到所有页数
        totalCount = GameEngine.totalCount;
        // The totals are read from GameEngine after fetchMessages, so these lines must stay after
        // the fetch.
        page = totalPages = GameEngine.totalPages;

        messages = vector;
        Theme.log("......handleMsgs..........1");

        readKeys = Theme.readKeys();
        Theme.log("......handleMsgs..........2:" + readKeys.size());
        int size = vector.size();
        // Syncs read state both ways: a message with handled == 1 has its id written through
        // Theme.writeMessage, and any other message whose id is already in readKeys is marked
        // handled = 1.
        for (int i = 0; i < size; i++) {
            Message message = (Message) vector.elementAt(i);

            if (message.handled == 1) {
                Theme.log("write...1:" + message.id);
                Theme.writeMessage(message.id);
                Theme.log("write...2");
            } else if (readKeys.containsKey(message.id)) {
                message.handled = 1;
            }
        }
        // Reloaded so that ids written in the loop are present; removeMessageById looks them up in
        // this table.
        readKeys = Theme.readKeys();
    }


    public final void update() {
        super.update();

        // Focus moves down a chain of send button, tab bar and list; each branch hands it on by
        // clearing its own flag and setting the next one, then returns, so one key press moves
        // focus only one step.
        if (sendButton.editing) {
            if (KeyState.keyCode == Canvas.DOWN) {
                sendButton.editing = false;
                tabBar.active = true;
            } else {
                sendButton.update();
            }
            return;
        }
        if (tabBar.active) {
            if (KeyState.keyCode == Canvas.UP) {
                tabBar.active = false;
                sendButton.editing = true;
                return;
            } else if (KeyState.keyCode == Canvas.DOWN) {
                if (tabBar.selected == 0) {
                    tabBar.active = false;
                    messageList.active = true;
                    messageList.select();
                } else if (tabBar.selected == 1) {
                    tabBar.active = false;
                    systemList.active = true;
                    systemList.select();
                }
            } else if (KeyState.keyCode == Canvas.LEFT || KeyState.keyCode == Canvas.RIGHT) {
                tabBar.update();
                return;
            }
        } else {
            if (messageList != null && messageList.active) {
                // UP on the first row, or an empty list, sends focus back to the tab bar; the
                // row's inner block is deactivated and selected becomes -1 before the rebuild.
                if ((messageList.selected == 0 && KeyState.keyCode == Canvas.UP) || messageList.items.size() == 0) {
                    tabBar.active = true;
                    messageList.active = false;
                    RankItem itemRow = (RankItem) messageList.getSelected();
                    itemRow.block.active = false;
                    messageList.selected = -1;
                    //列表刷新
                    messageList.rebuild();
                    return;
                }
                messageList.update();
                return;
            }
            if (systemList != null && systemList.active) {
                if ((systemList.selected == 0 && KeyState.keyCode == Canvas.UP) || systemList.items.size() == 0) {
                    tabBar.active = true;
                    systemList.active = false;
                    RankItem itemRow = (RankItem) systemList.getSelected();
                    itemRow.block.active = false;
                    systemList.selected = -1;
                    systemList.rebuild();
                    return;
                }
                systemList.update();
            }
        }
    }

    public final void handleEvent(Object source, int action) {
        super.handleEvent(source, action);
        // Cleared first so that a message picked in an earlier event is not acted on again.
        selectedMessage = null;
        if (source == messageList) {
            Element rank = messageList.getSelected();
            // Kind 1 rows are paging controls and kind 0 rows are messages.
            switch (rank.kind) {
                case 1:
                    RankItem pageRankItem = (RankItem) rank;
                    int pageItemRowSelected = pageRankItem.block.selected;

                    // -1 means no link inside the paging row is selected, so nothing happens; any
                    // link other than 上一页 counts as next page, so on page 2 it sets page to 3 and
                    // starts a background load.
                    if (pageItemRowSelected != -1) {
                        Element element = (Element) pageRankItem.block.focusables.elementAt(pageItemRowSelected);
                        //上一页
                        if (element.text.equals("上一页")) {
                            Theme.log("...prePage");
                            page--;
                            startLoadPage();
                        } else {
                            //下一页
                            Theme.log("...nextPage");
                            page++;
                            startLoadPage();
                        }
                    }
                    break;
                case 0:
                    RankItem row = (RankItem) messageList.getSelected();
                    // The row index is used directly as the index into messages, which works
                    // because message rows are added first and in the same order.
                    selectedMessage = (Message) messages.elementAt(messageList.selected);

                    if (selectedMessage.handled == 1) {
                        //查看详情
                        if (row.block.selected == 0) {
                            // Opening a handled message deletes its stored record and resets
                            // handled to 0 before state 16 shows it through Selection; tab 0 marks
                            // it as coming from the user's own list.
                            removeMessageById(selectedMessage.id);
                            selectedMessage.handled = 0;
                            Selection.message = selectedMessage;
                            Selection.tab = 0;
                            GameEngine.gameState.nextState = 16;

                        } else if (row.block.selected == 1) {
                            //删除
                            confirmDelete();
                        }
                    } else {

                        //查看详情
                        if (row.block.selected == 0) {
                            Selection.message = selectedMessage;
                            Selection.tab = 0;
                            GameEngine.gameState.nextState = 16;
                        } else if (row.block.selected == 1) {
                            //删除
                            confirmDelete();
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (source == systemList) {
            Element rank = systemList.getSelected();
            switch (rank.kind) {
                case 1:
                    RankItem pageRankItem = (RankItem) rank;
                    int pageItemRowSelected = pageRankItem.block.selected;
                    if (pageItemRowSelected != -1) {
                        Element element = (Element) pageRankItem.block.focusables.elementAt(pageItemRowSelected);
                        //上一页
                        if (element.text.equals("上一页")) {
                            Theme.log("...prePage");
                            systemPage--;
                            //加载loading状态
                            startLoadSystemPage();
                        } else if (element.text.equals("下一页")) {
                            //下一页
                            Theme.log("...nextPage");
                            systemPage++;
                            //加载loading状态
                            startLoadSystemPage();
                        } else if (element.text.equals("查看更多")) {
                            // 查看更多 switches this screen to the full list and reloads from
                            // systemPage.
                            showAllSystem = true;
                            startLoadSystemPage();
                            //加载loading状态

                        }
                    }
                    break;
                case 0:
                    if (rank instanceof RankItem) {
                        systemList.getSelected();
                        // The index goes into whichever vector buildSystemList used; the 查看更多 row
                        // has kind 1, so it is handled above and never reaches here.
                        if (showAllSystem) {
                            selectedMessage = (Message) systemMessagesCache.elementAt(systemList.selected);
                        } else {
                            selectedMessage = (Message) systemMessages.elementAt(systemList.selected);
                        }
                        Selection.message = selectedMessage;
                        Selection.tab = 1;
                        GameEngine.gameState.nextState = 16;
                    }
                    break;
                default:
                    break;
            }
        } else if (source == tabBar) {
            // Tab 0 rebuilds from the messages already held, without refetching.
            if (tabBar.selected == 0) {
                widgets.removeElement(messageList);
                widgets.removeElement(systemList);
                buildMessageList();
                widgets.addElement(messageList);
                messageList.active = false;
                if (systemList != null) {
                    systemList.active = false;
                }
            } else if (tabBar.selected == 1) {
                // The first switch to tab 1 fetches in the background; later switches rebuild from
                // the vectors already fetched.
                if (systemMessages == null) {
                    startLoadSystemPage();
                } else {
                    widgets.removeElement(messageList);
                    widgets.removeElement(systemList);

                    buildSystemList();
                    widgets.addElement(systemList);
                    systemList.active = false;
                    messageList.active = false;
                }
            }
        } else if (source == sendButton) {
            //点击发消息
            Theme.log("sendMsgBtn perss");
            GameEngine.gameState.nextState = 5;//跳到好友页面
        }
    }

    //加载状态
    private void startLoadPage() {
        GameEngine.showLoading();
        (new LoadPageThread(this)).start();
    }

    private void startLoadSystemPage() {
        // The loading indicator is shown before the thread starts; LoadSystemThread hides it when
        // it is done.
        GameEngine.showLoading();
        (new LoadSystemThread(this)).start();
    }

    private static void removeMessageById(String id) {
        // The id must be in readKeys, or get returns null and intValue throws
        // NullPointerException; readKeys is reloaded after the delete.
        Theme.deleteMessage(((Integer) readKeys.get(id)).intValue());
        readKeys = Theme.readKeys();
    }

    public static void removeMessage(Message message) {
        if (messages == null) {
            return;
        }
        // Removes only the first message with an equal id and then returns; does nothing if
        // messages was never loaded, and message.id must be non-null.
        for (int i = 0, size = messages.size(); i < size; i++) {
            String _id = ((Message) messages.elementAt(i)).id;
            if (message.id.equals(_id)) {
                messages.removeElementAt(i);
                return;
            }
        }
        return;
    }

    private void confirmDelete() {
        // The dialog goes into screens[1] over this screen; handleEvent sets selectedMessage
        // before calling this.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("确认删除?");
        GameEngine.screens[1] = dialog;
    }

    public final void onShow() {
        super.onShow();
    }

    public final void onHide() {
        super.onHide();
    }

    public final void onBack() {
        // Back always goes to state 0.
        GameEngine.gameState.nextState = 0;
        return;
    }

    static void reloadMessages() {
        loadMessages();
    }

    static boolean isSystemTab(MessageScreen messageScreen) {
        // Reports the full-list flag, not which tab is selected.
        return messageScreen.showAllSystem;
    }

    //保存客户端要显示的数据
    //改为进行分页显示：
    static void loadPageData(MessageScreen messageScreen) {
        //分页显示页数

        if (messageScreen.showAllSystem) {
            // Runs on the LoadSystemThread; the flag decides which vector receives the page, and
            // the totals are read from GameEngine after the fetch.
            systemMessagesCache = GameEngine.fetchSystemMessages(messageScreen.systemPage, messageScreen.systemPageSize, messageScreen.showAllSystem);
        } else {
            systemMessages = GameEngine.fetchSystemMessages(messageScreen.systemPage, messageScreen.systemPageSize, messageScreen.showAllSystem);
        }
        messageScreen.systemCount = GameEngine.totalCount;
        messageScreen.systemPages = GameEngine.totalPages;
        messageScreen.systemPage = messageScreen.systemPages;
    }

    static void rebuildSystemList(MessageScreen messageScreen) {
        messageScreen.buildSystemList();
    }

    static void deleteSelected(MessageScreen messageScreen) {

        // Requires selectedMessage to be set; the message is removed only when
        // GameEngine.containsMessage knows its id, and a handled one first loses its stored
        // record.
        if (selectedMessage.handled == 1) {
            if (GameEngine.containsMessage(selectedMessage.id)) {
                removeMessageById(selectedMessage.id);
                //去除此元素
                messages.removeElement(selectedMessage);
                messageScreen.messageList.refresh();
            }
        } else {
            if (GameEngine.containsMessage(selectedMessage.id)) {
                messages.removeElement(selectedMessage);
                messageScreen.messageList.refresh();
            }
        }
        // 如果全部删完，重新加载当前页面
        if (messages.size() == 0) {
            // When the last message on a page is deleted, the page is refetched in the background.
            messageScreen.startLoadPage();
        }
    }
}
