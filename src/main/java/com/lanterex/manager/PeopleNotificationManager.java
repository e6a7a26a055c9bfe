/*
 * Turns a parsed push message into a system notification. showPushNotify rejects entries without
 * custom content or an article id, reads title, description, tag id, content type and link, and
 * passes them to addNotify. addNotify gets a detail-screen intent from DetailsDispatcher and wraps
 * it in a PendingIntent. It then posts a notification that plays the default sound, vibrates and
 * dismisses itself when tapped.
 */
package com.lanterex.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.lanterex.activity.R;
import com.lanterex.activity.listener.DetailsDispatcher;
import com.lanterex.entry.NotificationEntry;
import com.lanterex.utils.MLog;

import java.util.HashMap;
import java.util.Random;

/**
 * app提醒消息通知栏管理
 * 
 */
public class PeopleNotificationManager {

    /**
     * @[详情]:接收新消息，显示提醒消息在通知栏
     * @param context
     * @param entry
     *            void
     * 
     */
    public static void showPushNotify(Context context, NotificationEntry entry) {
        MLog.i("showPushNotify()");

        // Entries without custom content, or with an empty aid, are dropped silently, and no
        // notification is shown.
        if (entry == null || entry.getCustom_content() == null) {
            return;
        }
        String articleId = entry.getCustom_content().getAid();
        String type = entry.getCustom_content().getContent_type();
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        String title = entry.getTitle();
        String description = entry.getDescription();
        // 栏目标识使用push传来的tagId
        String categoryid = entry.getCustom_content().getTagId();
        String newsLink=entry.getCustom_content().getNewslink();
        // The tag id is passed in the category position of addNotify.
        addNotify(context, title, description, articleId,categoryid , type,newsLink);
        MLog.i("push showPushNotify-->articleId=" + articleId + ",title=" + title
                + ",description=" + description + ",type=" + type+",newsLink="+newsLink);
    }

    /**
     * @[详情]:显示提醒消息在通知栏
     * @param context
     * @param title
     * @param description
     * @param articleId
     * @param type
     *            void
     * 
     */
    private static void addNotify(Context context, String title, String description,
                                  String articleId, String categoryid, String type,String newsLink) {
        /*根据push传来的type，调用统一的跳转方法。*/
        HashMap<String, String> extension = new HashMap<String, String>();
		// The article id goes into the extension map under "id" for the detail screen to read.
		extension.put("id", articleId+"");
        Intent intent=DetailsDispatcher.getDetailIntent(context,categoryid, newsLink, type, title, extension, true);
		intent.putExtra("intent_name", "push");//此参数到calldetail组织数据的时候，区分cannotsave等逻辑。
		// NEW_TASK is needed because the context may not be an activity. CLEAR_TOP finishes any
		// activities above an existing instance of the target.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		
        // PendingIntents count as equal when their request code matches and their intents match
        // apart from extras. An equal one would be reused with its old extras, and the random code
        // from 0 to 999 makes that unlikely but not impossible.
        PendingIntent contentIntent = PendingIntent.getActivity(context, new Random().nextInt(1000),
                intent, 0);

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher_push)
                .setTicker(title).setContentTitle(title).setContentText(description)
                .setContentIntent(contentIntent).build();

        n.flags |= Notification.FLAG_AUTO_CANCEL;
        n.defaults |= Notification.DEFAULT_SOUND;
        n.defaults |= Notification.DEFAULT_VIBRATE;// 震动

        // With a random id from 0 to 9999, each message usually adds a new notification. A
        // repeated id replaces the earlier one.
        int id = new Random().nextInt(10000);
        mNotificationManager.notify(id, n);
    }

}
