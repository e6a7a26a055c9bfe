/*
 * Opens articles through the same intent a list builds and drives NewsDetailActivity mostly by
 * calling its JavaScript bridge through reflection. It then checks started intents, toasts,
 * dialogs, the local LitePal statistics tables and the stub server's in-memory data. Every test
 * starts signed out, and tests that need a member call signIn first. Helpers read the stub's
 * comments and like counts, count rows of tables that may not exist yet, and hand back an article
 * only once its detail has loaded.
 */
package com.lanterex.detail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.TestServer;
import com.lanterex.activity.listener.DetailsDispatcher;
import com.lanterex.activity.ui.NewsDetailActivity;

import android.app.Dialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanterex.activity.ui.BigImageActivity;
import com.lanterex.activity.ui.CommentEditActivity;
import com.lanterex.activity.ui.InstitutionDetailActivity;
import com.lanterex.activity.ui.LoginActivity;
import com.lanterex.activity.ui.SearchActivity;
import com.lanterex.activity.ui.VideoFullScreenActivity;
import com.lanterex.activity.widget.AttendLoginDialog;
import com.lanterex.activity.widget.ShareDialog;
import com.lanterex.entry.Result;
import com.lanterex.entry.ShareEntry;
import com.lanterex.http.NetCallBack;
import com.lanterex.manager.NewsDetailManager;
import com.lanterex.manager.NewsPraiseManager;
import com.lanterex.manager.SubscribeManager;
import com.lanterex.manager.comment.CommentDataUtils;
import com.lanterex.utils.FileUtils;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;

