// Stand-in for the app's backend server (not to be had): the endpoints of the old news part's network layer
// (com.lanterex.action.web, com.lanterex.http), answering from seed/news.json and what is posted.
package stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static stubserver.StubServer.Raw;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.filter;
import static stubserver.StubServer.find;
import static stubserver.StubServer.list;
import static stubserver.StubServer.map;
import static stubserver.StubServer.now;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.route;
import static stubserver.StubServer.str;

/**
 * The old layer's answers are {"result": {"errorCode": 0 | code, "errorMsg", "hasMoreData",
 * "time_response", ...}, "data": ...}. Channels (news_channels) hold news groups (news_groups:
 * category_id, optional systype, group_data items), topic areas (news_topic_areas) hold groups of
 * their own; a page is the groups after the one holding the item "maxid". Articles
 * (news_articles, and the articles of the papers) answer the detail request; likes (a
 * member's once an article) and survey answers are kept. Papers (news_papers: rmrb, nmgrb) have issues "days_ago" today, pages and
 * articles. Institutions (news_institutions) are found by name, and each signed-in member's
 * subscriptions to them are kept (news_subscriptions). Searches are counted; the most searched
 * word is the hot word. Pictures (/news/pic?t=text&amp;size=WxH) are drawn. A channel's place
 * (bar, classify, local) puts it on a new user's channel bar or among the choices; the paper, which
 * has its own tab, has none.
 */
final class NewsRoutes {
    /** Groups on a page of a news list. */
    private static final int GROUPS_PER_PAGE = 3;
    /** Items on a page of search results and questions on a page of the ask list. */
    private static final int ITEMS_PER_PAGE = 10;

    private NewsRoutes() {
    }

