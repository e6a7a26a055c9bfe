// Stand-in for the app's backend server (not to be had): the old news part's comments of articles
// and the praise/comment counts of articles, answering from what is posted.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.NewsRoutes.answer;
import static stubserver.NewsRoutes.refuse;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.filter;
import static stubserver.StubServer.find;
import static stubserver.StubServer.list;
import static stubserver.StubServer.map;
import static stubserver.StubServer.nextId;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.route;
import static stubserver.StubServer.str;

/**
 * Comments (news_comments) belong to an article (article_id); a signed-in member writes one, or
 * a reply to another comment of the same article, and anyone praises one. A page of an article's
 * comments is newest first (hot: most praised first) after the comment last_id. An article's
 * comment_count (news_articles) follows its comments. Counts of articles: the likes of their list
 * items (news_groups, news_topic_areas) and the number of their comments.
 */
final class CommentRoutes {
    /** Comments on a page when the request names no size. */
    private static final int PAGE_SIZE = 10;

    private CommentRoutes() {
    }

    static void register() {
        // a page of the comments of article_id after last_id, size of them; hot 1: most praised first
        route(r -> {
            String article = r.param("article_id");
            if (article.isEmpty()) {
                return refuse(2, "缺少文章");
            }
            List<Map<String, Object>> comments = new ArrayList<>(of(article));
            Comparator<Map<String, Object>> newest = Comparator.comparingLong((Map<String, Object> c) -> number(c.get("comment_id"))).reversed();
            comments.sort("1".equals(r.param("hot"))
                    ? Comparator.comparingLong((Map<String, Object> c) -> number(c.get("praise_count"))).reversed().thenComparing(newest)
                    : newest);
            int from = 0;
            if (!r.param("last_id").isEmpty()) {
                from = comments.size();
                for (int i = 0; i < comments.size(); i++) {
                    if (r.param("last_id").equals(str(comments.get(i).get("comment_id")))) {
                        from = i + 1;
                    }
                }
            }
            int size = (int) Math.max(1, r.longParam("size", PAGE_SIZE));
            int to = Math.min(comments.size(), from + size);
            return answer(obj("comment_count", String.valueOf(comments.size()),
                    "comments", new ArrayList<>(comments.subList(from, to))), to < comments.size());
        }, "/comment/getList");

        // the signed-in member comments on article_id, or replies to its comment rep_comment_id
        route(r -> {
            if (r.member == null) {
                return refuse(501, "请先登录");
            }
            String article = r.param("article_id");
            String content = r.param("content").trim();
            if (article.isEmpty() || content.isEmpty()) {
                return refuse(2, article.isEmpty() ? "缺少文章" : "请填写评论内容");
            }
            Map<String, Object> replied = null;
            if (!r.param("rep_comment_id").isEmpty()) {
                replied = find(of(article), c -> r.param("rep_comment_id").equals(str(c.get("comment_id"))));
                if (replied == null) {
                    return refuse(1, "评论不存在");
                }
            }
            List<Map<String, Object>> all = list("news_comments");
            Map<String, Object> comment = obj("comment_id", String.valueOf(nextId(all, "comment_id")), "article_id", article,
                    "content", content, "user_id", str(r.member.get("member_id")),
                    "user_name", r.member.get("member_nickname"), "user_pic", r.member.get("head_pic"),
                    "rep_comment_id", replied == null ? "" : replied.get("comment_id"),
                    "reply_user_id", replied == null ? "" : replied.get("user_id"),
                    "reply_user_name", replied == null ? "" : replied.get("user_name"),
                    "rep_floor", replied == null ? "" : replied.get("floor"),
                    "floor", String.valueOf(of(article).size() + 1), "praise_count", "0",
                    "category_id", r.param("category_id"), "article_type", r.param("article_type"),
                    "time", System.currentTimeMillis());
            all.add(comment);
            Map<String, Object> news = find(list("news_articles"), a -> article.equals(str(a.get("id"))));
            if (news != null) {
                news.put("comment_count", String.valueOf(of(article).size()));
            }
            return answer(comment, false);
        }, "/comment/add");

        // a praise of the comment comment_id of article_id
        route(r -> {
            Map<String, Object> comment = find(of(r.param("article_id")), c -> r.param("comment_id").equals(str(c.get("comment_id"))));
            if (comment == null) {
                return refuse(1, "评论不存在");
            }
            comment.put("praise_count", String.valueOf(number(comment.get("praise_count")) + 1));
            return answer(obj("praise_count", comment.get("praise_count")), false);
        }, "/comment/praise");

        // the likes and comments of the articles ids ("id_type" joined by ",")
        route(r -> {
            if (r.param("ids").isEmpty()) {
                return refuse(2, "缺少文章");
            }
            List<Object> counts = new ArrayList<>();
            for (String one : r.param("ids").split(",")) {
                int bar = one.lastIndexOf('_');
                String id = (bar < 0 ? one : one.substring(0, bar)).trim();
                String type = bar < 0 ? "" : one.substring(bar + 1).trim();
                Map<String, Object> item = item(id);
                counts.add(obj("id", id, "type", type, "likes_count", item == null ? "0" : str(item.get("likes_count")),
                        "comment_count", String.valueOf(of(id).size())));
            }
            return answer(counts, false);
        }, "/content/getDataCounts");
    }

    private static List<Map<String, Object>> of(String article) {
        return filter(list("news_comments"), c -> article.equals(str(c.get("article_id"))));
    }

    /** A list item of the article id, in the channels' or the topic areas' groups. */
    private static Map<String, Object> item(String id) {
        List<Object> groups = new ArrayList<>(list("news_groups"));
        for (Map<String, Object> area : list("news_topic_areas")) {
            groups.addAll(maps(area.get("groups")));
        }
        for (Object group : groups) {
            Map<String, Object> item = find(maps(map(group).get("group_data")), i -> id.equals(str(i.get("id"))));
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<>();
    }

    private static long number(Object o) {
        try {
            return (long) Double.parseDouble(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
