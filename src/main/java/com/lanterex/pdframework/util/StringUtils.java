package com.lanterex.pdframework.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lanterex.base.ImageCache;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers: counts, the clipboard and the article's image addresses.
 */
public class StringUtils {

    /**
     * An address ends at whitespace, a quote, an angle bracket, a parenthesis or a backslash, so
     * one inside src="…" or url(…) stops before its closing delimiter.
     */
    private static final Pattern URL = Pattern.compile("https?://[^\\s\"'<>()\\\\]+");

    /**
     * A count of ten thousand and more as "1.2万"; a smaller count or text that is not a number
     * stays as it is.
     */
    public static String formatCommentCount(String count) {
        if (CheckUtils.isEmptyStr(count)) {
            return count;
        }
        try {
            long value = Long.parseLong(count.trim());
            if (value >= 10000) {
                // Rounds down to tenths of 万: 12345 gives tenths 12 and "1.2万"; 20000 gives "2万";
                // 19999 gives "1.9万", not "2万".
                long tenths = value / 1000;
                if (tenths % 10 == 0) {
                    return (tenths / 10) + "万";
                }
                return (tenths / 10) + "." + (tenths % 10) + "万";
            }
            // Comes back trimmed and reparsed: " 0123" becomes "123". Negative numbers stay as
            // they are.
            return String.valueOf(value);
        } catch (NumberFormatException e) {
            return count;
        }
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // A null label is allowed for a plain-text clip.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /**
     * Points each address in the article text whose picture is already saved in the image cache
     * (ImageUtils.downLoadImageUrl saves them there) at the saved copy, so a downloaded article
     * shows its pictures offline. Other addresses stay; with useLocal false the text stays as it is.
     */
    public static String replaceImg(String str, boolean useLocal) {
        if (!useLocal || CheckUtils.isEmptyStr(str)) {
            return str;
        }
        Matcher matcher = URL.matcher(str);
        // StringBuffer because appendReplacement and appendTail take one here.
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String url = matcher.group();
            File file = ImageCache.getInstance().getFileForKey(url);
            // An empty cached file counts as missing, so a zero-length file never replaces a
            // working address.
            String replacement = file.exists() && file.length() > 0 ? "file://" + file.getAbsolutePath() : url;
            // Quoted so a "$" or "\" in the path is taken literally rather than as a group
            // reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