    static void register() {
        // the channels a new user starts with: on the bar, among the categories and the local ones
        // (each channel's place), as TopChannel fields
        route(r -> {
            Map<String, Object> lists = new LinkedHashMap<>();
            for (String[] place : new String[][]{{"bar", "channels"}, {"classify", "classifys"}, {"local", "locals"}}) {
                List<Object> channels = new ArrayList<>();
                for (Map<String, Object> c : filter(list("news_channels"), x -> place[0].equals(str(x.get("place"))))) {
                    channels.add(obj("category_id", c.get("category_id"), "category_name", c.get("category_name"),
                            "category_type", c.get("category_type")));
                }
                lists.put(place[1], channels);
            }
            return answer(lists, false);
        }, "/content/getChannels");

        // the groups of a channel (categoryid) or of a systype, a page after the item maxid
        route(r -> {
            String category = r.param("categoryid");
            String systype = r.param("systype");
            if (category.isEmpty() && systype.isEmpty()) {
                return refuse(2, "缺少栏目");
            }
            List<Map<String, Object>> groups = filter(list("news_groups"), g -> systype.isEmpty()
                    ? category.equals(str(g.get("category_id"))) && str(g.get("systype")).isEmpty()
                    : systype.equals(str(g.get("systype"))) && (category.isEmpty() || category.equals(str(g.get("category_id")))));
            Map<String, Object> channel = find(list("news_channels"), c -> category.equals(str(c.get("category_id"))));
            Map<String, Object> answer = groupPage(since(groups, r.param("sinceid")), r.param("maxid"));
            if (channel != null && channel.get("red_packet") != null) {
                map(answer.get("result")).putAll(map(channel.get("red_packet")));
            }
            return answer;
        }, "/content/getNewsList");

        // the groups of an area of a topic (the parameter is spelled toipcid), a page after maxid
        route(r -> {
            String topic = r.param("toipcid");
            String area = r.param("areaid");
            Map<String, Object> found = find(list("news_topic_areas"),
                    a -> topic.equals(str(a.get("topicid"))) && area.equals(str(a.get("areaid"))));
            if (found == null) {
                return refuse(1, "专题不存在");
            }
            return groupPage(maps(found.get("groups")), r.param("maxid"));
        }, "/content/getarealist");

        // the audio groups of a channel: its groups' items that have audio
        route(r -> {
            List<Map<String, Object>> groups = new ArrayList<>();
            for (Map<String, Object> g : filter(list("news_groups"), g -> r.param("categoryid").equals(str(g.get("category_id"))))) {
                List<Map<String, Object>> audio = filter(maps(g.get("group_data")), i -> !str(i.get("audio_link")).isEmpty());
                if (!audio.isEmpty()) {
                    Map<String, Object> copy = new LinkedHashMap<>(g);
                    copy.put("group_data", audio);
                    groups.add(copy);
                }
            }
            Map<String, Object> answer = groupPage(since(groups, r.param("sinceid")), r.param("maxid"));
            answer.put("data", obj("news_groups", answer.get("data")));
            return answer;
        }, "/audio/getList");

        // an article: a news article or an article of a paper, with the praise count and summary of its list items
        route(r -> {
            Map<String, Object> article = article(r.param("id"));
            if (article == null) {
                return refuse(1, "文章不存在");
            }
            List<Map<String, Object>> items = items(r.param("id"));
            Map<String, Object> item = items.isEmpty() ? obj() : items.get(0);
            article.put("likes_count", item.getOrDefault("likes_count", "0"));
            article.put("description", str(item.get("description")));
            return answer(article, false);
        }, "/content/getDetail");

        // a like of an article: every list item of it counts one more; a signed-in member's like
        // of an article counts once (news_likes)
        route(r -> {
            String id = r.param("id");
            List<Map<String, Object>> items = items(id);
            if (items.isEmpty() && article(id) == null) {
                return refuse(1, "文章不存在");
            }
            String member = r.member == null ? "" : str(r.member.get("member_id"));
            boolean again = !member.isEmpty() && find(list("news_likes"),
                    l -> member.equals(str(l.get("member_id"))) && id.equals(str(l.get("id")))) != null;
            if (!member.isEmpty() && !again) {
                list("news_likes").add(obj("member_id", member, "id", id, "time", now()));
            }
            long likes = items.isEmpty() ? 0 : Long.parseLong("0" + str(items.get(0).get("likes_count"))) + (again ? 0 : 1);
            for (Map<String, Object> item : items) {
                item.put("likes_count", String.valueOf(likes));
            }
            return answer(obj("likes_count", String.valueOf(likes)), false);
        }, "/content/praise");

        // an answer to the survey of an article; answers how often each option was chosen
        route(r -> {
            Map<String, Object> article = article(r.param("id"));
            Map<String, Object> survey = article == null ? null : map(article.get("survey"));
            if (survey == null || !r.param("survey_id").equals(str(survey.get("survey_id")))) {
                return refuse(1, "调查不存在");
            }
            List<?> options = (List<?>) survey.get("options");
            if (!options.contains(r.param("answer"))) {
                return refuse(2, "没有这个选项");
            }
            list("news_survey_answers").add(obj("survey_id", r.param("survey_id"), "answer", r.param("answer"),
                    "member_id", r.member == null ? "" : r.member.get("member_id"), "time", now()));
            Map<String, Object> counts = new LinkedHashMap<>();
            for (Object option : options) {
                counts.put(str(option), (long) filter(list("news_survey_answers"), a -> r.param("survey_id").equals(a.get("survey_id"))
                        && str(option).equals(a.get("answer"))).size());
            }
            return answer(counts, false);
        }, "/content/survey");

        // the news items matching key_word (title, summary, tags), audio only with listen 1,
        // newest first, a page after the item last_index; the word is counted for the hot word
        route(r -> {
            String word = r.param("key_word").trim().toLowerCase(Locale.ROOT);
            if (word.isEmpty()) {
                return refuse(2, "请输入关键词");
            }
            Map<String, Object> counts = map(StubServer.data().computeIfAbsent("news_search_counts", k -> new LinkedHashMap<>()));
            counts.put(word, Long.parseLong("0" + str(counts.get(word))) + 1);
            Map<String, Map<String, Object>> found = new LinkedHashMap<>();
            for (Map<String, Object> item : allItems()) {
                String text = (str(item.get("short_title")) + " " + str(item.get("description")) + " " + str(item.get("tags")))
                        .toLowerCase(Locale.ROOT);
                if (text.contains(word) && (!"1".equals(r.param("listen")) || !str(item.get("audio_link")).isEmpty())) {
                    found.putIfAbsent(str(item.get("id")), item);
                }
            }
            List<Map<String, Object>> sorted = new ArrayList<>(found.values());
            sorted.sort(Comparator.comparingLong((Map<String, Object> i) -> number(i.get("id"))).reversed());
            int from = 0;
            if (!r.param("last_index").isEmpty()) {
                from = sorted.size();
                for (int i = 0; i < sorted.size(); i++) {
                    if (r.param("last_index").equals(str(sorted.get(i).get("id")))) {
                        from = i + 1;
                    }
                }
            }
            int to = Math.min(sorted.size(), from + ITEMS_PER_PAGE);
            return answer(new ArrayList<>(sorted.subList(from, to)), to < sorted.size());
        }, "/content/search");

        // the most searched word, else the first of the seed's hot words
        route(r -> {
            Map<String, Object> counts = map(StubServer.data().get("news_search_counts"));
            String best = null;
            long most = 0;
            for (Map.Entry<String, Object> e : counts.entrySet()) {
                if (number(e.getValue()) > most) {
                    most = number(e.getValue());
                    best = e.getKey();
                }
            }
            List<?> seeded = (List<?>) StubServer.data().get("news_hot_words");
            if (best == null && seeded != null && !seeded.isEmpty()) {
                best = str(seeded.get(0));
            }
            return best == null ? refuse(1, "暂无热词") : answer(obj("hot_word", best), false);
        }, "/content/getHotWord");

        // the pages of the issue of a paper on date (yyyy-MM-dd; none: the newest), pictures at size
        route(r -> {
            Map<String, Object> paper = map(map(StubServer.data().get("news_papers")).get(r.param("paper_type")));
            if (paper.isEmpty()) {
                return refuse(2, "没有这份报纸");
            }
            String date = r.param("date").replace("-", "");
            Map<String, Object> issue = null;
            for (Map<String, Object> one : maps(paper.get("issues"))) {
                if (date.isEmpty() ? issue == null || number(one.get("days_ago")) < number(issue.get("days_ago"))
                        : date.equals(issueDate(one))) {
                    issue = one;
                }
            }
            if (issue == null) {
                return refuse(1, "该日没有报纸");
            }
            List<Object> pages = new ArrayList<>();
            for (Map<String, Object> page : maps(issue.get("pages"))) {
                Map<String, Object> copy = new LinkedHashMap<>(page);
                if (r.param("size").matches("\\d+x\\d+")) {
                    copy.put("page_pic", str(page.get("page_pic")) + "&size=" + r.param("size"));
                }
                pages.add(copy);
            }
            return answer(pages, false);
        }, "/paper/getPaper");

        // the dates (yyyyMMdd) of a paper's issues, newest first
        route(r -> {
            Map<String, Object> paper = map(map(StubServer.data().get("news_papers")).get(r.param("paper_type")));
            if (paper.isEmpty()) {
                return refuse(2, "没有这份报纸");
            }
            List<Map<String, Object>> issues = new ArrayList<>(maps(paper.get("issues")));
            issues.sort(Comparator.comparingLong(i -> number(i.get("days_ago"))));
            List<Object> dates = new ArrayList<>();
            for (Map<String, Object> issue : issues) {
                dates.add(obj("date", issueDate(issue)));
            }
            return answer(dates, false);
        }, "/paper/getHistory");

        // institutions whose name holds key_word, with how many subscribe to them
        route(r -> {
            String word = r.param("key_word").trim();
            if (word.isEmpty()) {
                return refuse(2, "请输入关键词");
            }
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> org : filter(list("news_institutions"), o -> str(o.get("name")).contains(word))) {
                String count = String.valueOf(subscribers(org));
                found.add(obj("id", org.get("id"), "name", org.get("name"), "wap_url", org.get("wap_url"),
                        "subnum", count, "strlikes", count));
            }
            return answer(found, false);
        }, "/gov/search");

