package com.lanterex.http;

import com.lanterex.entry.PaperData;
import com.lanterex.entry.PaperHistoryData;
import com.lanterex.utils.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Blocking requests of the e-paper, for callers on their own threads: one issue of a paper, and
 * the dates of its issues. Each answers null when the server can't be reached or answers nothing
 * readable.
 */
public class HttpRequestUtils {

    /** An issue: paper_type, date (yyyy-MM-dd), size (the screen as "WxH"). */
    public static final String PATH_PAPER = "/paper/getPaper";
    /** The issue dates of a paper: paper_type. */
    public static final String PATH_PAPER_HISTORY = "/paper/getHistory";

    /**
     * Parameters of PATH_PAPER. A null argument goes into the map as a null value.
     */
    public static Map<String, String> paperParams(String date, String size, String paperType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("paper_type", paperType);
        params.put("date", date);
        params.put("size", size);
        return params;
    }

    public static Map<String, String> paperHistoryParams(String paperType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("paper_type", paperType);
        return params;
    }

    /**
     * The pages of the issue of date (yyyy-MM-dd) of paperType, their pictures sized for size.
     */
    public PaperData getPaper(String date, String size, String paperType) {
        // Every failure (no answer, no JSON, no "result") is logged and gives null, never an
        // exception.
        try {
            String json = HttpBot.getInstance().post(HttpBot.url(PATH_PAPER), paperParams(date, size, paperType));
            // The whole answer, result included, is mapped onto PaperData, not only its data.
            return HttpParseUtils.getGsonInstance().fromJson(HttpParseUtils.parseAnswer(json), PaperData.class);
        } catch (Exception e) {
            MLog.printStackTrace(e);
            return null;
        }
    }

    public PaperHistoryData getPaperHistory(String paperType) {
        try {
            String json = HttpBot.getInstance().post(HttpBot.url(PATH_PAPER_HISTORY), paperHistoryParams(paperType));
            // Like getPaper: the whole answer is mapped onto PaperHistoryData.
            return HttpParseUtils.getGsonInstance().fromJson(HttpParseUtils.parseAnswer(json), PaperHistoryData.class);
        } catch (Exception e) {
            MLog.printStackTrace(e);
            return null;
        }
    }
}
