/*
 * Uploads the statistics tables and clears what was sent. Each start first checks the sending flag
 * under a lock, so only one upload runs at a time. It then runs send on a single background thread
 * and stops itself in the finally block. send reads each table in id order and remembers the
 * highest id it read per table. It posts all rows in one request and, only if the server answers
 * with error code 0, deletes each table's rows up to that id.
 */
package com.lanterex.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanterex.entry.Result;
import com.lanterex.http.HttpBot;
import com.lanterex.http.HttpParseUtils;
import com.lanterex.manager.controlstatistics.dbbeen.Advert;
import com.lanterex.manager.controlstatistics.dbbeen.AdvertView;
import com.lanterex.manager.controlstatistics.dbbeen.Click;
import com.lanterex.manager.controlstatistics.dbbeen.Launch;
import com.lanterex.manager.controlstatistics.dbbeen.News;
import com.lanterex.manager.controlstatistics.dbbeen.Quit;
import com.lanterex.manager.controlstatistics.dbbeen.Share;
import com.lanterex.utils.MLog;

import org.litepal.LitePal;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the statistics StatisticUtils recorded to the server: PollingUtils' alarm starts it again
 * and again; each start posts the rows of every statistics table as one JSON object
 * ({table: [row, ...]}) and, once the server took them, deletes the rows sent (rows recorded
 * meanwhile stay for the next time).
 */
public class StatisticsService extends Service {

    public static final String PATH = "/statistics/upload";

    /**
     * Each table's name is its class's simple name in lower case (see table), so Click is read
     * from "click"; this order is also the order of the keys in the posted JSON.
     */
    private static final Class<?>[] TABLES = {Click.class, Launch.class, Quit.class, News.class, Share.class,
            Advert.class, AdvertView.class};

    private static final ExecutorService POOL = Executors.newSingleThreadExecutor();

    private boolean sending;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A start that arrives while an upload is running returns at once, so two uploads never
        // read and delete the same rows; the flag is cleared in the finally block below.
        synchronized (this) {
            if (sending) {
                return START_NOT_STICKY;
            }
            sending = true;
        }
        // This runs on the main thread before the task is queued, so LitePal.getDatabase in send
        // has the application context.
        LitePal.initialize(getApplicationContext());
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    send();
                } catch (Exception e) {
                    MLog.s("statistics not sent: " + e);
                } finally {
                    synchronized (StatisticsService.this) {
                        sending = false;
                    }
                    // stopSelf with this startId stops the service only if no later start has come
                    // since.
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    private static String table(Class<?> model) {
        return model.getSimpleName().toLowerCase();
    }

    private void send() throws Exception {
        SQLiteDatabase db = LitePal.getDatabase();
        JsonObject statistics = new JsonObject();
        Map<String, Long> lastIds = new HashMap<>();
        for (Class<?> model : TABLES) {
            String table = table(model);
            // A table missing from sqlite_master is skipped rather than letting the query throw
            // and abort the whole upload.
            if (!exists(db, table)) {
                continue;
            }
            JsonArray rows = new JsonArray();
            long lastId = 0;
            // Rows are read in id order, so lastId ends as the highest id read: rows 3, 5 and 9
            // give 9, and a row 10 recorded during the upload is kept by the later delete of id <=
            // 9.
            Cursor cursor = db.query("\"" + table + "\"", null, null, null, null, null, "id");
            try {
                while (cursor.moveToNext()) {
                    JsonObject row = new JsonObject();
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        String column = cursor.getColumnName(i);
                        // The id column is not sent; it only marks how far to delete.
                        if ("id".equals(column)) {
                            lastId = cursor.getLong(i);
                        } else {
                            row.addProperty(column, cursor.getString(i));
                        }
                    }
                    rows.add(row);
                }
            } finally {
                cursor.close();
            }
            if (rows.size() > 0) {
                statistics.add(table, rows);
                lastIds.put(table, lastId);
            }
        }
        // No table had rows, so no request is made.
        if (lastIds.isEmpty()) {
            return;
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("data", statistics.toString());
        Result result = HttpParseUtils.getResult(HttpParseUtils.parseAnswer(
                HttpBot.getInstance().post(HttpBot.url(PATH), fields)));
        // When the server refuses or gives no readable answer, nothing is deleted and the same
        // rows are sent on the next start.
        if (result == null || result.getErrorCode() != 0) {
            MLog.s("statistics refused: " + (result == null ? "no result" : result.getErrorCode()));
            return;
        }
        for (Map.Entry<String, Long> sent : lastIds.entrySet()) {
            db.delete("\"" + sent.getKey() + "\"", "id <= ?", new String[]{String.valueOf(sent.getValue())});
        }
    }

    private static boolean exists(SQLiteDatabase db, String table) {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
