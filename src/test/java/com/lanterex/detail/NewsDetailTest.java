package com.lanterex.detail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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
import com.lanterex.activity.ui.LoginActivity;
import com.lanterex.activity.ui.SearchActivity;
import com.lanterex.activity.ui.VideoFullScreenActivity;
import com.lanterex.activity.widget.ShareDialog;
import com.lanterex.entry.ShareEntry;
import com.lanterex.manager.NewsPraiseManager;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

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
        TMSharedPUtil.clearTMUser(app);
    }

    /** Signs in at the server as the login screen does and keeps the member and token. */
    static void signIn(Application app) throws Exception {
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
        return list == null ? java.util.Collections.emptyList() : (List<Map<String, Object>>) list;
    }

    private static Object js(NewsDetailActivity detail) {
        WebView web = ReflectionHelpers.getField(detail, "webView");
        return shadowOf(web).getJavascriptInterface("jsObj");
    }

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
        Intent intent = DetailsDispatcher.getDetailIntent(RuntimeEnvironment.getApplication(), "1", "1|" + id, "normal", "", null, false);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        TestServer.await(() -> ReflectionHelpers.getField(detail, "detail") != null);
        return detail;
    }

    @Test
    public void theArticleFillsTheTemplateAndTheBottomBar() {
        NewsDetailActivity detail = open("1200");
        WebView web = ReflectionHelpers.getField(detail, "webView");
        assertEquals("file:///android_asset/new_detail/index.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("jsObj"));
        TextView count = detail.findViewById(R.id.good_num);
        assertEquals("", count.getText().toString());
    }

    @Test
    public void thePageBridgeOpensPicturesSearchVideoAndSharesAComment() throws Exception {
        NewsDetailActivity detail = open("1200");
        Object bridge = js(detail);
        BigImageActivity.isActiving = false;
        call(bridge, "checkBigPic", "1");
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(2, big.getIntExtra("start_position", 0));
        assertEquals(2, ((List<?>) big.getSerializableExtra("detailImage")).size());

        call(bridge, "searchKeyword", "供暖");
        Intent search = shadowOf(detail).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("供暖", search.getStringExtra("key_word"));

        call(bridge, "playVideo", "http://video.example/a.mp4");
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoFullScreenActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("合作社带动农户增收", video.getStringExtra("video_title"));

        call(bridge, "shareComment", "http://share.example/c/7", "说得好", "7");
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShareEntry entry = ReflectionHelpers.getField(dialog, "shareEntry");
        assertEquals("7", entry.getId());
        assertEquals("http://share.example/c/7", entry.getShare_url());
    }

    @Test
    public void praisingTheArticleIsRememberedOnce() throws Exception {
        NewsDetailActivity detail = open("1199");
        call(js(detail), "praiseArticle", "1199", 1);
        assertTrue(NewsPraiseManager.getInstance().query("1199"));
    }

    @Test
    public void theEditorsCommentIsPostedAndCounted() throws Exception {
        signIn(app);
        NewsDetailActivity detail = open("1198");
        detail.findViewById(R.id.comment_edit_layout).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentEditActivity.class.getName(), edit.getComponent().getClassName());
        Intent result = new Intent().putExtras(edit).putExtra(CommentEditActivity.CONTENT, "很有帮助");
        shadowOf(detail).receiveResult(edit, CommentEditActivity.COMMENT_EDIT_RESPONSE_CODE, result);
        TestServer.await(() -> comments().stream().anyMatch(c -> "很有帮助".equals(c.get("content")) && "1198".equals(c.get("article_id"))));
        TextView count = open("1198").findViewById(R.id.good_num);
        TestServer.await(() -> "1".equals(count.getText().toString()));
    }

    @Test
    public void theLoginEntryAnswersWhetherAUserIsSignedIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent userCentre = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(userCentre, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());

        signIn(app);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
    }
}