import org.junit.Before;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An article opened from a list: its template in the WebView, the counts in the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        TestServer.start();
        // Clears any member a previous test stored, so each test starts signed out.
        TMSharedPUtil.clearTMUser(app);
    }

    /** Signs in at the server as the login screen does and keeps the member and token. */
    static void signIn(Application app) throws Exception {
        // Posts the login form and takes the data object of the JSON answer. It stores that object
        // as the TMUser and its token field separately. A failing HTTP status throws from
        // getInputStream.
        HttpURLConnection c = (HttpURLConnection) new URL(TMServerConfig.BASE_URL + "/member/login/login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write("mobile=13800000001&password=reader123".getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        JsonObject data = new Gson().fromJson(body.toString("UTF-8"), JsonObject.class).getAsJsonObject("data");
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson(data, TMUser.class));
        TMSharedPUtil.saveTMToken(app, data.get("token").getAsString());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> comments() {
        Object list = StubServer.data().get("news_comments");
        // When news_comments is absent no comment exists yet, so an empty list is returned.
        return list == null ? java.util.Collections.emptyList() : (List<Map<String, Object>>) list;
    }

    /** Statistics rows of a table (none before its first row). */
    private static int rows(String table, String where, String... args) {
        // Checks sqlite_master first, since COUNT on a table that does not exist yet would fail.
        // The table name is quoted into the SQL, and the where values are bound from args.
        if (DatabaseUtils.longForQuery(LitePal.getDatabase(), "SELECT COUNT(*) FROM sqlite_master WHERE name = ?", new String[]{table}) == 0) {
            return 0;
        }
        try (Cursor c = LitePal.getDatabase().rawQuery("SELECT COUNT(*) FROM \"" + table + "\" WHERE " + where, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static Object js(NewsDetailActivity detail) {
        // Reads the private webView field and takes the object the page sees as jsObj.
        WebView web = ReflectionHelpers.getField(detail, "webView");
        return shadowOf(web).getJavascriptInterface("jsObj");
    }

    /**
     * Picks the first declared method with the given name and argument count, ignoring parameter
     * types, so the arguments must already match the method's types. An int such as 1 is boxed and
     * fits an int parameter. No match fails with the method's name.
     */
    private static void call(Object bridge, String method, Object... args) throws Exception {
        for (java.lang.reflect.Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError(method);
    }

    static NewsDetailActivity open(String id) {
        // The id goes in as "1|" + id, for example 1|1200. The wait lasts until the private detail
        // field is set, that is, until the article answer has arrived.
        Intent intent = DetailsDispatcher.getDetailIntent(RuntimeEnvironment.getApplication(), "1", "1|" + id, "normal", "", null, false);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        TestServer.await(() -> ReflectionHelpers.getField(detail, "detail") != null);
        return detail;
    }

    @Test
    public void theArticleFillsTheTemplateAndTheBottomBar() {
        NewsDetailActivity detail = open("1200");
        WebView web = ReflectionHelpers.getField(detail, "webView");
        // The article is shown through the bundled template page rather than a remote URL.
        assertEquals("file:///android_asset/new_detail/index.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("jsObj"));
        TextView count = detail.findViewById(R.id.good_num);
        assertEquals("", count.getText().toString());
    }

    @Test
    public void thePageBridgeOpensPicturesSearchVideoAndSharesAComment() throws Exception {
        NewsDetailActivity detail = open("1200");
        Object bridge = js(detail);
        // isActiving is static and keeps its value between tests in one JVM, so it is set false
        // before checkBigPic.
        BigImageActivity.isActiving = false;
        call(bridge, "checkBigPic", "1");
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
        // Bridge index "1" gives start_position 2 over the article's two images.
        assertEquals(2, big.getIntExtra("start_position", 0));
        assertEquals(2, ((List<?>) big.getSerializableExtra("detailImage")).size());

        call(bridge, "searchKeyword", "供暖");
        Intent search = shadowOf(detail).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("供暖", search.getStringExtra("key_word"));

        call(bridge, "playVideo", "http://video.example/a.mp4");
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoFullScreenActivity.class.getName(), video.getComponent().getClassName());
        // The full-screen video takes the article title as its title.
        assertEquals("合作社带动农户增收", video.getStringExtra("video_title"));

        call(bridge, "shareComment", "http://share.example/c/7", "说得好", "7");
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The bridge takes url, text and id in that order, and the dialog's entry ends up holding
        // that id and url.
        ShareEntry entry = ReflectionHelpers.getField(dialog, "shareEntry");
        assertEquals("7", entry.getId());
        assertEquals("http://share.example/c/7", entry.getShare_url());
    }

    @Test
    public void thePageBridgeToastsSharesRendersAndOpensRelatedNewsTheInstitutionAndTheEditor() throws Exception {
        NewsDetailActivity detail = open("1200");
        Object bridge = js(detail);
        call(bridge, "showToast", "已加载");
        assertEquals("已加载", ShadowToast.getTextOfLatestToast());

        // Earlier share rows for 1200 are counted first, so the check needs exactly one more after
        // "weibo", which is stored under the identifier SINA.WEIBO.
        int shares = rows("share", "newsid = ? AND identifier = ?", "1200", "SINA.WEIBO");
        call(bridge, "share", "weibo");
        TestServer.await(() -> app.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shares + 1, rows("share", "newsid = ? AND identifier = ?", "1200", "SINA.WEIBO"));

        View loading = detail.findViewById(R.id.new_detail_center_view_progress_layout);
        assertEquals(View.VISIBLE, loading.getVisibility());
        call(bridge, "replaceImgStr", "<p>合作社带动农户增收。</p>");
        call(bridge, "hideLoading");
        call(bridge, "onRenderFinish");
        // Idling runs any work the bridge calls posted to the main thread before the loading view
        // and the evaluated script are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loading.getVisibility());
        WebView web = ReflectionHelpers.getField(detail, "webView");
        String rendered = shadowOf(web).getLastEvaluatedJavascript();
        // The last script evaluated is a renderDetail call carrying the HTML passed to
        // replaceImgStr.
        assertTrue(rendered, rendered.startsWith("javascript:renderDetail(") && rendered.contains("合作社带动农户增收。"));

        call(bridge, "relatedNews", "1199", "1", "normal", "0", "1|1199", "山村道路通到家门口");
        Intent related = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), related.getComponent().getClassName());
        // Of the six arguments, the first id becomes KEY_ID of a new NewsDetailActivity.
        assertEquals("1199", related.getStringExtra(DetailsDispatcher.KEY_ID));

        call(bridge, "enterSubscribe", "101", "市政务服务中心", "http://gov.example/org/101.html");
        Intent org = shadowOf(detail).getNextStartedActivity();
        assertEquals(InstitutionDetailActivity.class.getName(), org.getComponent().getClassName());
        assertEquals("101", org.getStringExtra("institution_id"));
        assertEquals("市政务服务中心", org.getStringExtra("institution_name"));

        // commentPre adds one click row of type CONTENT_SHOW_COMMENT_MENU_BTN.
        int menus = rows("click", "type = ?", "CONTENT_SHOW_COMMENT_MENU_BTN");
        call(bridge, "commentPre");
        assertEquals(menus + 1, rows("click", "type = ?", "CONTENT_SHOW_COMMENT_MENU_BTN"));
        // With an empty second argument, the first is read as a main comment. Its first field, 7,
        // becomes REPCOMMENTID and its third, the name, becomes REPUSER_NAME.
        call(bridge, "comment", "7|3|读者|1", "");
        Intent main = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentEditActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("7", main.getStringExtra(CommentEditActivity.REPCOMMENTID));
        assertEquals("读者", main.getStringExtra(CommentEditActivity.REPUSER_NAME));
        // With a second argument the call is a reply: 7 from "7|3" becomes COMMENT_ID, 8 becomes
        // REPCOMMENTID and the fourth field, 2, becomes FLOOR.
        call(bridge, "comment", "8|4|甲|2", "7|3");
        Intent reply = shadowOf(detail).getNextStartedActivity();
        assertEquals("7", reply.getStringExtra(CommentEditActivity.COMMENT_ID));
        assertEquals("8", reply.getStringExtra(CommentEditActivity.REPCOMMENTID));
        assertEquals("2", reply.getStringExtra(CommentEditActivity.FLOOR));
    }

    @Test
    public void thePageBridgePraisesACommentAnswersTheSurveyAndSubscribes() throws Exception {
        signIn(app);
        NewsDetailActivity detail = open("1197");
        String[] sent = new String[1];
        // Posts a real comment on 1197 as the signed-in member. The object onSuccess receives, as
        // a string, is the id praised below.
        CommentDataUtils.getInstance(detail).sendComment(0, new NetCallBack() {
            @Override
            public void onSuccess(int id, Object object, Result result) {
                sent[0] = String.valueOf(object);
            }

            @Override
            public void onNetworkUnavailable(int id) {
            }

            @Override
            public void onFailure(int id, Throwable error, Result result) {
            }
        }, "1197", "值得一读", "", "", "", "1", "normal", "");
        TestServer.await(() -> sent[0] != null);

        // a comment the server doesn't have is not remembered as praised; requests run in order
        call(js(detail), "praise", "999999", "1");
        call(js(detail), "praise", sent[0], "1");
        // The praised id is kept in a file under praise_record for the article, and is read back
        // only once it has been written.
        String record = FileUtils.getFileUrl("praise_record", "1197");
        TestServer.await(() -> FileUtils.unserializeObject(record) != null);
        assertEquals(sent[0], FileUtils.unserializeObject(record));
        // At the stub, that comment's praise_count is the string 1.
        assertEquals("1", comments().stream().filter(c -> sent[0].equals(c.get("comment_id"))).findFirst().get().get("praise_count"));

        // an empty answer is not sent
        Object bridge = js(open("1200"));
        // news_survey_answers may be absent before any answer, in which case the count starts at
        // 0.
        int answers = StubServer.data().get("news_survey_answers") == null ? 0 : ((List<?>) StubServer.data().get("news_survey_answers")).size();
        call(bridge, "userSurvey", "s1", "");
        call(bridge, "userSurvey", "s1", "满意");
        call(bridge, "subscribe", "101", "市政务服务中心", "", "", "1200");
        // The answer count is checked only after the subscription shows, which relies on bridge
        // requests being answered in the order sent.
        TestServer.await(() -> SubscribeManager.getInstance().query("101"));
        assertEquals(answers + 1, ((List<?>) StubServer.data().get("news_survey_answers")).size());
        // Calling subscribe again for institution 101, here with article 1201, turns the
        // subscription off.
        call(bridge, "subscribe", "101", "市政务服务中心", "", "", "1201");
        TestServer.await(() -> !SubscribeManager.getInstance().query("101"));
    }

    @SuppressWarnings("unchecked")
    private static long likes(String id) {
        // Walks every group's group_data for the item whose id, as a string, matches. likes_count
        // is parsed through Double, so both 5 and 5.0 give 5. An unknown id fails.
        for (Map<String, Object> group : (List<Map<String, Object>>) StubServer.data().get("news_groups")) {
            for (Map<String, Object> item : (List<Map<String, Object>>) group.get("group_data")) {
                if (id.equals(String.valueOf(item.get("id")))) {
                    return (long) Double.parseDouble(String.valueOf(item.get("likes_count")));
                }
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void praisingAnArticleCountsOnceAtTheServerAndIsRemembered() throws Exception {
        signIn(app);
        long likes = likes("1199");
        long others = likes("1198");
        NewsDetailActivity detail = open("1199");
        // The second argument is passed as int 1, boxed, unlike the string arguments of the other
        // bridge calls.
        call(js(detail), "praiseArticle", "1199", 1);
        TestServer.await(() -> likes("1199") == likes + 1);
        call(js(detail), "praiseArticle", "1199", 1);
        call(js(open("1198")), "praiseArticle", "1198", 1);
        // the requests run in order: the second praise of 1199 was answered before this one
        TestServer.await(() -> likes("1198") == others + 1);
        assertEquals(likes + 1, likes("1199"));
        // The article JSON then carries likes_count as a string, for example "6" when the count
        // was 5 before.
        String answer = NewsDetailManager.getInstance().getNewsJson("1199", "", "", "");
        assertTrue(answer, answer.contains("\"likes_count\":\"" + (likes + 1) + "\""));
        // A fresh NewsPraiseManager reads the remembered praises: both praised articles are found,
        // 1197 is not.
        NewsPraiseManager remembered = new NewsPraiseManager();
        assertTrue(remembered.query("1199") && remembered.query("1198"));
        assertFalse(remembered.query("1197"));
    }

    @Test
    public void theEditorsCommentIsPostedAndCounted() throws Exception {
        NewsDetailActivity detail = open("1198");
        detail.findViewById(R.id.comment_edit_layout).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentEditActivity.class.getName(), edit.getComponent().getClassName());
        // The result copies the editor intent's extras and adds the comment text.
        Intent result = new Intent().putExtras(edit).putExtra(CommentEditActivity.CONTENT, "很有帮助");
        // signed out, the server's refusal is shown with the login prompt
        shadowOf(detail).receiveResult(edit, CommentEditActivity.COMMENT_EDIT_RESPONSE_CODE, result);
        TestServer.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof AttendLoginDialog);
        prompt.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        signIn(app);
        // The same result is delivered again once signed in, and the comment then appears at the
        // stub for 1198.
        shadowOf(detail).receiveResult(edit, CommentEditActivity.COMMENT_EDIT_RESPONSE_CODE, result);
        TestServer.await(() -> comments().stream().anyMatch(c -> "很有帮助".equals(c.get("content")) && "1198".equals(c.get("article_id"))));
        TextView count = open("1198").findViewById(R.id.good_num);
        // A freshly opened 1198 shows 1 in good_num after the post.
        TestServer.await(() -> "1".equals(count.getText().toString()));
    }

    @Test
    public void theLoginEntryAnswersWhetherAUserIsSignedIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Signed out, LoginActivity starts an activity for a result, and cancelling it passes
        // RESULT_CANCELED on.
        Intent userCentre = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(userCentre, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());

        signIn(app);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Signed in, a cancelled result still ends LoginActivity with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
    }
}
