/*
 * Drives the community pages that the game opens. launch loads the shared icons, logs in when
 * needed and shows the main page; after that, update, paint and pointerPressed run each frame. A
 * page asks for another by setting gameState.nextState, which applyState consumes on the next
 * update. Overlays in screens[1] take keys and updates ahead of the page until they clear that
 * slot. Every server call goes through get, which builds the URL and splits the reply into trimmed
 * lines that connect, fetch and the other calls parse into UserInfo, Message, RankEntry and
 * ItemInfo objects.
 */
package unnamed;

import com.valroto.pig.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The community: screens[0] is the page, screens[1] an overlay or null. While screens[0] is set,
 * the Router hands its loop, painting and keys to this class. Server calls are HTTP GETs to the
 * MIDlet's GameEngine-Server address, answered in UTF-8 lines with '|' between fields.
 */
public final class GameEngine {
    public static Screen[] screens = new Screen[2];
    /**
     * nextState holds the requested page id, or -1 when nothing is pending.
     */
    public static GameState gameState = new GameState();
    /**
     * The main page is kept here, so returning to state 0 reuses it instead of building a new one.
     */
    public static RankingScreen mainMenu;
    /**
     * session is sent as sid; null means not logged in, or dropped after a 403 reply.
     */
    public static String session;
    public static UserInfo userInfo;
    public static Image avatarImage, achievedImage, lockedImage, scoreIcon, valueIcon, defaultIcon;
    // 成就, 动态 and 消息 have pages; the other grid buttons stay disabled.
    public static boolean[] enabled = {false, true, false, false, true, true, false, false, false};
    /**
     * totalCount and totalPages describe the last paged fetch; fetch resets them to 0 and 1 before
     * each call.
     */
    public static int totalCount;
    public static int totalPages = 1;

    private static Callback callback;
    private static String server;
    /**
     * pending holds an achievement code from a score reply until finishReport clears it.
     */
    private static String pending;
    /**
     * Volatile because worker threads change it while the painting thread reads it.
     */
    private static volatile boolean loading;

    public static final void launch(MIDlet m, Callback c) {
        callback = c;
        // Icons are loaded on the first launch only and kept for later launches.
        if (avatarImage == null) {
            avatarImage = GraphicsUtil.loadImage("/sns/avatar.png");
            achievedImage = GraphicsUtil.loadImage("/sns/achieved.png");
            lockedImage = GraphicsUtil.loadImage("/sns/locked.png");
            scoreIcon = GraphicsUtil.loadImage("/sns/score.png");
            valueIcon = GraphicsUtil.loadImage("/sns/value.png");
            defaultIcon = GraphicsUtil.loadImage("/sns/default.png");
        }
        if (!Session.isLoggedIn()) {
            connect();
        }
        // The overlay and cached main page from an earlier visit are dropped, so the community
        // opens fresh.
        screens[1] = null;
        mainMenu = null;
        // The Router only runs the community once screens[0] is set, so state 0 is shown here.
        gameState.nextState = 0;
        applyState();
    }

