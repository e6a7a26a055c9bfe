/*
 * Builds or recycles a list row that shows a group's title, taken from the first GroupData of a
 * NewsGroup. getView reuses a row only when its tag is this file's ViewHolder; otherwise it
 * inflates the layout and fills a new holder through initView. It then sets the title, the
 * dividers and the background by the item type, and wires the title bar to open
 * SubjectAreaActivity when the group has more data. initStyle colors the dividers, the title and
 * the vertical bar by night mode.
 */
package com.lanterex.activity.adapter.template;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.ui.subject.SubjectAreaActivity;
import com.lanterex.base.App;
import com.lanterex.entry.GroupData;
import com.lanterex.entry.NewsGroup;
import com.lanterex.manager.StyleManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/** 
* 列表模板-显示组标题模版
*/
public class BaseTypeTopicTitleTemplate {
    public static final String COMMENT = "comment";

    /**
     * Caches the row's child views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        View mVline;
        TextView mTitle;
        View mLine;
        View mLine2;
        RelativeLayout rl_title;
        TextView tv_more;

    }

    /**
     * Returns the view to show, which is either convertView or a newly inflated row; callers must
     * use the returned view because it can differ from the one passed in.
     */
    public static View getView(View convertView, final NewsGroup newsGroup, LayoutInflater mInflater,
            boolean isOnlyWifi, final Context context) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.base_title_topic_template, null);
            initView(holder, convertView);
        } else {
            // A row tagged by another template has a different layout, so a fresh one is inflated
            // instead of casting its tag.
            Object obj = convertView.getTag();
            if (obj instanceof ViewHolder) {
                holder = (ViewHolder) obj;
            } else {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.base_title_topic_template, null);
                initView(holder, convertView);
            }
        }

        // A null group or an empty group_data list only hides the title; dividers, background and
        // click state keep whatever the recycled row had.
        if (newsGroup != null && newsGroup.getGroup_data() != null && newsGroup.getGroup_data().size() > 0) {
            final GroupData data = newsGroup.getGroup_data().get(0);
            holder.mTitle.setVisibility(View.VISIBLE);
            holder.mTitle.setText(data.getShort_title());
            String type = data.getType();
            // Both branches set both dividers and the background, so a recycled row never keeps
            // the previous item's "help" styling.
            if ("help".equals(type)) {
                StyleManager.getInstance().setItemBackground(convertView, 2);
                holder.mLine.setVisibility(View.VISIBLE);
                holder.mLine2.setVisibility(View.VISIBLE);
            } else {
                holder.mLine.setVisibility(View.GONE);
                holder.mLine2.setVisibility(View.GONE);
                StyleManager.getInstance().setItemBackground(convertView);
            }
            // Without more data the listener is cleared, so a recycled row cannot open the
            // previous group's subject page.
            if (newsGroup.isHas_more_data()) {
                holder.tv_more.setVisibility(View.VISIBLE);
                holder.rl_title.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        // SubjectAreaActivity receives topicid and areaid from the group and the
                        // first item's short title as "title".
                        Intent intent = new Intent();
                        intent.putExtra("topicid", newsGroup.getTopicid());
                        intent.putExtra("areaid", newsGroup.getAreaid());
                        intent.putExtra("title", data.getShort_title());
                        intent.setClass(context, SubjectAreaActivity.class);
                        context.startActivity(intent);
                    }
                });

            } else {
                holder.tv_more.setVisibility(View.GONE);
                holder.rl_title.setOnClickListener(null);
            }

        } else {
            holder.mTitle.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Applies divider, title and accent-bar colors; the bar uses night_red_p in night mode and
     * red_p otherwise.
     */
    private static void initStyle(ViewHolder holder, View convertView) {
        StyleManager.getInstance().setItemDividLine(holder.mLine);
        StyleManager.getInstance().setItemDividLine(holder.mLine2);
        StyleManager.getInstance().setTextRed(holder.mTitle);

        if (StyleManager.getInstance().isNightMode()) {
            holder.mVline.setBackgroundColor(App.getInstance().getResources().getColor(R.color.night_red_p));

        } else {
            holder.mVline.setBackgroundColor(App.getInstance().getResources().getColor(R.color.red_p));

        }
    }

    /**
     * setTag must stay last, so that getView can recognise a fully bound holder on later calls.
     */
    private static void initView(ViewHolder holder, View contentView) {
        holder.mVline = contentView.findViewById(R.id.vline);
        holder.mTitle = (TextView) contentView.findViewById(R.id.title);
        holder.mLine = contentView.findViewById(R.id.line);
        holder.mLine2 = contentView.findViewById(R.id.line2);
        holder.rl_title = (RelativeLayout) contentView.findViewById(R.id.rl_title);
        holder.tv_more = (TextView) contentView.findViewById(R.id.tv_more);
        contentView.setTag(holder);
    }
}
