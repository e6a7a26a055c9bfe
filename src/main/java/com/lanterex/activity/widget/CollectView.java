/*
 * An image button that toggles whether an article id is collected and shows the matching icon. All
 * instances share one static set of ids, which is loaded from a file on first use and written back
 * after each toggle, so the state survives restarts. setData supplies the id and refreshes the
 * icon; a tap with no id does nothing.
 */
package com.lanterex.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lanterex.activity.R;
import com.lanterex.activity.listener.OnPreClickListener;
import com.lanterex.entry.GroupData;
import com.lanterex.entry.NewsDetail;
import com.lanterex.manager.StyleManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.ToastUtils;
import com.lanterex.utils.FileUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.LinkedHashSet;

/**
 * 收藏按钮: a tap collects the article it shows (setData) or takes it out of the collection. The
 * collected articles' ids are kept in a file, so the mark stays on every screen and after a
 * restart.
 */
public class CollectView extends ImageView implements View.OnClickListener {

    /**
     * Shared by every CollectView; null until getCollected loads it.
     */
    private static LinkedHashSet<String> collected;

    private String articleId;
    private OnPreClickListener onPreClickListener;

    public CollectView(Context context) {
        super(context);
        init();
    }

    public CollectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CollectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnClickListener(this);
        setBackground();
    }

    public void setData(GroupData groupData) {
        articleId = groupData == null ? null : groupData.getId();
        setBackground();
    }

    public void setData(NewsDetail detail) {
        articleId = detail == null ? null : detail.getId();
        setBackground();
    }

    public void setOnPreClickListener(OnPreClickListener onPreClickListener) {
        this.onPreClickListener = onPreClickListener;
    }

    /**
     * Shows whether the article is collected, in the day or night look.
     */
    public void setBackground() {
        // The icon is recomputed only when setData, a tap or a direct call runs this. Another
        // CollectView showing the same id keeps its old icon until then. The night look is read
        // from StyleManager on each call.
        boolean isCollected = isCollected(articleId);
        if (StyleManager.getInstance().isNightMode()) {
            setImageResource(isCollected ? R.drawable.icon_collected_night : R.drawable.icon_collect_night);
        } else {
            setImageResource(isCollected ? R.drawable.icon_collected : R.drawable.icon_collect);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (CheckUtils.isEmptyStr(articleId)) {
            return;
        }
        // The pre-click listener runs before the set changes, and only for taps that have an id.
        if (onPreClickListener != null) {
            onPreClickListener.onPreClick(this);
        }
        if (isCollected(articleId)) {
            getCollected().remove(articleId);
            ToastUtils.show(getContext(), R.string.collect_cancel);
        } else {
            getCollected().add(articleId);
            ToastUtils.show(getContext(), R.string.collect_success);
        }
        // The whole set is written after each tap, so the file holds the full collection as of the
        // last tap.
        FileUtils.serializeObject(getFilePath(), getCollected());
        setBackground();
    }

    private static String getFilePath() {
        return FileUtils.getFileUrl("collect", "collect_list");
    }

    /**
     * Synchronized so that two threads cannot both load the file and end up holding separate sets.
     */
    @SuppressWarnings("unchecked")
    private static synchronized LinkedHashSet<String> getCollected() {
        if (collected == null) {
            Object saved = FileUtils.unserializeObject(getFilePath());
            // Anything other than a LinkedHashSet, including a null result, starts an empty set.
            // LinkedHashSet keeps the ids in the order they were collected.
            collected = saved instanceof LinkedHashSet ? (LinkedHashSet<String>) saved : new LinkedHashSet<String>();
        }
        return collected;
    }

    private static boolean isCollected(String articleId) {
        return CheckUtils.isNoEmptyStr(articleId) && getCollected().contains(articleId);
    }
}
