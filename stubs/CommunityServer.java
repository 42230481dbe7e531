// A STAND-IN for the community's server, not the real one: a small local program that answers the
// game's GameEngine calls (the protocol GameEngine describes) from data held in memory, with real
// paging, deleting, score keeping and achievement unlocking. JDK only.
// Run: java stubs/CommunityServer.java [port]   (default 8090, listens on 127.0.0.1)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class CommunityServer {
    static final String NAME = "小猪侠", PROVINCE = "广东", CITY = "广州";
    static final int[] RIVALS = {5200, 3100, 2400, 1800, 950, 420, 120};
    static final String[] WHO = {"阿明", "小红", "大力", "青青", "老王", "小雨"};
    // name|description|points|reward|unlocked, each unlocked by one score of at least NEED[i].
    static final String[][] ACH = {
        {"初来乍到", "进入互动社区", "10", "100", "1"},
        {"小试身手", "完成一局游戏", "20", "200", "1"},
        {"百分射手", "一局得到100分", "30", "300", "0"},
        {"五百勇士", "一局得到500分", "50", "500", "0"},
        {"千分达人", "一局得到1000分", "100", "1000", "0"},
        {"怪兽克星", "一局得到3000分", "200", "2000", "0"}};
    static final int[] NEED = {0, 0, 100, 500, 1000, 3000};
    static final Map<String, Integer> best = new HashMap<>();
    static final Set<String> sids = new HashSet<>();
    static final List<Object> feed = new ArrayList<>(), friends = new ArrayList<>();
    static final List<Object> msgs = new ArrayList<>(), sys = new ArrayList<>();
    static int sidNo;

    public static void main(String[] a) throws Exception {
        int port = a.length > 0 ? Integer.parseInt(a[0]) : 8090;
        for (int i = 0; i < 26; i++)
            feed.add(WHO[i % 6] + " 在第" + (i % 9 + 1) + "关得到了" + (i * 137 % 900 + 100) + "分");
        for (int i = 0; i < 12; i++)
            friends.add("好友" + WHO[(i + 2) % 6] + " 获得了成就「" + ACH[i % 6][0] + "」");
        for (int i = 0; i < 15; i++)
            msgs.add(new String[]{"m" + (i + 1), WHO[i % 6] + "的留言",
                String.format("2024-05-%02d 10:%02d:00", 28 - i, i * 3), i % 4 == 0 ? "1" : "0",
                "你好！我刚打了" + (i * 80 + 200) + "分，一起来打怪兽吧。（第" + (i + 1) + "条）"});
        for (int i = 0; i < 12; i++)
            sys.add(new String[]{"s" + (12 - i), "系统公告",
                String.format("2024-04-%02d 09:00:00", 28 - i * 2),
                "0", "社区公告第" + (12 - i) + "期：周末积分活动开始，欢迎参加。"});
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", CommunityServer::handle);
        s.start();
        System.out.println("CommunityServer listening on " + port);
    }

    static void handle(HttpExchange x) throws java.io.IOException {
        Map<String, String> q = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        if (raw != null)
            for (String p : raw.split("&")) {
                int e = p.indexOf('=');
                if (e > 0) q.put(dec(p.substring(0, e)), dec(p.substring(e + 1)));
            }
        String cmd = x.getRequestURI().getPath().substring(1), body;
        int code = 200;
        synchronized (CommunityServer.class) {
            body = reply(cmd, q);
        }
        if (body == null) { // unknown or ended session
            code = 403;
            body = "1";
        } else if (body.isEmpty()) { // unknown command
            code = 404;
            body = "1";
        }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String reply(String cmd, Map<String, String> q) {
        if (cmd.equals("connect")) {
            String sid = "s" + (++sidNo) + Long.toHexString(System.nanoTime() & 0xffffff);
            sids.add(sid);
            return sid + "|" + NAME + "|" + PROVINCE + "|" + CITY + "|" + total() + "|" + rank();
        }
        if (!sids.contains(q.get("sid"))) return null;
        switch (cmd) {
            case "ranks": return page(feed, q);
            case "friends": return page(friends, q);
            case "messages": return page(msgs, q);
            case "system":
                if ("1".equals(q.get("all"))) return page(sys, q);
                return sys.isEmpty() ? "0|1\n" : "1|1\n" + line(sys.get(0)) + "\n";
            case "delete":
                return msgs.removeIf(m -> ((String[]) m)[0].equals(q.get("id"))) ? "1" : "0";
            case "items":
                StringBuilder b = new StringBuilder();
                for (String[] r : ACH) b.append(String.join("|", r)).append('\n');
                return b.toString();
            case "score": return score(q.get("score"), q.get("code"));
            case "logout":
                sids.remove(q.get("sid"));
                return "0";
        }
        return "";
    }

    static String score(String s, String code) {
        int sc, c;
        try {
            sc = Integer.parseInt(s);
            c = Integer.parseInt(code);
        } catch (Exception e) {
            return "1";
        }
        if (sc < 0 || c < 10677 || c > 10686) return "1";
        best.merge(code, sc, Math::max);
        feed.add(0, NAME + " 在" + (c == 10686 ? "无尽模式" : "第" + (c - 10676) + "关") + "得到了" + sc + "分");
        String got = null;
        for (int i = 0; i < ACH.length; i++)
            if (ACH[i][4].equals("0") && sc >= NEED[i]) {
                ACH[i][4] = "1";
                if (got == null) got = ACH[i][0];
            }
        return got == null ? "0" : "0|" + got;
    }

    static int total() {
        int t = 0;
        for (int v : best.values()) t += v;
        return t;
    }

    static int rank() {
        int r = 1, t = total();
        for (int v : RIVALS) if (v > t) r++;
        return r;
    }

    static String line(Object o) {
        return o instanceof String[] ? String.join("|", (String[]) o) : (String) o;
    }

    // First line total|page (the page served, clamped to 1..last), then that page's entries.
    static String page(List<Object> list, Map<String, String> q) {
        int size = Math.max(1, num(q.get("size"), 10));
        int last = Math.max(1, (list.size() + size - 1) / size);
        int p = Math.min(last, Math.max(1, num(q.get("page"), 1)));
        StringBuilder b = new StringBuilder(list.size() + "|" + p + "\n");
        for (int i = (p - 1) * size; i < Math.min(list.size(), p * size); i++)
            b.append(line(list.get(i))).append('\n');
        return b.toString();
    }

    static int num(String s, int d) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return d;
        }
    }
}
