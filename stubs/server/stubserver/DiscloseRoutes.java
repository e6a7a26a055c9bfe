// Stand-in for the app's backend server (not to be had): the disclose module's endpoints (the paths of
// org.quavetor.app.network.CommApi, PointApi and the AMap search stand-in), answering from seed/disclose.json and what
// is posted.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.filter;
import static stubserver.StubServer.find;
import static stubserver.StubServer.list;
import static stubserver.StubServer.map;
import static stubserver.StubServer.nextId;
import static stubserver.StubServer.now;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.envelope;
import static stubserver.StubServer.require;
import static stubserver.StubServer.route;
import static stubserver.StubServer.str;

/**
 * Citizen reports (discloses) in columns (disclose_columns) and categories (disclose_categories), with their
 * attachments, comments and replies, votes, collections and the authors' dynamics; places for the place search
 * (disclose_pois); member points. A report is listed once posted; the signed-in member (token) sees their own vote
 * and collection on each.
 */
final class DiscloseRoutes {

    private DiscloseRoutes() {
    }

    static long num(Object o) {
        String s = str(o);
        return s.isEmpty() ? 0 : (long) Double.parseDouble(s);
    }

    static String time(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date(seconds * 1000));
    }

    static Map<String, Object> column(String id) {
        return find(list("disclose_columns"), c -> str(c.get("id")).equals(id));
    }

    static Map<String, Object> report(String newsId) {
        Map<String, Object> d = find(list("discloses"), x -> str(x.get("news_id")).equals(newsId));
        if (d == null) {
            throw new Fail(404, "内容不存在");
        }
        return d;
    }

    static Map<String, Object> own(Req r, String newsId) {
        Map<String, Object> d = report(newsId);
        if (!str(d.get("uid")).equals(str(r.me().get("member_id")))) {
            throw new Fail(403, "只能操作自己的内容");
        }
        return d;
    }

    static boolean mine(Map<String, Object> row, Req r) {
        return r.member != null && str(row.get("member_id")).equals(str(r.member.get("member_id")));
    }

    /** the report as the member sees it: names of column and category, counts, their vote and collection */
    static Map<String, Object> view(Map<String, Object> d, Req r) {
        Map<String, Object> v = new LinkedHashMap<>(d);
        Map<String, Object> c = column(str(d.get("special_column_id")));
        v.put("special_column_title", c == null ? "" : c.get("short_title"));
        Map<String, Object> cat = find(list("disclose_categories"), x -> str(x.get("id")).equals(str(d.get("category_id"))));
        v.put("categoryName", cat == null ? "" : cat.get("name"));
        String id = str(d.get("news_id"));
        v.put("commentCount", (long) filter(list("disclose_comments"), x -> str(x.get("news_id")).equals(id)
                && str(x.get("parent_id")).isEmpty()).size());
        List<Map<String, Object>> votes = filter(list("disclose_votes"), x -> str(x.get("news_id")).equals(id));
        v.put("agree", votes.stream().filter(x -> num(x.get("type")) == 1).count());
        v.put("oppose", votes.stream().filter(x -> num(x.get("type")) == 2).count());
        Map<String, Object> myVote = find(votes, x -> mine(x, r));
        v.put("agree_status", myVote == null ? 0L : num(myVote.get("type")));
        v.put("collectionStatus", find(list("disclose_collects"), x -> str(x.get("news_id")).equals(id) && mine(x, r)) == null ? 0L : 1L);
        v.put("statusText", num(d.get("handel_status")) == 1 ? "已处理" : "待处理");
        return v;
    }

    static List<Map<String, Object>> views(List<Map<String, Object>> reports, Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        reports.forEach(d -> out.add(view(d, r)));
        return out;
    }

    /** newest first, pages from 1 */
    static List<Map<String, Object>> newestPage(List<Map<String, Object>> all, Req r) {
        List<Map<String, Object>> items = new ArrayList<>(all);
        Collections.reverse(items);
        return page(items, r);
    }

    /** the page the request asks for (page from 1, page_size 10 unless given) */
    static List<Map<String, Object>> page(List<Map<String, Object>> items, Req r) {
        long size = Math.max(1, r.longParam("page_size", 10));
        int from = (int) Math.min(items.size(), Math.max(0, (r.longParam("page", 1) - 1) * size));
        return items.subList(from, (int) Math.min(items.size(), from + size));
    }

    static List<Map<String, Object>> published() {
        return filter(list("discloses"), d -> num(d.get("shelf")) == 1);
    }

    static void dynamic(Object memberId, long type, long status, Map<String, Object> d, Req r, String comment) {
        if (r.member != null && str(memberId).equals(str(r.member.get("member_id")))) {
            return; // no news about one's own doing
        }
        List<Map<String, Object>> dynamics = list("disclose_dynamics");
        dynamics.add(obj("id", nextId(dynamics, "id"), "member_id", memberId, "type", type, "status", status,
                "news_id", d.get("news_id"), "f_nickname", r.member == null ? "" : r.member.get("member_nickname"),
                "comment_content", comment, "created_at", time(now())));
    }

    /** a posted report's fields, checked */
    static void fill(Map<String, Object> d, Req r) {
        d.put("burst_content", require(r, "burst_content", "请输入内容"));
        String columnId = require(r, "special_column_id", "请选择专栏类型");
        if (column(columnId) == null) {
            throw new Fail(400, "专栏不存在");
        }
        String categoryId = require(r, "category_id", "请选择类型");
        if (find(list("disclose_categories"), c -> str(c.get("id")).equals(categoryId) && str(c.get("column_id")).equals(columnId)) == null) {
            throw new Fail(400, "类型不存在");
        }
        String mobile = require(r, "mobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail(400, "手机号码格式不正确");
        }
        List<Object> attachments = new ArrayList<>();
        for (Object o : r.params.get("attchment") instanceof List ? (List<?>) r.params.get("attchment") : new ArrayList<>()) {
            Map<String, Object> a = find(list("disclose_attachments"), x -> str(x.get("id")).equals(str(map(o).get("id"))));
            if (a == null) {
                throw new Fail(400, "附件不存在");
            }
            attachments.add(obj("id", a.get("id"), "type", a.get("type"), "url", a.get("url")));
        }
        long type = r.longParam("type", 1);
        if (type == 2 && attachments.size() > 1) {
            throw new Fail(400, "最多可上传一个视频");
        }
        if (attachments.size() > 9) {
            throw new Fail(400, "最多可上传9张照片");
        }
        d.put("special_column_id", columnId);
        d.put("category_id", categoryId);
        d.put("mobile", mobile);
        d.put("type", type);
        d.put("address", r.param("address"));
        d.put("anonymous", r.longParam("anonymous", 0));
        d.put("cover_map", r.param("cover_map"));
        d.put("attchment", attachments);
    }

    static void register() {
        route(r -> ok(map(StubServer.data().get("disclose_config"))), "/disclose/config");
        route(r -> ok(list("disclose_columns")), "/disclose/specialColumns");
        route(r -> {
            Map<String, Object> c = column(r.param("spec_id"));
            if (c == null) {
                throw new Fail(404, "专栏不存在");
            }
            return ok(c);
        }, "/disclose/specialConfig");
        route(r -> ok(filter(list("disclose_categories"), c -> str(c.get("column_id")).equals(r.param("spec_id")))), "/disclose/categories");
        route(r -> ok(views(newestPage(filter(published(), d -> r.param("special_column_id").isEmpty()
                || str(d.get("special_column_id")).equals(r.param("special_column_id"))), r), r)), "/disclose/newest");
        route(r -> {
            List<Map<String, Object>> hot = views(filter(published(), d -> r.param("special_column_id").isEmpty()
                    || str(d.get("special_column_id")).equals(r.param("special_column_id"))), r);
            hot.sort(Comparator.comparingLong((Map<String, Object> d) -> num(d.get("view_count")) + 10 * num(d.get("agree"))
                    + 5 * num(d.get("commentCount"))).reversed());
            return ok(page(hot, r));
        }, "/disclose/hot");
        route(r -> {
            Object me = r.me().get("member_id");
            return ok(views(newestPage(filter(list("discloses"), d -> str(d.get("uid")).equals(str(me))), r), r));
        }, "/disclose/mine");
        route(r -> {
            String key = require(r, "key", "请输入关键字");
            List<Map<String, Object>> found = filter(published(), d -> str(d.get("burst_content")).contains(key));
            Collections.reverse(found);
            return ok(views(found, r));
        }, "/disclose/search");
        route(r -> {
            Map<String, Object> d = report(r.param("news_id"));
            d.put("view_count", num(d.get("view_count")) + 1);
            return ok(view(d, r));
        }, "/disclose/detail");
        route(r -> ok(view(own(r, r.param("news_id")), r)), "/disclose/editDetail");
        route(r -> {
            Map<String, Object> me = r.me();
            List<Map<String, Object>> all = list("discloses");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("news_id", str(nextId(all, "news_id")));
            fill(d, r);
            d.put("uid", str(me.get("member_id")));
            d.put("nickname", me.get("member_nickname"));
            d.put("photo", me.get("head_pic"));
            d.put("created_at", time(now()));
            d.put("shelf", 1L);
            d.put("handel_status", 0L);
            d.put("handel_options", "");
            d.put("view_count", 0L);
            d.put("share_url", r.base + "/disclose/share/" + d.get("news_id"));
            all.add(d);
            return envelope(200, "发表成功", view(d, r));
        }, "/disclose/create");
        route(r -> {
            Map<String, Object> d = own(r, require(r, "news_id", "缺少news_id"));
            fill(d, r);
            return envelope(200, "编辑成功", view(d, r));
        }, "/disclose/modify");
        route(r -> {
            Map<String, Object> d = own(r, require(r, "news_id", "缺少news_id"));
            String id = str(d.get("news_id"));
            list("discloses").remove(d);
            list("disclose_comments").removeIf(c -> str(c.get("news_id")).equals(id));
            list("disclose_votes").removeIf(c -> str(c.get("news_id")).equals(id));
            list("disclose_collects").removeIf(c -> str(c.get("news_id")).equals(id));
            return envelope(200, "删除成功", null);
        }, "/disclose/delete");
        route(r -> {
            long type = r.longParam("type", 0);
            if (type != 1 && type != 2) {
                throw new Fail(400, "附件类型错误");
            }
            String url = require(r, "url", "缺少附件地址");
            List<Map<String, Object>> attachments = list("disclose_attachments");
            Map<String, Object> a = obj("id", str(nextId(attachments, "id")), "type", type, "url", url,
                    "member_id", r.me().get("member_id"));
            attachments.add(a);
            return ok(obj("id", a.get("id"), "type", type, "url", url));
        }, "/disclose/attachment");
        route(r -> {
            report(r.param("news_id"));
            List<Map<String, Object>> top = filter(list("disclose_comments"), c -> str(c.get("news_id")).equals(r.param("news_id"))
                    && str(c.get("parent_id")).isEmpty());
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : newestPage(top, r)) {
                out.add(commentView(c, r));
            }
            return ok(out);
        }, "/disclose/comments");
        route(r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : filter(list("disclose_comments"), c -> str(c.get("parent_id")).equals(r.param("comment_id"))
                    && !r.param("comment_id").isEmpty())) {
                out.add(commentView(c, r));
            }
            return ok(out);
        }, "/disclose/replies");
        route(r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> d = report(require(r, "news_id", "缺少news_id"));
            String content = require(r, "content", "请输入评论内容");
            Map<String, Object> parent = null;
            if (!r.param("parent_id").isEmpty()) {
                parent = find(list("disclose_comments"), c -> str(c.get("comment_id")).equals(r.param("parent_id")));
                if (parent == null) {
                    throw new Fail(404, "评论不存在");
                }
            }
            List<Map<String, Object>> comments = list("disclose_comments");
            Map<String, Object> c = obj("comment_id", str(nextId(comments, "comment_id")), "news_id", d.get("news_id"),
                    "parent_id", parent == null ? "" : parent.get("comment_id"), "uid", str(me.get("member_id")),
                    "member_id", me.get("member_id"), "nickname", me.get("member_nickname"), "photo", me.get("head_pic"),
                    "content", content, "to_nickname", r.param("to_nickname"), "to_uid", r.param("to_uid"), "created_at", time(now()));
            comments.add(c);
            if (parent == null) {
                dynamic(d.get("uid"), 5, 0, d, r, content);
            } else {
                dynamic(parent.get("uid"), 7, 0, d, r, content);
            }
            return envelope(200, "评论成功", commentView(c, r));
        }, "/disclose/comment");
        route(r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> c = find(list("disclose_comments"), x -> str(x.get("comment_id")).equals(r.param("comment_id")));
            if (c == null) {
                throw new Fail(404, "评论不存在");
            }
            List<Map<String, Object>> likes = list("disclose_comment_likes");
            if (find(likes, x -> str(x.get("comment_id")).equals(r.param("comment_id")) && mine(x, r)) != null) {
                throw new Fail(400, "已经点过赞了");
            }
            likes.add(obj("comment_id", c.get("comment_id"), "member_id", me.get("member_id")));
            return envelope(200, "点赞成功", null);
        }, "/disclose/likeComment");
        route(r -> {
            Map<String, Object> me = r.me();
            long type = r.longParam("type", 0);
            if (type != 1 && type != 2) {
                throw new Fail(400, "类型错误");
            }
            Map<String, Object> d = report(require(r, "news_id", "缺少news_id"));
            List<Map<String, Object>> votes = list("disclose_votes");
            Map<String, Object> vote = find(votes, x -> str(x.get("news_id")).equals(str(d.get("news_id"))) && mine(x, r));
            if (vote != null && num(vote.get("type")) == type) {
                throw new Fail(400, type == 1 ? "已经赞成过了" : "已经反对过了");
            }
            if (vote == null) {
                votes.add(obj("news_id", d.get("news_id"), "member_id", me.get("member_id"), "type", type));
            } else {
                vote.put("type", type);
            }
            dynamic(d.get("uid"), type == 1 ? 3 : 4, 0, d, r, "");
            return envelope(200, type == 1 ? "点赞成功" : "踩成功", null);
        }, "/disclose/like");
        route(r -> {
            Map<String, Object> me = r.me();
            Map<String, Object> d = report(require(r, "news_id", "缺少news_id"));
            List<Map<String, Object>> collects = list("disclose_collects");
            if (find(collects, x -> str(x.get("news_id")).equals(str(d.get("news_id"))) && mine(x, r)) != null) {
                throw new Fail(400, "已经收藏过了");
            }
            collects.add(obj("news_id", d.get("news_id"), "member_id", me.get("member_id")));
            return envelope(200, "收藏成功", null);
        }, "/disclose/collect");
        route(r -> {
            r.me();
            String id = require(r, "news_id", "缺少news_id");
            if (!list("disclose_collects").removeIf(x -> str(x.get("news_id")).equals(id) && mine(x, r))) {
                throw new Fail(400, "尚未收藏");
            }
            return envelope(200, "取消成功", null);
        }, "/disclose/cancelCollect");
        route(r -> {
            Object me = r.me().get("member_id");
            List<Map<String, Object>> mine = filter(list("disclose_dynamics"), x -> str(x.get("member_id")).equals(str(me)));
            return ok(mine.isEmpty() ? null : mine.get(mine.size() - 1));
        }, "/disclose/dynamics/latest");
        route(r -> {
            Object me = r.me().get("member_id");
            return ok(newestPage(filter(list("disclose_dynamics"), x -> str(x.get("member_id")).equals(str(me))), r));
        }, "/disclose/dynamics");
        route(DiscloseRoutes::pois, "/disclose/poi/search");
        route(r -> {
            Map<String, Object> me = r.me();
            long point = r.longParam("point", 0);
            me.put("point", num(me.get("point")) + point);
            list("point_logs").add(obj("member_id", me.get("member_id"), "point", point, "remarks", r.param("remarks"),
                    "from_component", r.param("from_component"), "create_time", now()));
            return envelope(200, "积分已更新", obj("point", me.get("point")));
        }, "/member/Point/editPoints");
    }

    static Map<String, Object> commentView(Map<String, Object> c, Req r) {
        Map<String, Object> v = new LinkedHashMap<>(c);
        v.remove("member_id");
        String id = str(c.get("comment_id"));
        v.put("reply_count", (long) filter(list("disclose_comments"), x -> str(x.get("parent_id")).equals(id)).size());
        List<Map<String, Object>> likes = filter(list("disclose_comment_likes"), x -> str(x.get("comment_id")).equals(id));
        v.put("praise_num", (long) likes.size());
        v.put("praise_status", find(likes, x -> mine(x, r)) == null ? 0L : 1L);
        return v;
    }

    /** places by keyword and city; around a point (latitude, longitude, radius in metres) the nearest first */
    static Object pois(Req r) {
        String key = r.param("keywords");
        String city = r.param("city");
        List<Map<String, Object>> found = filter(list("disclose_pois"), p -> (key.isEmpty()
                || str(p.get("title")).contains(key) || str(p.get("snippet")).contains(key))
                && (city.isEmpty() || city.equals(str(p.get("city_code"))) || city.equals(str(p.get("city")))));
        if (!r.param("latitude").isEmpty()) {
            double lat = Double.parseDouble(r.param("latitude"));
            double lon = Double.parseDouble(r.param("longitude"));
            double radius = r.longParam("radius", 1000);
            found = filter(found, p -> metres(lat, lon, p) <= radius);
            found.sort(Comparator.comparingDouble(p -> metres(lat, lon, p)));
        }
        return ok(found);
    }

    static double metres(double lat, double lon, Map<String, Object> p) {
        double dLat = Math.toRadians(Double.parseDouble(str(p.get("latitude"))) - lat);
        double dLon = Math.toRadians(Double.parseDouble(str(p.get("longitude"))) - lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(Double.parseDouble(str(p.get("latitude"))))) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
