package com.lanterex.activity.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanterex.activity.ui.LiveRoomActivity;
import com.lanterex.activity.ui.NewsDetailActivity;
import com.lanterex.activity.ui.VideoFullScreenActivity;
import com.lanterex.activity.ui.subject.SubjectAreaActivity;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.utils.MLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The one place a link of the news part is opened from (list items, related news, ads, the audio
 * bar, pushes). What opens follows the item's type:
 * <ul>
 * <li>web links (types link, url, web, h5, outlink; a link "redirect type|http..." of an ad or a
 * push) open in the web container (action &lt;package&gt;.web.container: url, model_name = the
 * title, type 2);</li>
 * <li>live and interview open the article's room;</li>
 * <li>video whose link is the video file itself opens full screen (video_url, video_title);</li>
 * <li>topic and subject open the topic's area (topicid and areaid of ext, else the link
 * "topicid|areaid");</li>
 * <li>all else (normal, picture, paper, audio, video, collection, an ad naming an article) opens
 * the article (a picture article shows its pictures there; no gallery screen of its own is in the
 * app).</li>
 * </ul>
 * A screen gets every entry of ext as a string extra, and (but the web container) the item's
 * category_id, news_link, type and title; an article's id (extra "id") is ext's id, else the
 * article the link names ("1|id", or a link ".../id.html").
 */
public class DetailsDispatcher {

    public static final String KEY_ID = "id";
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_NEWS_LINK = "news_link";
    public static final String KEY_TYPE = "type";
    public static final String KEY_TITLE = "title";

    /**
     * Opens what the link is (see the class comment); nothing when no screen takes it.
     */
    public static void doJump(Context context, String categoryId, String newsLink, String type, String title,
                              HashMap<String, String> ext) {
        if (context == null) {
            return;
        }
        // A context that is not an Activity, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        Intent intent = getDetailIntent(context, categoryId, newsLink, type, title, ext, !(context instanceof Activity));
        // A screen that cannot be started, for example when nothing answers the web container
        // action, is logged and the error is not passed on.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            MLog.printStackTrace(e);
        }
    }

    /**
     * The intent that opens the link (see the class comment). outside: it is started from outside
     * a screen (a notification, the app's context), so it starts a new task.
     */
    public static Intent getDetailIntent(Context context, String categoryId, String newsLink, String type,
                                         String title, HashMap<String, String> ext, boolean outside) {
        // The type is matched lower-cased and null counts as empty, so "Video" and "video" go the
        // same way. Locale.ROOT keeps this independent of the device language.
        String kind = type == null ? "" : type.toLowerCase(Locale.ROOT);
        String target = redirectTarget(newsLink);
        Intent intent;
        // A bar link whose target is a web url opens as a web page whatever the type. A web type
        // with no such target loads newsLink itself.
        if (isWebType(kind) || isWebUrl(target)) {
            intent = webIntent(context, isWebUrl(target) ? target : newsLink, title, ext);
        } else if ("video".equals(kind) && isVideoFile(newsLink)) {
            intent = new Intent(context, VideoFullScreenActivity.class);
            putExt(intent, ext);
            intent.putExtra("video_url", newsLink);
            intent.putExtra("video_title", title);
        } else if ("topic".equals(kind) || "subject".equals(kind)) {
            intent = new Intent(context, SubjectAreaActivity.class);
            putExt(intent, ext);
            putItem(intent, categoryId, newsLink, type, title);
            // "12|34" gives topic 12 and area 34. A missing part gives "", and a non-empty topicid
            // or areaid in ext wins.
            String[] parts = newsLink == null ? new String[0] : newsLink.split("\\|");
            intent.putExtra(SubjectAreaActivity.KEY_TOPIC_ID, value(ext, SubjectAreaActivity.KEY_TOPIC_ID,
                    parts.length > 0 ? parts[0] : ""));
            intent.putExtra(SubjectAreaActivity.KEY_AREA_ID, value(ext, SubjectAreaActivity.KEY_AREA_ID,
                    parts.length > 1 ? parts[1] : ""));
        } else {
            // kind is lower case, so this matches only when TYPE_INTERVIEW is lower case too.
            boolean room = "live".equals(kind) || LiveRoomActivity.TYPE_INTERVIEW.equals(kind);
            intent = new Intent(context, room ? LiveRoomActivity.class : NewsDetailActivity.class);
            putExt(intent, ext);
            putItem(intent, categoryId, newsLink, type, title);
            // A non-empty id in ext wins over the id the link names.
            intent.putExtra(KEY_ID, value(ext, KEY_ID, articleId(newsLink)));
        }
        if (outside) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static boolean isWebType(String kind) {
        return "link".equals(kind) || "url".equals(kind) || "web".equals(kind) || "h5".equals(kind)
                || "outlink".equals(kind);
    }

    private static boolean isWebUrl(String link) {
        return link != null && (link.startsWith("http://") || link.startsWith("https://"));
    }

    private static boolean isVideoFile(String link) {
        if (!isWebUrl(link)) {
            return false;
        }
        String path = Uri.parse(link).getPath();
        path = path == null ? "" : path.toLowerCase(Locale.ROOT);
        return path.endsWith(".mp4") || path.endsWith(".m3u8") || path.endsWith(".flv") || path.endsWith(".3gp")
                || path.endsWith(".mov");
    }

    /**
     * What a link "redirect type|target" points at; null for a plain link.
     */
    private static String redirectTarget(String newsLink) {
        if (newsLink == null) {
            return null;
        }
        int bar = newsLink.indexOf('|');
        // Only the first bar splits the link, so "a|b|c" gives "b|c".
        return bar < 0 ? null : newsLink.substring(bar + 1);
    }

    /**
     * The article a link names: the target of "1|id", or the name of a link ".../id.html"; "" when
     * it names none.
     */
    private static String articleId(String newsLink) {
        String target = redirectTarget(newsLink);
        if (target != null) {
            // A bar link to a web page names no article.
            return isWebUrl(target) ? "" : target;
        }
        if (isWebUrl(newsLink)) {
            String name = Uri.parse(newsLink).getLastPathSegment();
            if (name != null) {
                int dot = name.indexOf('.');
                // The name is cut at its first dot, so "12345.html" gives "12345". Only all-digit
                // names count, so "index.html" gives "".
                name = dot < 0 ? name : name.substring(0, dot);
                if (name.matches("\\d+")) {
                    return name;
                }
            }
        }
        return "";
    }

    private static Intent webIntent(Context context, String url, String title, Map<String, String> ext) {
        // The action is built from the package name and the intent is pinned to this package, so
        // only this app's container receives it.
        Intent intent = new Intent(context.getPackageName() + ".web.container");
        intent.setPackage(context.getPackageName());
        putExt(intent, ext);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("model_name", title);
        bundle.putInt("type", 2);
        intent.putExtras(bundle);
        return intent;
    }

    private static void putItem(Intent intent, String categoryId, String newsLink, String type, String title) {
        intent.putExtra(KEY_CATEGORY_ID, categoryId);
        intent.putExtra(KEY_NEWS_LINK, newsLink);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_TITLE, title);
    }

    /**
     * ext goes in first. putItem, the id, and the web container's bundle then overwrite any ext
     * entry with the same key.
     */
    private static void putExt(Intent intent, Map<String, String> ext) {
        if (ext == null) {
            return;
        }
        for (Map.Entry<String, String> e : ext.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
    }

    private static String value(Map<String, String> ext, String key, String otherwise) {
        String v = ext == null ? null : ext.get(key);
        // An empty value in ext counts as absent.
        return CheckUtils.isNoEmptyStr(v) ? v : otherwise;
    }
}
