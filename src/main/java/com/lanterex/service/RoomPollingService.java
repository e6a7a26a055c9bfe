package com.lanterex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.JsonObject;
import com.lanterex.entry.CommentBlock;
import com.lanterex.entry.CommentData;
import com.lanterex.http.HttpBot;
import com.lanterex.http.HttpParseUtils;
import com.lanterex.manager.live.LiveDataUtils;
import com.lanterex.utils.MLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the room pollers: PollingUtils' alarm starts the service again and again; each start
 * asks the server once in the background for the room's newer items (LiveDataUtils) and hands them
 * to the room's screen by a broadcast inside the app.
 */
public abstract class RoomPollingService extends Service {

    /**
     * One static thread serves every poller, so polls of all rooms run one after another, never at
     * once.
     */
    private static final ExecutorService POOL = Executors.newSingleThreadExecutor();

    private boolean polling;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A start that arrives while a poll is running is dropped, not queued. A slow server
        // therefore never piles up requests.
        synchronized (this) {
            if (polling) {
                return START_NOT_STICKY;
            }
            polling = true;
        }
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    poll();
                } catch (Exception e) {
                    MLog.printStackTrace(e);
                } finally {
                    // Cleared in finally, so a poll that throws doesn't block every later start.
                    synchronized (RoomPollingService.this) {
                        polling = false;
                    }
                    stopSelf(startId);
                }
            }
        });
        // Not restarted by the system after being killed; the alarm starts it again.
        return START_NOT_STICKY;
    }

    /**
     * Asks the server once and sends what came (runs in the background).
     */
    protected abstract void poll();

    /**
     * The room's answer at path (fields articleid, sinceid, maxid and the extra pairs given), or
     * null when the server can't be reached or answers nothing readable.
     */
    protected JsonObject ask(String path, String... extra) {
        Map<String, String> fields = new HashMap<>();
        fields.put("articleid", LiveDataUtils.getArticleId());
        fields.put("sinceid", LiveDataUtils.getSinceId());
        fields.put("maxid", LiveDataUtils.getMaxId());
        // extra is read as key/value pairs; an odd last entry is ignored. A key already set above
        // is overwritten.
        for (int i = 0; i + 1 < extra.length; i += 2) {
            fields.put(extra[i], extra[i + 1]);
        }
        try {
            // Blocks on the network; it is only called from the pool thread.
            return HttpParseUtils.parseAnswer(HttpBot.getInstance().post(HttpBot.url(path), fields));
        } catch (Exception e) {
            MLog.s(getClass().getSimpleName() + " " + path + ": " + e);
            return null;
        }
    }

    /**
     * The items of an answer whose error code is 0, else null.
     */
    protected static CommentData comments(JsonObject answer) {
        // Any non-zero code gives null, the same as no answer.
        if (answer == null || errorCode(answer) != 0) {
            return null;
        }
        return HttpParseUtils.getData(answer, CommentData.class);
    }

    protected static int errorCode(JsonObject answer) {
        // -1 when the answer carries no result.
        return HttpParseUtils.getResult(answer) == null ? -1 : HttpParseUtils.getResult(answer).getErrorCode();
    }

    /**
     * Moves the since-id to the newest of the items (they come newest first).
     */
    protected static void advanceSinceId(CommentData data) {
        if (data != null && data.getComments() != null && !data.getComments().isEmpty()) {
            // Index 0 is the newest, because items come newest first.
            CommentBlock newest = data.getComments().get(0);
            if (newest != null && newest.getComment_id() != null) {
                LiveDataUtils.setSinceId(newest.getComment_id());
            }
        }
    }

    /**
     * Sends the broadcast to the app's own receivers only.
     */
    protected void send(Intent intent) {
        // Restricted to this package, so no other app receives the room's items.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