        // what an institution says about itself
        route(r -> {
            Map<String, Object> org = institution(r.param("id"));
            return org == null ? refuse(1, "机构不存在")
                    : answer(obj("name", org.get("name"), "likes", String.valueOf(subscribers(org)),
                    "logo", org.get("logo"), "description", org.get("description")), false);
        }, "/gov/about");

        // the signed-in member subscribes to an institution (is_del 0) or ends it (1); answers the
        // member's subscriptions
        route(r -> {
            if (r.member == null) {
                return refuse(501, "请先登录");
            }
            Map<String, Object> org = institution(r.param("org_id"));
            if (org == null) {
                return refuse(1, "机构不存在");
            }
            if (!r.param("is_del").equals("0") && !r.param("is_del").equals("1")) {
                return refuse(2, "参数错误");
            }
            String member = str(r.member.get("member_id"));
            Map<String, Object> mine = find(list("news_subscriptions"),
                    s -> member.equals(str(s.get("member_id"))) && r.param("org_id").equals(str(s.get("org_id"))));
            if (mine == null) {
                mine = obj("member_id", member, "org_id", r.param("org_id"));
                list("news_subscriptions").add(mine);
            }
            mine.put("is_del", r.param("is_del"));
            mine.put("time", now());
            List<Object> subscriptions = new ArrayList<>();
            for (Map<String, Object> s : filter(list("news_subscriptions"), s -> member.equals(str(s.get("member_id"))))) {
                Map<String, Object> o = institution(str(s.get("org_id")));
                subscriptions.add(obj("org_id", s.get("org_id"), "org_name", o.get("name"), "org_logo", o.get("logo"),
                        "org_wap_url", o.get("wap_url"), "org_likes", String.valueOf(subscribers(o)), "is_del", s.get("is_del")));
            }
            return answer(subscriptions, false);
        }, "/gov/subscribe");