    public static final void update() {
        try {
            Screen page = screens[0];
            // The menu and back keys are handled here only while no overlay is open; otherwise the
            // overlay's update gets them.
            if (page != null && screens[1] == null) {
                if (KeyState.keyCode == 99) {
                    screens[1] = new MainMenu();
                    KeyState.keyCode = 0;
                } else if (KeyState.keyCode == 98) {
                    page.onBack();
                    // If onBack neither asked for another state nor closed the community, the main
                    // page is requested, so back from a sub-page lands on state 0.
                    if (gameState.nextState == -1 && screens[0] != null) {
                        gameState.nextState = 0;
                    }
                    KeyState.keyCode = 0;
                }
            }
            // Runs before the update, so a page requested by a key or by onBack is live in the
            // same frame.
            applyState();
            if (screens[1] != null) {
                screens[1].update();
            } else if (screens[0] != null) {
                screens[0].update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The key is cleared even after an exception, so each press is handled only once.
        KeyState.keyCode = 0;
    }

    private static void applyState() {
        int s = gameState.nextState;
        // Reset before the next page is built, so each request is applied once even if building it
        // throws.
        gameState.nextState = -1;
        Screen next = null;
        if (s == 0) {
            if (mainMenu == null) {
                mainMenu = new RankingScreen();
            }
            next = mainMenu;
        } else if (s == 2) {
            // Pages 2 and 6 are built new on each visit.
            next = new ShopScreen();
        } else if (s == 6) {
            next = new MessageScreen();
        } else if (s == 16) {
            // State 16 opens the selected message as an overlay above the current page instead of
            // replacing it; with no selected message, only the heading is shown.
            TitledPanel panel = new TitledPanel();
            TextBlock block = new TextBlock();
            block.font = Theme.smallFont;
            block.highlight = false;
            block.setBounds(panel.contentX, panel.contentY, panel.contentWidth, panel.contentHeight);
            block.addText(Selection.tab == 0 ? "我的消息" : "系统消息", 0).font = Theme.boldFont;
            Message m = Selection.message;
            if (m != null) {
                block.addText(m.title, 0);
                block.addText(m.time, 8421504);
                block.addText(Theme.wrapText(m.body, block.width, block.font), 0);
            }
            panel.addWidget(block);
            screens[1] = panel;
            panel.onShow();
        }
        if (next != null) {
            // The old page is hidden before the new one is shown; asking for state 0 while the
            // main page is up hides that page and shows it again.
            if (screens[0] != null) {
                screens[0].onHide();
            }
            screens[0] = next;
            next.onShow();
        }
    }

    public static final void paint(Graphics g) {
        try {
            int w = Platform.getInstance().getWidth();
            int h = Platform.getInstance().getHeight();
            Screen page = screens[0];
            if (page != null) {
                page.paint(g);
                page.paintChildren(g);
            }
            Screen over = screens[1];
            if (over != null) {
                over.paint(g);
                over.paintChildren(g);
            }
            // The soft-key bar goes over any overlay: MainMenu relabels the page's keys while open.
            if (page != null) {
                g.setClip(0, 0, w, h);
                g.setColor(3315412);
                g.fillRect(0, h - 25, w, 25);
                Font f = Theme.smallFont;
                g.setFont(f);
                g.setColor(16777215);
                // The bar's text is anchored at its bottom, half the spare height above the screen
                // edge: with a 16-pixel font it ends 4 pixels above the bottom.
                int y = h - ((25 - f.getHeight()) >> 1);
                String[] keys = page.softKeys;
                if (keys != null) {
                    // Anchors 36 and 40: LEFT|BOTTOM and RIGHT|BOTTOM.
                    g.drawString(keys[0], 0, y, 36);
                    g.drawString(keys[1], w, y, 40);
                }
            }
            // Drawn last, so the loading box sits above pages, overlays and the bar.
            if (loading) {
                g.setClip(0, 0, w, h);
                Font f = Theme.smallFont;
                g.setFont(f);
                // The box is 12 pixels wider than the text on each side and 6 pixels taller above
                // and below, centred on the screen.
                int bw = f.stringWidth("加载中") + 24;
                int bh = f.getHeight() + 12;
                int bx = (w - bw) >> 1;
                int by = (h - bh) >> 1;
                g.setColor(16777215);
                g.fillRect(bx, by, bw, bh);
                g.setColor(3315412);
                g.drawRect(bx, by, bw - 1, bh - 1);
                g.setColor(0);
                g.drawString("加载中", w >> 1, by + 6, 17);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void pointerPressed() {
        try {
            if (screens[1] != null) {
                screens[1].onPointerPressed();
            } else if (screens[0] != null) {
                screens[0].onPointerPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void showLoading() {
        loading = true;
    }

    public static final void hideLoading() {
        loading = false;
    }

    public static final AppScreen getAppScreen() {
        return Router.getScene();
    }

    /** Closes the community; the Router then gives control back to the game where it was. */
    public static final void goBack() {
        // mainMenu is cleared as well, so the next launch starts with a new main page.
        screens[0] = null;
        screens[1] = null;
        mainMenu = null;
    }

    public static final void exit(MIDlet m) {
        // Logs out only when a session exists; the reply is ignored, and session is cleared either
        // way.
        if (session != null) {
            get("logout", "");
        }
        session = null;
        if (m == null || m instanceof GameMidlet) {
            GameMidlet.quit();
        } else {
            m.notifyDestroyed();
        }
    }

    public static final void connect() {
        // A placeholder UserInfo exists before the call, so a failed connect still leaves userInfo
        // non-null.
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        Vector lines = get("connect", "");
        if (lines == null || lines.size() == 0) {
            return;
        }
        try {
            // The first line is session|name|province|city|score|rank. session and userInfo are
            // replaced only after every field parses, so a bad reply keeps the old values.
            String[] f = GraphicsUtil.split((String) lines.elementAt(0), "|");
            UserInfo u = new UserInfo();
            u.name = f[1];
            u.province = f[2];
            u.city = f[3];
            u.score = Integer.parseInt(f[4]);
            u.rank = Integer.parseInt(f[5]);
            session = f[0];
            userInfo = u;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final Vector fetchRanks(int page, int size) {
        return fetch("ranks", page, size, "", false);
    }

    public static final Vector fetchFriends(int page, int size) {
        return fetch("friends", page, size, "", false);
    }

    public static final Vector fetchMessages(int page, int size) {
        return fetch("messages", page, size, "", true);
    }

    public static final Vector fetchSystemMessages(int page, int size, boolean all) {
        // all becomes all=1 or all=0 in the query.
        return fetch("system", page, size, all ? "&all=1" : "&all=0", true);
    }

    /** Asks the server to delete the message: true when the server had it. */
    public static final boolean containsMessage(String id) {
        Vector lines = get("delete", "id=" + encode(id));
        // get trims each line, so only a first line of exactly 1 counts as true.
        return lines != null && lines.size() > 0 && "1".equals(((String) lines.elementAt(0)).trim());
    }

    public static final Vector getItemInfos() {
        Vector out = new Vector();
        Vector lines = get("items", "");
        try {
            // A failed call leaves lines null and gives an empty list; one bad line empties the
            // whole list. Each line is name|description|points|reward|unlocked, and unlocked is
            // true only for 1.
            for (int i = 0; lines != null && i < lines.size(); i++) {
                String[] f = GraphicsUtil.split((String) lines.elementAt(i), "|");
                ItemInfo item = new ItemInfo();
                item.name = f[0];
                item.description = f[1];
                item.points = Integer.parseInt(f[2]);
                item.reward = Integer.parseInt(f[3]);
                item.unlocked = "1".equals(f[4]);
                out.addElement(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out.removeAllElements();
        }
        return out;
    }

    /** Submits a score: "0" on success, "1" on failure; a second field names a new achievement. */
    public static final String[] request(int score, String code) {
        Vector lines = get("score", "score=" + score + "&code=" + encode(code));
        if (lines == null || lines.size() == 0) {
            // A failed call reads as the failure code 1.
            return new String[]{"1"};
        }
        String[] f = GraphicsUtil.split((String) lines.elementAt(0), "|");
        // Only a non-empty second field replaces pending; an earlier code stays until
        // finishReport.
        if (f.length > 1 && f[1].length() > 0) {
            pending = f[1];
        }
        return f;
    }

    public static final boolean hasPendingReport() {
        return pending != null;
    }

    public static final void report(int id) {
        // Nothing is passed on when no code is pending or when launch was given no callback.
        if (pending != null && callback != null) {
            callback.normalize(pending);
        }
    }

    public static final void finishReport() {
        pending = null;
        // The achievements page builds its lists again from the server next time.
        ShopScreen.ownedItems = null;
        ShopScreen.shopItems = null;
    }

    /** A paged call: the first line is total|page, then one entry per line. */
    private static Vector fetch(String cmd, int page, int size, String extra, boolean messages) {
        Vector out = new Vector();
        // Reset first, so a failed call reports no entries and one page.
        totalCount = 0;
        totalPages = 1;
        Vector lines = get(cmd, "page=" + page + "&size=" + size + extra);
        if (lines == null || lines.size() == 0) {
            return out;
        }
        try {
            String[] f = GraphicsUtil.split((String) lines.elementAt(0), "|");
            // A reply of 23|3, A, B gives totalCount 23, totalPages 3 and two entries. The totals
            // are assigned only after every line parses, so a bad line leaves 0 and 1 alongside an
            // empty list.
            int total = Integer.parseInt(f[0]);
            int served = Integer.parseInt(f[1]);
            for (int i = 1; i < lines.size(); i++) {
                String line = (String) lines.elementAt(i);
                if (messages) {
                    // Message lines are id|title|time|handled|body; other lines are kept whole as
                    // RankEntry text.
                    f = GraphicsUtil.split(line, "|");
                    Message m = new Message();
                    m.id = f[0];
                    m.title = f[1];
                    m.time = f[2];
                    m.handled = Integer.parseInt(f[3]);
                    m.body = f[4];
                    out.addElement(m);
                } else {
                    RankEntry r = new RankEntry();
                    r.text = line;
                    out.addElement(r);
                }
            }
            totalCount = total;
            totalPages = served;
        } catch (Exception e) {
            e.printStackTrace();
            out.removeAllElements();
        }
        return out;
    }

    /** GET base/cmd?sid=..&params; the reply's non-empty lines, or null when the call failed. */
    private static Vector get(String cmd, String params) {
        HttpConnection c = null;
        InputStream in = null;
        try {
            if (server == null) {
                // The address is read once from the application property and then cached.
                server = GameMidlet.getInstance().getAppProperty("GameEngine-Server");
            }
            // With session ab, cmd ranks and params page=1&size=10, the URL is
            // server/ranks?sid=ab&page=1&size=10; empty params leave a trailing ? or &.
            StringBuffer url = new StringBuffer(server).append('/').append(cmd).append('?');
            if (session != null) {
                url.append("sid=").append(encode(session)).append('&');
            }
            url.append(params);
            c = (HttpConnection) Connector.open(url.toString());
            c.setRequestMethod(HttpConnection.GET);
            int rc = c.getResponseCode();
            if (rc != HttpConnection.HTTP_OK) {
                // The server no longer knows the session: the next call connects again.
                if (rc == HttpConnection.HTTP_FORBIDDEN) {
                    session = null;
                }
                return null;
            }
            in = c.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Lines are trimmed, so CR-LF endings lose the CR, and blank lines are dropped.
            String[] parts = GraphicsUtil.split(new String(out.toByteArray(), "UTF-8"), "\n");
            Vector lines = new Vector();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].trim().length() > 0) {
                    lines.addElement(parts[i].trim());
                }
            }
            return lines;
        } catch (Exception e) {
            System.out.println("GameEngine " + cmd + ": " + e);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /** UTF-8 percent encoding of a parameter value; null gives "". */
    private static String encode(String s) {
        StringBuffer b = new StringBuffer();
        if (s == null) {
            return "";
        }
        try {
            byte[] bytes = s.getBytes("UTF-8");
            String hex = "0123456789ABCDEF";
            for (int i = 0; i < bytes.length; i++) {
                // Masking turns the signed byte into 0 to 255 before the range tests and the hex
                // lookup.
                int c = bytes[i] & 255;
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.') {
                    b.append((char) c);
                } else {
                    // Each other byte becomes %XX in uppercase: a space gives %20, and a
                    // three-byte UTF-8 character gives three such groups.
                    b.append('%').append(hex.charAt(c >> 4)).append(hex.charAt(c & 15));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b.toString();
    }
}
