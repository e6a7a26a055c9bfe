/*
 * Records statistics events as rows of a LitePal database. Each public method builds one model
 * object for one kind of event (click, launch, quit, news, share, advert or advert view) and hands
 * it to save. save initializes LitePal with the app instance on first use, stores the row, and
 * only logs through MLog.s when the store fails. Most rows are stamped with the current time as
 * text; share and advert rows take their time from the caller instead.
 */
package com.lanterex.utils;

import com.lanterex.base.App;
import com.lanterex.manager.controlstatistics.dbbeen.Advert;
import com.lanterex.manager.controlstatistics.dbbeen.AdvertView;
import com.lanterex.manager.controlstatistics.dbbeen.Click;
import com.lanterex.manager.controlstatistics.dbbeen.Launch;
import com.lanterex.manager.controlstatistics.dbbeen.News;
import com.lanterex.manager.controlstatistics.dbbeen.Quit;
import com.lanterex.manager.controlstatistics.dbbeen.Share;

import org.litepal.LitePal;
import org.litepal.crud.DataSupport;

/**
 * Records the app's statistics, one row per event in the statistics database (LitePal models of
 * manager.controlstatistics.dbbeen); StatisticsService sends them on.
 */
public class StatisticUtils {

    /**
     * Read and set only inside the synchronized save, so LitePal.initialize runs once even when
     * rows arrive from several threads.
     */
    private static boolean initialized;

    public static void setClickDb(String type) {
        save(new Click(type, now()));
    }

    public static void setLaunchDb(String type) {
        save(new Launch(type, now()));
    }

    public static void setQuitDb(String type) {
        save(new Quit(type, now()));
    }

    public static void setNewsDb(String type, String categoryId, String channelName, String newsId,
                                 String title, String way) {
        // The news row keeps all of the caller's fields as given and adds the current time.
        save(new News(type, categoryId, channelName, newsId, title, way, now()));
    }

    /**
     * The row of a share started at time; ShareManager later updates its state by that time.
     */
    public static void setShareDb(String newsId, String title, String identifier, String state,
                                  String time) {
        // The caller's time is stored as given rather than now(), so the caller holds the exact
        // value that this row carries.
        save(new Share(newsId, title, identifier, state, time));
    }

    public static void setAdvertDb(String type, String advertId, String link, String time,
                                   String state, String position) {
        save(new Advert(type, advertId, link, time, state, position));
    }

    public static void setAdvertViewCount(String channel) {
        save(new AdvertView(channel, now()));
    }

    /**
     * Epoch milliseconds as decimal text; for example 1700000000000 becomes "1700000000000".
     */
    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * A save that fails leaves no row and throws nothing; the caller is never told, and only a
     * debug line is written.
     */
    private static synchronized void save(DataSupport row) {
        if (!initialized) {
            LitePal.initialize(App.getInstance());
            initialized = true;
        }
        if (!row.save()) {
            MLog.s("statistics row not saved: " + row.getClass().getSimpleName());
        }
    }
}
