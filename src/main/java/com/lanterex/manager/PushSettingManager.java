/*
 * Wraps the push SDK. startPush tags the device with the app's version code, binds the user id as
 * an alias, initializes the SDK, turns push on and logs the client id. stopPush only turns push
 * off. parseMessage turns a JSON message string into a NotificationEntry.
 */
package com.lanterex.manager;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.lanterex.entry.NotificationEntry;
import com.lanterex.http.HttpParseUtils;
import com.lanterex.manager.usercenter.UserCenterManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.utils.MLog;

/**
 * 获取和保存推送的相关设置
 * 
 */
public class PushSettingManager {

    /**
     * This holds the same string as SettingManager.KEY_PUSH_ENABLE.
     */
    public static final String PUSH_ENABLE = "push_enable";

    /**
     * 启动推送
     * 
     * void
     * 
     */
    public static void startPush(Context context) {
        // 添加版本号为推送标签
        Tag tag = new Tag();
        // The version code becomes a text tag, so a version code of 42 becomes the tag "42".
        tag.setName(CommonUtils.getCurrentVersionCode(context) + "");
        PushManager.getInstance().setTag(context, new Tag[] {
            tag
        });

        PushManager.getInstance().bindAlias(context, UserCenterManager.getUserId(context) + "");
        PushManager.getInstance().initialize(context);
        PushManager.getInstance().turnOnPush(context);
        String cid = PushManager.getInstance().getClientid(context);
        MLog.i("cid=" + cid);

    }

    /**
     * @[详情]:关闭推送
     * @param context
     * 
     *            void
     * 
     */
    public static void stopPush(Context context) {
        PushManager.getInstance().turnOffPush(context);
    }

    /**
     * 把消息json转为Java解析对象
     * 
     * @param msg
     * @return
     * 
     */
    public static NotificationEntry parseMessage(String msg) {
        // Empty input returns null. JSON that fails to parse leaves this fresh, empty entry in
        // place because the exception is swallowed, so callers must check for both outcomes.
        NotificationEntry item = new NotificationEntry();
        boolean isEmpty = CheckUtils.isEmptyStr(msg);
        try {
            if (!isEmpty) {
                // 不为空 解析
                item = HttpParseUtils.getGsonInstance().fromJson(msg, NotificationEntry.class);
            } else {
                item = null;
            }
        } catch (Exception e) {
        }
        return item;
    }

}