        // the ask list, newest first, a page after the question maxid
        route(r -> {
            List<Map<String, Object>> questions = new ArrayList<>(list("news_ask_questions"));
            questions.sort(Comparator.comparingLong((Map<String, Object> q) -> number(q.get("question_id"))).reversed());
            int from = 0;
            if (!r.param("maxid").isEmpty()) {
                from = questions.size();
                for (int i = 0; i < questions.size(); i++) {
                    if (r.param("maxid").equals(str(questions.get(i).get("question_id")))) {
                        from = i + 1;
                    }
                }
            }
            int to = Math.min(questions.size(), from + ITEMS_PER_PAGE);
            Map<String, Object> answer = answer(obj("questions", new ArrayList<>(questions.subList(from, to))), to < questions.size());
            map(answer.get("result")).put("time_response", String.valueOf(now()));
            return answer;
        }, "/ask/getList");

        // the questions a user asked (user_id, or the device's udid)
        route(r -> {
            if (r.param("user_id").isEmpty() && r.param("udid").isEmpty()) {
                return refuse(2, "缺少用户");
            }
            return answer(filter(list("news_ask_questions"), q -> !r.param("user_id").isEmpty() && r.param("user_id").equals(str(q.get("user_id")))
                    || !r.param("udid").isEmpty() && r.param("udid").equals(str(q.get("udid")))), false);
        }, "/ask/getMyQuestions");

        route(r -> StubServer.data().get("news_recommend") == null ? refuse(1, "暂无推荐")
                : answer(StubServer.data().get("news_recommend"), false), "/app/getRecommend");
        route(r -> answer(list("news_hot_apps"), false), "/app/getHotApps");

