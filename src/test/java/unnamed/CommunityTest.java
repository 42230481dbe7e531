/*
 * Runs its tests in name order on one shared game, each continuing from the screen the previous
 * one left; boot leaves the splash and waits for the menu. GameEngine.screens[0] holds the current
 * community page and screens[1] an overlay such as the menu grid or a dialog. Tests poll loaded(),
 * the negated GameEngine.loading flag, before reading what a request brought. Counts are checked
 * against the data seeded by the local server the Emulator starts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The community's home page, menu grid, achievements and messages against the server stand-in,
 * through the game's menu as a player opens them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommunityTest {
    static AppScreen game;

    @BeforeClass
    public static void boot() throws Exception {
        start();
        game = Router.getScene();
        Thread.sleep(600);
        key(RIGHT_SOFT);
        waitFor("menu", () -> mode() == 1);
    }

    static int mode() {
        return ((Number) field(game, "mode")).intValue();
    }

    static boolean loaded() {
        return !(Boolean) field(GameEngine.class, "loading");
    }

    static String firstEntry(RankingScreen home) {
        return ((RankEntry) home.rankData.elementAt(0)).text;
    }

    @Test
    public void a_openingShowsHomeWithFriendsAndPagingThenBackToTheGame() throws Exception {
        key(DOWN);
        key(DOWN);
        // Two DOWN from the first menu item reach the community entry, which first shows the mode
        // 8 prompt; LEFT_SOFT accepts it and connects.
        key(FIRE);
        assertEquals(8, mode());
        key(LEFT_SOFT);
        waitFor("home", () -> GameEngine.screens[0] instanceof RankingScreen);
        RankingScreen home = (RankingScreen) GameEngine.screens[0];
        assertEquals("小猪侠", GameEngine.userInfo.name);
        // Ten entries plus the pager row at the end.
        assertEquals(11, home.rankList.items.size());

        key(RIGHT);
        waitFor("friends", () -> home.widgets.contains(home.friendList) && loaded());
        assertEquals(11, home.friendList.items.size());
        key(LEFT);
        assertTrue(home.widgets.contains(home.rankList));

        String first = firstEntry(home);
        // One DOWN and ten more reach the pager row; on page 2 the pager shows both a previous and
        // a next link.
        key(DOWN);
        for (int i = 0; i < 10; i++) {
            key(DOWN);
        }
        key(FIRE);
        waitFor("page 2", () -> !first.equals(firstEntry(home)) && loaded());
        RankItem pager = (RankItem) home.rankList.items.lastElement();
        assertEquals(2, pager.block.focusables.size());

        key(RIGHT_SOFT);
        assertNull(GameEngine.screens[0]);
        assertEquals(1, mode());
    }

    @Test
    public void b_menuGridMovesWithoutWrappingAndOpensAchievements() throws Exception {
        key(FIRE);
        waitFor("home", () -> GameEngine.screens[0] instanceof RankingScreen);
        key(LEFT_SOFT);
        waitFor("the menu grid", () -> GameEngine.screens[1] instanceof MainMenu);
        key(LEFT);
        key(LEFT);
        // LEFT and UP past the grid's corner do not wrap, and FIRE there leaves the grid open.
        key(UP);
        key(UP);
        key(FIRE);
        assertTrue(GameEngine.screens[1] instanceof MainMenu);
        key(RIGHT);
        key(FIRE);
        assertNull(GameEngine.screens[1]);
        assertTrue(GameEngine.screens[0] instanceof ShopScreen);
        // These counts match the two unlocked and four locked achievements the server starts with.
        assertEquals(2, ShopScreen.ownedItems.size());
        assertEquals(4, ShopScreen.shopItems.size());
        key(RIGHT_SOFT);
        assertSame(GameEngine.mainMenu, GameEngine.screens[0]);
    }

    @Test
    public void c_messagesOpenDeleteAndShowTheSystemList() throws Exception {
        key(LEFT_SOFT);
        waitFor("the menu grid", () -> GameEngine.screens[1] instanceof MainMenu);
        key(RIGHT);
        key(FIRE);
        assertTrue(GameEngine.screens[0] instanceof MessageScreen);
        MessageScreen page = (MessageScreen) GameEngine.screens[0];
        assertEquals(10, MessageScreen.messages.size());
        assertTrue(Theme.readKeys().containsKey("m5"));

        // Row 0 is m1. After it is deleted, three DOWN reach row 3, which is m5, and its read key
        // is deleted along with it.
        key(DOWN);
        key(FIRE);
        assertTrue(GameEngine.screens[1] instanceof TitledPanel);
        assertEquals("m1", Selection.message.id);
        key(FIRE);
        assertNull(GameEngine.screens[1]);

        key(RIGHT);
        key(FIRE);
        assertTrue(GameEngine.screens[1] instanceof ConfirmDialog);
        key(LEFT_SOFT);
        assertEquals(9, MessageScreen.messages.size());
        assertEquals("m2", ((Message) MessageScreen.messages.elementAt(0)).id);

        for (int i = 0; i < 3; i++) {
            key(DOWN);
        }
        key(RIGHT);
        key(FIRE);
        key(LEFT_SOFT);
        assertEquals(8, MessageScreen.messages.size());
        assertFalse(Theme.readKeys().containsKey("m5"));
        GameEngine.fetchMessages(1, 10);
        // Fifteen seeded messages, less the two deleted.
        assertEquals(13, GameEngine.totalCount);

        for (int i = 0; i < 4; i++) {
            key(UP);
        }
        key(RIGHT);
        waitFor("the newest system message", () -> page.widgets.contains(page.systemList) && loaded());
        // The system tab first gets only the newest notice; DOWN, DOWN and FIRE then load the full
        // list, which holds 10 of the 12 notices on its first page and 11 rows with the pager.
        assertEquals(1, MessageScreen.systemMessages.size());
        key(DOWN);
        key(DOWN);
        key(FIRE);
        waitFor("all system messages", () -> MessageScreen.systemMessagesCache != null && loaded());
        assertEquals(10, MessageScreen.systemMessagesCache.size());
        assertEquals(11, page.systemList.items.size());

        key(RIGHT_SOFT);
        assertSame(GameEngine.mainMenu, GameEngine.screens[0]);
    }

    @Test
    public void d_aScoreThatUnlocksAnAchievementIsReportedAndShown() throws Exception {
        // 150 under code 10677 reaches the 100-point achievement, so a report stays pending until
        // finishReport, and a new ShopScreen then counts 3 owned; code 99999 is outside the range
        // the server accepts and gets "1".
        String[] reply = GameEngine.request(150, "10677");
        assertEquals("0", reply[0]);
        assertTrue(GameEngine.hasPendingReport());
        GameEngine.report(150);
        GameEngine.finishReport();
        assertFalse(GameEngine.hasPendingReport());
        new ShopScreen();
        assertEquals(3, ShopScreen.ownedItems.size());
        assertEquals("1", GameEngine.request(10, "99999")[0]);
    }

    @Test
    public void e_pagerLinksFollowThePage() {
        String[][] expected = {{"下一页"}, {"上一页", "下一页"}, {"上一页"}};
        for (int page = 1; page <= 3; page++) {
            Widget list = new ScrollList();
            list.setWidth(240);
            // Page 1 has only a next link, page 2 has both, and page 3 has only a previous link;
            // the pager row always has kind 1.
            Theme.layoutPages(list, 240, 25, page);
            TextBlock b = ((RankItem) list.items.lastElement()).block;
            assertEquals(1, ((Element) list.items.lastElement()).kind);
            assertEquals(expected[page - 1].length, b.focusables.size());
            for (int i = 0; i < b.focusables.size(); i++) {
                assertEquals(expected[page - 1][i], ((Element) b.focusables.elementAt(i)).text);
            }
        }
    }

    @Test
    public void f_readMessagesAreKeptOnceAndDeleted() {
        int before = Theme.readKeys().size();
        // Writing the same key twice stores it once, and the value kept under that key is what
        // deleteMessage takes.
        Theme.writeMessage("x1");
        Theme.writeMessage("x1");
        assertEquals(before + 1, Theme.readKeys().size());
        Theme.deleteMessage(((Integer) Theme.readKeys().get("x1")).intValue());
        assertFalse(Theme.readKeys().containsKey("x1"));
    }
}
