/*
 * Opens a news item's detail screen when a list row is clicked. The constructors choose a jump
 * mode. The GroupData constructors copy link, type, category, title and many extra fields into the
 * extension map and route by the item's own type. The link-and-id constructor stores only the id
 * and forces a "normal" jump under category "0". onClick runs the optional pre-click callback,
 * logs tag-based click statistics, then hands everything to DetailsDispatcher.doJump.
 */
package com.lanterex.activity.listener;

import android.content.Context;
import android.view.View;

import com.lanterex.entry.GroupData;
import com.lanterex.manager.PaperManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.utils.StatisticUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;

public class NewsListItemClickListener implements View.OnClickListener {
    private String news_link;
    private String type;
    private String category_id;
    private Context context;
    private GroupData groupData;
    private String title;
    /**
     * Every constructor sets the mode again, so this initializer is only a default.
     */
    private JumpMode mode = JumpMode.JUMP_BY_FORCE_NORMAL;
    private OnPreClickListener onPreClickListener;

    /**
     * Extra key/value pairs forwarded unchanged to DetailsDispatcher.doJump along with the link,
     * type and title.
     */
    private HashMap<String, String> extension;

    /**
     * Selects which category and type arguments onClick passes to DetailsDispatcher.
     */
    enum JumpMode {
        JUMP_BY_GENERAL,   //通用跳转
        JUMP_BY_FORCE_NORMAL;  // 强制normal跳转
    }

    public NewsListItemClickListener(Context context, String news_link,
                                     String id, String title, OnPreClickListener onPreClickListener) {
        mode = JumpMode.JUMP_BY_FORCE_NORMAL;
        this.context = context;
        this.news_link = news_link;
        this.title = title;
        this.onPreClickListener = onPreClickListener;
        this.extension = new HashMap<String, String>();
        extension.put("id", id);
    }

    public NewsListItemClickListener(Context context, GroupData groupData) {
        init(context, groupData, null);
    }

    public NewsListItemClickListener(Context context, GroupData groupData, OnPreClickListener onPreClickListener) {
        init(context, groupData, onPreClickListener);
    }

    /**
     * Shared by both GroupData constructors; groupData must be non-null because every field is
     * read from it here. The map is built once, so later changes to groupData are not seen at
     * click time.
     */
    private void init(Context context, GroupData groupData, OnPreClickListener onPreClickListener) {
        mode = JumpMode.JUMP_BY_GENERAL;
        this.context = context;
        this.groupData = groupData;
        this.news_link = groupData.getNews_link();
        this.type = groupData.getType();
        this.category_id = groupData.getCategory_id();
        this.title = groupData.getShort_title();

        this.extension = new HashMap<>();
        // 机构当前id
        extension.put("institution_id", groupData.getSource_id());
        // 机构的url
        extension.put("institution_url", groupData.getSource_link());
        extension.put("institution_name", groupData.getCopyfrom());
        extension.put("id", groupData.getId());
        extension.put("title", groupData.getShort_title());
        extension.put("shareUrl", groupData.getShare_url());
        extension.put("share_logo", groupData.getShare_logo());
        extension.put("SHARE_DESC", groupData.getDescription());
        extension.put("column_id", groupData.getColumn_id());

        // 如果是专辑
        if ("collection".equals(type)) {
            if (groupData.getImage() != null && groupData.getImage().size() > 0) {
                extension.put("share_flexible_img", groupData.getImage().get(0));
            } else {
                extension.put("share_flexible_img", "");
            }
        }
        // 广告
        if ("advert".equals(type) && CheckUtils.isEmptyStr(groupData.getShare_logo()) && groupData.getImage() != null && groupData.getImage().size() > 0) {
            extension.put("share_logo", groupData.getImage().get(0));
        }
        // 直播
        if ("live".equals(type) || "interview".equals(type)) {
            extension.put("status", groupData.getStatus_live() + "");
            extension.put("partin", groupData.getJoin_count());
        }
        // 电台
        if ("audio".equals(type)) {
            extension.put("audio_link", groupData.getAudio_link());
        }

        // 跳转rmrb需要做特殊处理
        if ("paper".equals(type)) {
            // Only paper items consult PaperManager; equals is called on the current paper type,
            // so it must be non-null here.
            if (PaperManager.getInstance().getCurrentPaperType().equals("rmrb")) {
                extension.put("rmrb_detal", "rmrb_detail");
            }
        }
        this.onPreClickListener = onPreClickListener;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Runs before statistics and navigation so the caller can react to the click first.
        if (onPreClickListener != null) {
            onPreClickListener.onPreClick(v);
        }
        // Tag statistics happen only for GroupData-built listeners, because the link-and-id
        // constructor leaves groupData null. The first marker is checked first, so a tag
        // containing both counts only as HOME_EXCLUSIVE_BTN.
        if (groupData != null) {
            String tag = groupData.getTags();
            if (!CheckUtils.isEmptyStr(tag)) {
                if (tag.contains("独家")) {
                    StatisticUtils.setClickDb("HOME_EXCLUSIVE_BTN");
                } else if (tag.contains("专题")) {
                    StatisticUtils.setClickDb("HOME_SUBJECT_BTN");
                }
            }
        }

        switch (mode) {
            case JUMP_BY_GENERAL:
                DetailsDispatcher.doJump(context, category_id, news_link, type, title, extension);
                break;
            case JUMP_BY_FORCE_NORMAL:
                // Forced mode ignores the item's own type and category and passes "normal" and "0"
                // instead.
                DetailsDispatcher.doJump(context, "0", news_link, "normal", title, extension);
                break;
        }
    }
}
