package com.lanterex.manager.live;

/**
 * What the room pollers (ChatPollingService, LivePollingService, InterPollingService) ask for:
 * the room's article and the id range of the items already shown, so each poll asks only for newer
 * ones.
 */
public class LiveDataUtils {

    /**
     * None of these is ever null: every setter turns null into "".
     */
    private static String articleId = "";
    private static String maxId = "";
    private static String sinceId = "";

    /**
     * The article whose room is open.
     */
    public static synchronized void setArticleId(String id) {
        // Each value is locked on its own. Reading articleId and then sinceId is not one atomic
        // step.
        articleId = id == null ? "" : id;
    }

    public static synchronized String getArticleId() {
        return articleId;
    }

    public static synchronized void setMaxId(String id) {
        maxId = id == null ? "" : id;
    }

    public static synchronized String getMaxId() {
        return maxId;
    }

    /**
     * The newest item shown; the next poll asks for items after it.
     */
    public static synchronized void setSinceId(String id) {
        sinceId = id == null ? "" : id;
    }

    public static synchronized String getSinceId() {
        return sinceId;
    }
}
