package com.lanterex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.adapter.template.AdapterUtils;
import com.lanterex.activity.adapter.template.BaseTypeTopicTitleTemplate;
import com.lanterex.activity.adapter.template.BaseTypeVideo4Template;
import com.lanterex.activity.fragment.BaseListFragment;
import com.lanterex.activity.listener.NewsListItemClickListener;
import com.lanterex.activity.widget.cycleviewpager.CycleViewPager;
import com.lanterex.entry.GroupData;
import com.lanterex.entry.NewsGroup;
import com.lanterex.manager.SettingManager;
import com.lanterex.manager.StyleManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pulltorefresh.library.PullToRefreshListView;
import com.lanterex.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 新闻列表适配器: shows the groups of a news list (NewsGroup) and their items (GroupData) one item
 * a row. A group with more to read first gets its title row (BaseTypeTopicTitleTemplate, "more"
 * opens the topic's area); a video item is a video row (BaseTypeVideo4Template), any other item
 * a news row that opens the item. A group whose view_type is "focus" is one row, the headline
 * banner (CycleViewPager). The next page follows the group holding getMaxId().
 */
public class NewsSingleItemAdapter extends BaseAdapter {

    /**
     * These values are what getItemViewType returns. Each must stay below getViewTypeCount() (4),
     * so a new type needs both changed.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_NEWS = 2;
    private static final int TYPE_FOCUS = 3;

    private Context context;
    private LayoutInflater inflater;
    private PullToRefreshListView listView;
    private BaseListFragment fragment;
    /**
     * These are the groups as given, held without copying. Rows are built from them only by
     * setNewsGroups and addMoreData, so a group added to this list directly gets no row.
     */
    private ArrayList<NewsGroup> newsGroups = new ArrayList<NewsGroup>();
    /**
     * The rows of newsGroups, rebuilt whenever the groups change.
     */
    private ArrayList<Row> rows = new ArrayList<Row>();

    /**
     * One row: the title of a group (data null), or one item of a group.
     */
    private static class Row {
        int type;
        NewsGroup group;
        GroupData data;
        /**
         * For a video row: a group holding only this item, as the video template shows (and
         * downloads) the first item of the group it gets.
         */
        NewsGroup single;
    }

    public NewsSingleItemAdapter(Context context) {
        this(context, null, null);
    }

    public NewsSingleItemAdapter(Context context, PullToRefreshListView listView, BaseListFragment fragment) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        this.fragment = fragment;
    }

    public ArrayList<NewsGroup> getNewsGroups() {
        return newsGroups;
    }

    /**
     * Shows these groups instead of the ones listed.
     */
    public void setNewsGroups(ArrayList<NewsGroup> newsGroups) {
        // A null list shows nothing. The rows are rebuilt from scratch, so no earlier group leaves
        // a row behind.
        this.newsGroups = newsGroups == null ? new ArrayList<NewsGroup>() : newsGroups;
        rows = new ArrayList<Row>();
        for (NewsGroup group : this.newsGroups) {
            addRows(group);
        }
    }

    /**
     * Adds the groups of the next page after the ones listed.
     */
    public void addMoreData(ArrayList<NewsGroup> moreGroups) {
        // A null page adds nothing. Each group goes into newsGroups as well as rows, so getMaxId
        // also reaches the page just added.
        if (moreGroups == null) {
            return;
        }
        for (NewsGroup group : moreGroups) {
            newsGroups.add(group);
            addRows(group);
        }
    }

    private void addRows(NewsGroup group) {
        // A null group, or one without items, gives no row at all: no title and no banner.
        if (group == null || CheckUtils.isEmptyList(group.getGroup_data())) {
            return;
        }
        // A focus group takes one row whatever its item count. Its items are reached only through
        // the banner.
        if ("focus".equals(group.getView_type())) {
            Row banner = new Row();
            banner.type = TYPE_FOCUS;
            banner.group = group;
            rows.add(banner);
            return;
        }
        // The title row is added before the group's items, so "more" sits above them.
        if (group.isHas_more_data()) {
            Row title = new Row();
            title.type = TYPE_TITLE;
            title.group = group;
            rows.add(title);
        }
        for (GroupData data : group.getGroup_data()) {
            // Null items are skipped, and the rest keep their order within the group.
            if (data == null) {
                continue;
            }
            Row row = new Row();
            row.group = group;
            row.data = data;
            if ("video".equals(data.getType())) {
                row.type = TYPE_VIDEO;
                ArrayList<GroupData> one = new ArrayList<GroupData>();
                one.add(data);
                row.single = new NewsGroup();
                row.single.setGroup_data(one);
            } else {
                row.type = TYPE_NEWS;
            }
            rows.add(row);
        }
    }

    /**
     * The id of the last item listed, the paging cursor of the next page; "" with none.
     */
    public String getMaxId() {
        // The scan runs backward from the last group and its last item, skipping null items and
        // empty ids. Example: groups [a, b] and [c, item with id ""] give "c".
        for (int i = newsGroups.size() - 1; i >= 0; i--) {
            NewsGroup group = newsGroups.get(i);
            if (group == null || group.getGroup_data() == null) {
                continue;
            }
            for (int j = group.getGroup_data().size() - 1; j >= 0; j--) {
                GroupData data = group.getGroup_data().get(j);
                if (data != null && CheckUtils.isNoEmptyStr(data.getId())) {
                    return data.getId();
                }
            }
        }
        return "";
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Title and banner rows have no data, so they return their group. The other rows return
        // their item.
        Row row = rows.get(position);
        return row.data == null ? row.group : row.data;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row = rows.get(position);
        boolean isOnlyWifi = SettingManager.getWifiDownloadImage(context);
        switch (row.type) {
            case TYPE_TITLE:
                return BaseTypeTopicTitleTemplate.getView(convertView, row.group, inflater, isOnlyWifi, context);
            case TYPE_VIDEO:
                // the video channel records its own statistics keys; the position is the list's,
                // headers included, as the list's scroll listener compares it
                boolean isVideoChannel = fragment != null && "video".equals(fragment.getCategorytype());
                // Example: with one list header, adapter row 3 is passed as 4. Without a list, the
                // adapter position is passed.
                int listPosition = listView == null ? position : position + listView.getListView().getHeaderViewsCount();
                return BaseTypeVideo4Template.getView(convertView, row.single, inflater, isOnlyWifi, context,
                        isVideoChannel, listPosition);
            case TYPE_FOCUS:
                return getBannerView(convertView, row.group);
            default:
                return NewsItemHolder.getView(convertView, parent, inflater, row.data, isOnlyWifi, context);
        }
    }

    /**
     * The headline banner of a group: its items' pictures turn by themselves (more than one) and
     * by swipe; a tap opens the item shown.
     */
    private View getBannerView(View convertView, NewsGroup group) {
        CycleViewPager banner;
        // A recycled view of any other kind is not reused; a new banner is built instead.
        if (convertView instanceof CycleViewPager) {
            banner = (CycleViewPager) convertView;
        } else {
            banner = new CycleViewPager(context);
        }
        banner.setCycle(true);
        banner.setData(group.getGroup_data(), new CycleViewPager.ImageCycleViewListener() {
            @Override
            public void onImageClick(GroupData data, int position, View imageView) {
                new NewsListItemClickListener(context, data).onClick(imageView);
            }
        });
        // Wheeling starts once per banner and only with two items or more. A single picture stays
        // still.
        if (!banner.isWheel() && group.getGroup_data().size() > 1) {
            banner.setWheel(true);
        }
        return banner;
    }

    /**
     * The views of a news row (news_single_item), shared with SearchNewsListAdapter.
     */
    static class NewsItemHolder {
        View bg;
        TextView title;
        TextView tag;
        TextView info;
        ImageView pic;
        View line;

        /**
         * Builds or recycles the row of data: title, tag, source (or play time), first picture;
         * a tap opens the item.
         */
        static View getView(View convertView, ViewGroup parent, LayoutInflater inflater, GroupData data,
                            boolean isOnlyWifi, Context context) {
            NewsItemHolder holder;
            // The row is also inflated when the recycled view carries another kind of tag, so a
            // view not built here is never cast.
            if (convertView == null || !(convertView.getTag() instanceof NewsItemHolder)) {
                convertView = inflater.inflate(R.layout.news_single_item, parent, false);
                holder = new NewsItemHolder();
                holder.bg = convertView.findViewById(R.id.news_item_bg);
                holder.title = convertView.findViewById(R.id.news_item_title);
                holder.tag = convertView.findViewById(R.id.news_item_tag);
                holder.info = convertView.findViewById(R.id.news_item_info);
                holder.pic = convertView.findViewById(R.id.news_item_pic);
                holder.line = convertView.findViewById(R.id.news_item_line);
                convertView.setTag(holder);
            } else {
                holder = (NewsItemHolder) convertView.getTag();
            }
            StyleManager style = StyleManager.getInstance();
            style.setItemBackground(holder.bg);
            style.setItemTitleTextColor(holder.title);
            style.setItemDateTextColor(holder.info);
            style.setItemTagTextColor(holder.tag);
            style.setItemDividLine(holder.line);
            style.setImageShade(holder.pic);

            holder.title.setText(data.getShort_title());
            AdapterUtils.showTagView(data.getTags(), holder.tag);
            // An audio item shows its play time when it has one. Otherwise the row shows the
            // source, or nothing.
            if ("audio".equals(data.getType()) && CheckUtils.isNoEmptyStr(data.getMedias_times())) {
                holder.info.setText(data.getMedias_times());
            } else {
                holder.info.setText(CheckUtils.isNoEmptyStr(data.getCopyfrom()) ? data.getCopyfrom() : "");
            }
            // Only the first picture is shown. Without one, the picture is released and hidden, so
            // a recycled row keeps no picture from an earlier item.
            if (CheckUtils.isNoEmptyList(data.getImage()) && CheckUtils.isNoEmptyStr(data.getImage().get(0))) {
                holder.pic.setVisibility(View.VISIBLE);
                ImageUtils.loadBitmapOnlyWifi(data.getImage().get(0), holder.pic, isOnlyWifi, R.drawable.pic_default_new);
            } else {
                ImageUtils.releaseImage(holder.pic);
                holder.pic.setVisibility(View.GONE);
            }
            // The listener is set on every bind, so a recycled row opens its current item.
            convertView.setOnClickListener(new NewsListItemClickListener(context, data));
            return convertView;
        }
    }
}
