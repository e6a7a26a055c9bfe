// Stand-in for the app's backend server (not to be had): the discover module's endpoints (the paths of
// com.quavovik.tm_own_find.server.apiserver.TMUserAcAPIService), answering from seed/discover.json and what is posted.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.envelope;
import static stubserver.StubServer.filter;
import static stubserver.StubServer.find;
import static stubserver.StubServer.list;
import static stubserver.StubServer.map;
import static stubserver.StubServer.now;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.require;
import static stubserver.StubServer.route;
import static stubserver.StubServer.str;

/**
 * Layouts of the discover pages (discover_layouts: id, type 1 list / 2 tabs, blocks), each member's
 * recently used entries (discover_recent), the weather of the places in discover_weather, and
 * whether banners show their titles (discover_banner_show).
 */
final class DiscoverRoutes {
    /** Recently used entries kept per member and page. */
    private static final int RECENT_KEPT = 8;

    private DiscoverRoutes() {
    }

    static void register() {
        // the layout of a page (no id: the first); the token's member gets its recently used entries
        route(r -> {
            List<Map<String, Object>> layouts = list("discover_layouts");
            Map<String, Object> layout = r.param("id").isEmpty() ? (layouts.isEmpty() ? null : layouts.get(0))
                    : find(layouts, l -> str(l.get("id")).equals(r.param("id")));
            if (layout == null) {
                throw new Fail(400, "页面不存在");
            }
            List<Object> blocks = new ArrayList<>();
            for (Object block : (List<?>) Json.parse(Json.write(layout.get("blocks")))) {
                Map<String, Object> b = map(block);
                if ("recently_used".equals(b.get("type"))) {
                    b.put("data", r.member == null ? new ArrayList<>() : recent(r.member, layout.get("id")));
                }
                blocks.add(b);
            }
            return ok(obj("id", layout.get("id"), "type", layout.get("type"), "param", Json.write(blocks)));
        }, "/clzjcscscs_i2can/layoutclient/getLayoutInfo");

        // a tapped entry becomes the member's most recent one on that page
        route(r -> {
            Map<String, Object> me = r.me();
            String layoutId = require(r, "layout_id", "缺少页面");
            String contentId = require(r, "content_id", "缺少内容");
            if (find(list("discover_layouts"), l -> str(l.get("id")).equals(layoutId)) == null) {
                throw new Fail(400, "页面不存在");
            }
            List<Map<String, Object>> all = list("discover_recent");
            all.removeAll(filter(all, e -> same(e, me, layoutId) && str(e.get("content_id")).equals(contentId)));
            all.add(obj("member_id", me.get("member_id"), "layout_id", layoutId, "content_id", contentId,
                    "recent_data", map(r.params.get("recent_data")), "time", now()));
            List<Map<String, Object>> mine = filter(all, e -> same(e, me, layoutId));
            for (int i = 0; i < mine.size() - RECENT_KEPT; i++) {
                all.remove(mine.get(i));
            }
            return envelope(200, "添加成功", null);
        }, "/clzjcscscs_i2can/layoutclient/addRecent");

        // the weather of the nearest known place
        route(r -> {
            double longitude = Double.parseDouble(require(r, "longitude", "缺少经度"));
            double latitude = Double.parseDouble(require(r, "latitude", "缺少纬度"));
            if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
                throw new Fail(400, "经纬度有误");
            }
            Map<String, Object> nearest = list("discover_weather").stream()
                    .min(Comparator.comparingDouble(w -> Math.hypot(num(w.get("latitude")) - latitude,
                            (num(w.get("longitude")) - longitude) * Math.cos(Math.toRadians(latitude)))))
                    .orElseThrow(() -> new Fail(400, "暂无天气"));
            Map<String, Object> weather = new LinkedHashMap<>(nearest);
            weather.remove("latitude");
            weather.remove("longitude");
            return ok(weather);
        }, "/clzjcscscs_i2can/layoutclient/getWeather");

        route(r -> ok(obj("banner_show", StubServer.data().get("discover_banner_show"))),
                "/clzjcscscs_i2can/systemclient/getbannershow");
    }

    /** The member's entries of a page, newest first, as the blocks' data. */
    private static List<Object> recent(Map<String, Object> me, Object layoutId) {
        List<Map<String, Object>> mine = filter(list("discover_recent"), e -> same(e, me, str(layoutId)));
        Collections.reverse(mine);
        List<Object> data = new ArrayList<>();
        mine.forEach(e -> data.add(e.get("recent_data")));
        return data;
    }

    private static boolean same(Map<String, Object> entry, Map<String, Object> me, String layoutId) {
        return str(entry.get("member_id")).equals(str(me.get("member_id"))) && str(entry.get("layout_id")).equals(layoutId);
    }

    private static double num(Object o) {
        return str(o).isEmpty() ? 0 : Double.parseDouble(str(o));
    }
}
