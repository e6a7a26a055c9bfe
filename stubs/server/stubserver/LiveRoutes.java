// Stand-in for the app's backend server (not to be had): the live rooms' lists (chat, live
// broadcast, interview) that the room pollers ask for again and again.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.NewsRoutes.answer;
import static stubserver.NewsRoutes.refuse;
import static stubserver.StubServer.filter;
import static stubserver.StubServer.list;
import static stubserver.StubServer.route;
import static stubserver.StubServer.str;

/**
 * A room is an article (articleid); its chat comments (live_chat), live posts (live_posts) and
 * interview comments (live_interview) each carry the article_id and a rising comment_id. A poll
 * gets the items newer than sinceid, newest first; the interview's "hot" list is its most praised
 * comments, whatever the since-id.
 */
final class LiveRoutes {
    /** Hot interview comments in one answer. */
    private static final int HOT_SIZE = 5;

    private LiveRoutes() {
    }

    static void register() {
        route(r -> newer(r, "live_chat"), "/live/getChatList");
        route(r -> newer(r, "live_posts"), "/live/getLiveList");
        route(r -> {
            if (!"hot".equals(r.param("articletype"))) {
                return newer(r, "live_interview");
            }
            if (r.param("articleid").isEmpty()) {
                return refuse(2, "缺少直播间");
            }
            List<Map<String, Object>> hot = new ArrayList<>(of("live_interview", r.param("articleid")));
            hot.sort(Comparator.comparingLong((Map<String, Object> c) -> number(c.get("praise_count"))).reversed());
            return answer(StubServer.obj("comments", new ArrayList<>(hot.subList(0, Math.min(HOT_SIZE, hot.size())))), false);
        }, "/live/getInterviewList");
    }

    /** The room's items of that list newer than sinceid, newest first. */
    private static Map<String, Object> newer(StubServer.Req r, String name) {
        String room = r.param("articleid");
        if (room.isEmpty()) {
            return refuse(2, "缺少直播间");
        }
        long since = number(r.param("sinceid"));
        List<Map<String, Object>> items = new ArrayList<>(filter(of(name, room), c -> number(c.get("comment_id")) > since));
        items.sort(Comparator.comparingLong((Map<String, Object> c) -> number(c.get("comment_id"))).reversed());
        return answer(StubServer.obj("comments", items), false);
    }

    private static List<Map<String, Object>> of(String name, String room) {
        return filter(list(name), c -> room.equals(str(c.get("article_id"))));
    }

    private static long number(Object o) {
        try {
            return Long.parseLong(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
