/*
 * Feeds a RecyclerView of browsing history grouped under up to three header rows: "今天", "一周内" and
 * "更早". setData sorts each incoming item into a bucket by its calendar-day distance from now,
 * using betweenDayType. It then rebuilds the list in that order, with a header followed by its
 * items for each bucket that is not empty. Rows whose is_title flag is set use the header layout
 * (view type 1), and all other rows use the content layout (view type 2). Edit mode,
 * position-keyed selection, setFull and getSelectIdString work as in the collection list, except
 * that header rows are never selected and ids come from footprint_id.
 */
package com.pelnelix.ventures.usercenter.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.server.bean.UcHistoryListData;
import com.pelnelix.ventures.usercenter.utils.GlideRoundTransform;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<UcHistoryListData> dataList = new ArrayList<>();
    private Set<Integer> deleteList = new HashSet<>();
    private HistoryItemListener clickListener;
    private Context mContext;
    private boolean isEdit = false;
    /**
     * Number of headers inserted by the last setData call, from 0 to 3.
     */
    private int titleCount = 0;

    private RequestOptions requestOptions;


    public HistoryAdapter(Context context) {
        mContext = context;
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.collection_default)
                .error(R.drawable.collection_default)
                .transform(new GlideRoundTransform(mContext, 5));
    }

    public void setData(List<UcHistoryListData> dataList) {
        this.deleteList.clear();
        this.dataList.clear();
        titleCount = 0;
        List<UcHistoryListData> todayList = new ArrayList<>();
        List<UcHistoryListData> weekList = new ArrayList<>();
        List<UcHistoryListData> earlyList = new ArrayList<>();
        // Input items already flagged as titles are dropped and the headers are rebuilt here, so
        // passing back a list this adapter produced does not duplicate the headers.
        for (UcHistoryListData item : dataList) {
            if (!item.getIs_title()) {
                // create_time is in seconds. The long cast makes the multiplication by 1000 run in
                // long arithmetic, so large timestamps do not overflow int.
                int type = betweenDayType((long) item.getCreate_time() * 1000);
                if (type == 1) {
                    todayList.add(item);
                }
                if (type == 2) {
                    weekList.add(item);
                }
                if (type == 3) {
                    earlyList.add(item);
                }
            }
        }
        // Example: items from today, two days ago and last month give [今天, a, 一周内, b, 更早, c], and
        // titleCount becomes 3. Within each bucket the input order is kept.
        if (todayList.size() > 0) {
            UcHistoryListData bean = new UcHistoryListData();
            bean.setIs_title(true);
            bean.setTitle_big("今天");
            this.dataList.add(bean);
            this.dataList.addAll(todayList);
            titleCount++;
        }
        if (weekList.size() > 0) {
            UcHistoryListData bean = new UcHistoryListData();
            bean.setIs_title(true);
            bean.setTitle_big("一周内");
            this.dataList.add(bean);
            this.dataList.addAll(weekList);
            titleCount++;
        }
        if (earlyList.size() > 0) {
            UcHistoryListData bean = new UcHistoryListData();
            bean.setIs_title(true);
            bean.setTitle_big("更早");
            this.dataList.add(bean);
            this.dataList.addAll(earlyList);
            titleCount++;
        }
        notifyDataSetChanged();
    }

    /**
     * 判断时间相对于当前时间是今天1 还是一周内2 还是更早3
     *
     * @param unixtime 传入的时间戳（毫秒）
     * @return 1 今天，2 一周内，3 更早
     */
    private int betweenDayType(long unixtime) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(unixtime);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(System.currentTimeMillis());
        // Compares calendar days, not 24-hour spans: 23:59 yesterday and 00:01 today are one day
        // apart.
        int diffday = c2.get(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR);
        int y1 = c1.get(Calendar.YEAR);
        int y2 = c2.get(Calendar.YEAR);
        if (y1 != y2) {
            if (y1 == y2 - 1) {//如果是去年，就需要补上去年的天数
                // Example: an item on day 363 of a 365-day year, with now on day 5 of the next
                // year, gives 5 - 363 = -358. Adding 365 gives 7, which returns 3.
                diffday += c1.getActualMaximum(Calendar.DAY_OF_YEAR);
            } else {
                //隔年超过1年的直接用更早表示
                return 3;
            }
        }
        // A difference of zero or less counts as today, which includes times later today and later
        // days this year. A difference of 1 to 6 days means within a week, and 7 or more means
        // earlier.
        if (diffday <= 0) {
            return 1;
        } else {
            if (diffday < 7) {
                return 2;
            } else {
                return 3;
            }
        }

    }

    public void setClickListener(HistoryItemListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        // The selection is cleared both when entering and when leaving edit mode.
        deleteList.clear();
        notifyDataSetChanged();
    }

    public void setFull(boolean isFull) {
        if (isFull) {
            deleteList.clear();
            for (int i = 0; i < dataList.size(); i++) {
                // Header rows are skipped, so select-all covers only content rows. For example,
                // [header, a, b] selects positions {1, 2} and reports 2.
                if (!dataList.get(i).getIs_title()) {
                    deleteList.add(i);
                }
            }
        } else
            deleteList.clear();
        if (clickListener != null)
            clickListener.onSelectSizeChange(deleteList.size());
        notifyDataSetChanged();
    }

    public String getSelectIdString() {
        if (deleteList.isEmpty())
            return null;
        StringBuilder builder = new StringBuilder();
        // Ids are joined with commas in HashSet iteration order, which need not match row order.
        // Header positions add no id.
        for (Integer value : deleteList) {
            if (builder.length() > 0)
                builder.append(",");
            if (dataList.get(value).getIs_title())
                continue;
            builder.append(dataList.get(value).getFootprint_id());
        }
        return builder.toString();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns 1 for header rows. Every other view type gets the content
        // layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_history_title_item, parent, false);
            return new HistoryTitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_history_content_item, parent, false);
            return new HistoryViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, @SuppressLint("RecyclerView") int position) {
        // The content branch also checks the row's own flag, so a content holder bound at a header
        // position is left untouched.
        if (holder1 instanceof HistoryViewHolder && !dataList.get(position).getIs_title()) {
            HistoryViewHolder holder = (HistoryViewHolder) holder1;
            holder.item_text.setText(dataList.get(position).getTitle());
            // A pic that contains "http" is loaded as a full URL. Any other non-empty pic is
            // prefixed with BASE_URL, and a null or empty pic loads the default drawable.
            if (dataList.get(position).getPic() != null && !TextUtils.isEmpty(dataList.get(position).getPic())) {
                if (dataList.get(position).getPic().contains("http")) {
                    Glide.with(mContext).load(dataList.get(position).getPic()).apply(requestOptions).into(holder.img_icon);
                } else {
                    Glide.with(mContext).load(TMServerConfig.BASE_URL + dataList.get(position).getPic()).apply(requestOptions).into(holder.img_icon);
                }
            } else
                Glide.with(mContext).load(R.drawable.collection_default).apply(requestOptions).into(holder.img_icon);

            if (isEdit) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                if (deleteList.contains(position)) {
                    holder.selectIcon.setImageResource(R.drawable.icon_select);
                } else {
                    holder.selectIcon.setImageResource(R.drawable.icon_unselect);
                }
            } else
                holder.selectIcon.setVisibility(View.GONE);
            // Only content rows get a click listener, so header rows can never be tapped into the
            // selection.
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isEdit) {
                        // Toggles this position and rebinds the row so its check icon updates. The
                        // listener then receives the new selection count.
                        if (deleteList.contains(position)) {
                            deleteList.remove(position);
                        } else {
                            deleteList.add(position);
                        }
                        notifyItemChanged(position);
                        if (clickListener != null)
                            clickListener.onSelectSizeChange(deleteList.size());
                    } else
                    if (clickListener != null)
                        clickListener.onHistoryItemClick(dataList.get(position));

                }
            });

        }
        if (holder1 instanceof HistoryTitleViewHolder) {
            HistoryTitleViewHolder holder = (HistoryTitleViewHolder) holder1;
            // Header rows show the fixed label set for their bucket in setData.
            holder.title.setText(dataList.get(position).getTitle_big());
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (dataList.get(position).getIs_title()) {
            return 1;
        } else
            return 2;
    }

    public interface HistoryItemListener {
        void onHistoryItemClick(UcHistoryListData item);

        void onSelectSizeChange(int selectSize);
    }

    /**
     * Content row views: the title, the thumbnail and the check icon shown in edit mode.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView item_text;
        ImageView img_icon;
        ImageView selectIcon;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            item_text = itemView.findViewById(R.id.txt_content);
            img_icon = itemView.findViewById(R.id.img_icon);
            selectIcon = itemView.findViewById(R.id.select_image_icon);
        }
    }

    class HistoryTitleViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public HistoryTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.history_title);
        }
    }

}
