package com.pelnelix.ventures.usercenter.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.view.PcUserCollectionWebActivity;

/**
 * Opens what a message or entry points at.
 */
public class JumpUtil {
    /**
     * Opens the target an android_info JSON names ({native, src, paramStr}: a screen of the app by
     * class name, or a page); false when it names nothing that can be opened.
     */
    public static boolean gotoNewPage(Context context, String androidInfo) {
        JsonObject info;
        try {
            // JSON that does not parse, or that is not an object, gives false.
            info = GsonUtil.gson.fromJson(androidInfo, JsonObject.class);
        } catch (Exception e) {
            return false;
        }
        // A missing or null src gives false, and so does an empty one below.
        if (info == null || !info.has("src") || info.get("src").isJsonNull()) {
            return false;
        }
        String src = info.get("src").getAsString();
        // A missing or null paramStr is passed on as "".
        String paramStr = info.has("paramStr") && !info.get("paramStr").isJsonNull() ? info.get("paramStr").getAsString() : "";
        if (TextUtils.isEmpty(src)) {
            return false;
        }
        // With native true, src must be a full class name, and an unknown class gives false. A
        // missing native flag means a web page.
        if (info.has("native") && info.get("native").getAsBoolean()) {
            try {
                Intent intent = new Intent(context, Class.forName(src));
                intent.putExtra("paramStr", paramStr);
                context.startActivity(intent);
                return true;
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
        // Anything else is opened as a page, and the result is always true.
        gotoNewPageByWeb(context, src);
        return true;
    }

    /**
     * Opens a page in the app's web screen.
     */
    public static void gotoNewPageByWeb(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, PcUserCollectionWebActivity.class);
        // formatUrl puts the base URL in front of a server path.
        intent.putExtra("paramStr", UrlUtil.formatUrl(url));
        context.startActivity(intent);
    }
}
