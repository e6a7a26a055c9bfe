/*
 * Tests TMUploadUnify against StubServer, whose data map holds the upload config and the list of
 * video records that these tests read and change. The upload helper collects the listener's result
 * in a two-slot array and waits for either slot to fill. The get helper fetches an address and
 * returns its body, so each test can compare the served bytes with the file that was sent. Config
 * changes are restored in finally blocks because the map stays shared with later tests.
 */
package com.pelnelix.ventures.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanterex.activity.TestServer;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.zhihu.matisse.Matisse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Uploads in each mode the upload config names: the file's bytes reach the server stand-in, which
 * keeps them, and the caller gets the address they are served at.
 */
@RunWith(RobolectricTestRunner.class)
public class TMUploadUnifyTest {
    /**
     * The application context, used for the cache directory and handed to every upload.
     */
    private Context context;

    @Before
    public void start() {
        TestServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> uploadConfig() {
        return (Map<String, Object>) ((Map<String, Object>) StubServer.data().get("config")).get("upload");
    }

    private File file(String name, String text) throws Exception {
        // Files go to the cache directory with UTF-8 text; the text names the mode, so an upload
        // that served another file would fail the byte comparison.
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static byte[] get(String url) throws Exception {
        // The status must be 200 before the body is read, so a missing file fails here and not on
        // an empty read.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** The upload's outcome: [url or null, error or null]. */
    private String[] upload(String path, String name) {
        // Slot 0 receives the URL and slot 1 the error; String.valueOf turns a null message into
        // "null", so a failure still fills its slot and ends the wait.
        String[] outcome = new String[2];
        new TMUploadUnify().upload(context, path, name, new TMUploadUnify.OnListener() {
            @Override
            public void onSuccess(String url) {
                outcome[0] = url;
            }

            @Override
            public void onFailure(Exception e) {
                outcome[1] = String.valueOf(e.getMessage());
            }

            @Override
            public void onProgress(Long current, Long total) {
            }
        });
        TestServer.await(() -> outcome[0] != null || outcome[1] != null);
        return outcome;
    }

    @Test
    public void eachModeStoresTheBytesAndAnswersTheirAddress() throws Exception {
        // The original mode is saved first and put back in finally, even when an assertion fails
        // partway through the loop.
        Object type = uploadConfig().get("upload_type");
        try {
            for (String mode : new String[]{"local", "oss", "osstyy"}) {
                uploadConfig().put("upload_type", mode);
                File picture = file(mode + ".png", "picture sent by " + mode);
                String[] outcome = upload(picture.getPath(), "1700000000_" + mode + ".png");
                assertNull(mode + ": " + outcome[1], outcome[1]);
                // Each mode must answer an address on the stub server whose body equals the file's
                // bytes.
                assertTrue(mode + ": " + outcome[0], outcome[0].startsWith(StubServer.baseUrl()));
                assertArrayEquals(mode, Files.readAllBytes(picture.toPath()), get(outcome[0]));
            }
        } finally {
            uploadConfig().put("upload_type", type);
        }
    }

    @Test
    public void ossWithoutCdnAnswersTheBucketAddress() throws Exception {
        Object type = uploadConfig().get("upload_type");
        Object cdn = uploadConfig().get("cdn");
        try {
            uploadConfig().put("upload_type", "oss");
            // An empty cdn value still has to answer an address that serves the uploaded bytes.
            uploadConfig().put("cdn", "");
            File picture = file("nocdn.png", "no cdn");
            String[] outcome = upload(picture.getPath(), "nocdn.png");
            assertNull(outcome[1], outcome[1]);
            assertArrayEquals(Files.readAllBytes(picture.toPath()), get(outcome[0]));
        } finally {
            uploadConfig().put("upload_type", type);
            uploadConfig().put("cdn", cdn);
        }
    }

    @Test
    public void videoGoesToVodAndAnswersItsId() throws Exception {
        File video = file("clip.mp4", "video bytes");
        String[] outcome = new String[2];
        // uploadByVod is given the title "路口积水", the path and the template "tpl-1"; its success
        // value is a video id, not an address.
        new TMUploadUnify().uploadByVod(context, "路口积水", video.getPath(), "tpl-1", new TMUploadUnify.OnListener() {
            @Override
            public void onSuccess(String url) {
                outcome[0] = url;
            }

            @Override
            public void onFailure(Exception e) {
                outcome[1] = String.valueOf(e.getMessage());
            }

            @Override
            public void onProgress(Long current, Long total) {
            }
        });
        TestServer.await(() -> outcome[0] != null || outcome[1] != null);
        assertNull(outcome[1], outcome[1]);
        // The record whose VideoId matches the answer must exist, since get() throws if none does;
        // its title and url are then checked.
        Map<String, Object> record = videos().stream().filter(v -> outcome[0].equals(v.get("VideoId"))).findFirst().get();
        assertEquals("路口积水", record.get("title"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), get((String) record.get("url")));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> videos() {
        return (List<Map<String, Object>>) StubServer.data().get("videos");
    }

    @Test
    public void picturesPickedOnAScreenComeBackAsTheirAddresses() throws Exception {
        // The base config's domain is set to the stub server so that the screen's uploads go
        // there.
        TMSharedPUtil.saveTMBaseConfig(context, "{\"domain\":\"" + StubServer.baseUrl() + "\",\"reload_time\":30}");
        TMActivity screen = Robolectric.buildActivity(TMActivity.class).setup().get();
        List<String> answers = new ArrayList<>();
        screen.setmUpload(new TMActivity.Upload() {
            @Override
            public void onSuccess(String uploadUrl) {
                answers.add(uploadUrl);
            }

            @Override
            public void onError(String msg) {
                answers.add("error " + msg);
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        });
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // The result below is delivered against this same intent and request code, so TMActivity
        // handles it as a completed pick of the two paths under Matisse's key.
        screen.startActivityForResult(pick, 12131);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file("a.png", "first picture").getPath());
        paths.add(file("b.png", "second picture").getPath());
        Intent result = new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths);
        org.robolectric.Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, result);
        TestServer.await(() -> !answers.isEmpty());

        // The first answer is parsed as JSON whose "fileUrls" list holds one address for each
        // picked file.
        Map<String, List<String>> urls = new com.google.gson.Gson().fromJson(answers.get(0),
                new com.google.gson.reflect.TypeToken<Map<String, List<String>>>() {
                }.getType());
        List<String> sent = new ArrayList<>();
        for (String url : urls.get("fileUrls")) {
            sent.add(new String(get(url), StandardCharsets.UTF_8));
        }
        // Sorted so the comparison does not depend on the order in which the addresses were
        // listed.
        sent.sort(null);
        assertEquals(List.of("first picture", "second picture"), sent);
    }

    @Test
    public void aFileGoneBeforeTheUploadFails() {
        // The file is never created, so the upload must fail with the message "本地上传失败" and no URL.
        String[] outcome = upload(new File(context.getCacheDir(), "deleted.png").getPath(), "deleted.png");
        assertNull(outcome[0]);
        assertEquals("本地上传失败", outcome[1]);
    }
}