        // a picture showing t, size WxH (default 100x40)
        route(r -> {
            int width = 100;
            int height = 40;
            if (r.param("size").matches("\\d+x\\d+")) {
                width = Math.max(16, Math.min(1200, Integer.parseInt(r.param("size").split("x")[0])));
                height = Math.max(16, Math.min(2000, Integer.parseInt(r.param("size").split("x")[1])));
            }
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xE8EEF4));
            g.fillRect(0, 0, width, height);
            g.setColor(Color.DARK_GRAY);
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, Math.max(10, Math.min(width / 5, height / 2))));
            g.drawString(r.param("t"), 4, height / 2 + 8);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new Raw(200, "image/png", out.toByteArray());
        }, "/news/pic");
    }

    // ------------------------------------------------------------------ helpers

    static Map<String, Object> answer(Object data, boolean hasMoreData) {
        return obj("result", obj("errorCode", 0L, "errorMsg", "", "hasMoreData", hasMoreData), "data", data);
    }

    static Map<String, Object> refuse(int code, String msg) {
        return obj("result", obj("errorCode", (long) code, "errorMsg", msg, "hasMoreData", false), "data", null);
    }

    /** The page of groups after the one holding the item maxid (none: the first page). */
    private static Map<String, Object> groupPage(List<Map<String, Object>> groups, String maxid) {
        int from = 0;
        if (!maxid.isEmpty()) {
            from = groups.size();
            for (int i = 0; i < groups.size(); i++) {
                for (Map<String, Object> item : maps(groups.get(i).get("group_data"))) {
                    if (maxid.equals(str(item.get("id")))) {
                        from = i + 1;
                    }
                }
            }
        }
        int to = Math.min(groups.size(), from + GROUPS_PER_PAGE);
        Map<String, Object> answer = answer(new ArrayList<>(groups.subList(from, to)), to < groups.size());
        map(answer.get("result")).put("time_response", String.valueOf(now()));
        return answer;
    }

    /** The groups that hold an item newer (a higher id) than sinceid; all with none. */
    private static List<Map<String, Object>> since(List<Map<String, Object>> groups, String sinceid) {
        if (sinceid.isEmpty()) {
            return groups;
        }
        return filter(groups, g -> maps(g.get("group_data")).stream().anyMatch(i -> number(i.get("id")) > number(sinceid)));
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

    /** Every item of the channels' groups and the topic areas' groups. */
    private static List<Map<String, Object>> allItems() {
        List<Map<String, Object>> groups = new ArrayList<>(list("news_groups"));
        for (Map<String, Object> area : list("news_topic_areas")) {
            groups.addAll(maps(area.get("groups")));
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> g : groups) {
            items.addAll(maps(g.get("group_data")));
        }
        return items;
    }

    private static List<Map<String, Object>> items(String id) {
        return filter(allItems(), i -> id.equals(str(i.get("id"))));
    }

    /** The article id: a news article, or an article of a paper (its page's picture as medium). */
    private static Map<String, Object> article(String id) {
        Map<String, Object> article = find(list("news_articles"), a -> id.equals(str(a.get("id"))));
        if (article != null) {
            return article;
        }
        for (Object paper : map(StubServer.data().get("news_papers")).values()) {
            for (Map<String, Object> issue : maps(map(paper).get("issues"))) {
                for (Map<String, Object> page : maps(issue.get("pages"))) {
                    for (Map<String, Object> item : maps(page.get("items"))) {
                        if (id.equals(str(item.get("id")))) {
                            List<Object> medias = new ArrayList<>();
                            for (Object image : (List<?>) item.get("image")) {
                                medias.add(obj("img_url", image));
                            }
                            return obj("id", id, "title", item.get("title"), "type", "paper", "content", item.get("content"),
                                    "medias", medias, "imgall", medias, "comment_count", "0", "orgid", "");
                        }
                    }
                }
            }
        }
        return null;
    }

    /** The date (yyyyMMdd) of an issue: today less its days_ago. */
    private static String issueDate(Map<String, Object> issue) {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(
                new Date(System.currentTimeMillis() - number(issue.get("days_ago")) * 24L * 3600 * 1000));
    }

    private static Map<String, Object> institution(String id) {
        return find(list("news_institutions"), o -> id.equals(str(o.get("id"))));
    }

    /** The seed's count of subscribers plus the members subscribed now. */
    private static long subscribers(Map<String, Object> org) {
        Set<String> members = new LinkedHashSet<>();
        for (Map<String, Object> s : list("news_subscriptions")) {
            if (str(org.get("id")).equals(str(s.get("org_id"))) && "0".equals(str(s.get("is_del")))) {
                members.add(str(s.get("member_id")));
            }
        }
        return number(org.get("likes")) + members.size();
    }
}
