/*
 * Binds UcMessageListData rows to a single item layout that shows title, time and content, with
 * different text colors for read and unread rows. Tapping a row sends a mark-read request to the
 * server when its status is 0, then opens either an in-app page from android_info or a web page
 * from url. The mark-read request is asynchronous. On success it posts ReadedEvent and a
 * ReadedEventForFragment of type 1 that carries the row position, and SystemMessageFragment uses
 * that position to set the row's status and rebind it.
 */
package com.pelnelix.ventures.usercenter.view.message;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMFontUtil;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.event.ReadedEvent;
import com.pelnelix.ventures.usercenter.event.ReadedEventForFragment;
import com.pelnelix.ventures.usercenter.server.bean.UcMessageListData;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.JumpUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

class SystemMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    /**
     * Holds whatever list setData last received rather than a copy, so later changes the caller
     * makes to that list are what the adapter shows.
     */
    private List<UcMessageListData> listData = new ArrayList<>();

    public SystemMessageAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list reference and refreshes every row; a null list gives zero rows through
     * getItemCount.
     */
    public void setData(List<UcMessageListData> list) {
        listData = list;
        notifyDataSetChanged();
    }

    public List<UcMessageListData> getData() {
        return listData;
    }

    /**
     * Appends to the current list object, which after setData is the caller's own list.
     */
    public void addData(List<UcMessageListData> data) {
        listData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_system_message_item, parent, false);
        return new VideoHolderSystemMessageView(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final UcMessageListData results = listData.get(position);
        if (holder instanceof VideoHolderSystemMessageView) {
            ((VideoHolderSystemMessageView) holder).bind(results,position);
        }
    }

    /**
     * Payloads are ignored and the row is fully rebound.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        onBindViewHolder(holder, position);
    }


    @Override
    public int getItemCount() {
        return null == listData ? 0 : listData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so onCreateViewHolder only ever creates
        // VideoHolderSystemMessageView.
        return 1;
    }

    class VideoHolderSystemMessageView extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView push_time;
        private final TextView content;
        private final LinearLayout llSystemMessageItem;

        VideoHolderSystemMessageView(View convertView) {
            super(convertView);
            title = convertView.findViewById(R.id.title);
            push_time = convertView.findViewById(R.id.push_time);
            content = convertView.findViewById(R.id.content);
            llSystemMessageItem = convertView.findViewById(R.id.llSystemMessageItem);
        }

        /**
         * The position captured here travels with the click and later with the read event, so it
         * identifies the row the fragment updates.
         */
        void bind(final UcMessageListData results, int position) {
            push_time.setText(results.getPush_time());
            title.setText(results.getTitle());
            content.setText(results.getContent());
            llSystemMessageItem.setOnClickListener(view -> {
                handleClick(results, position);
            });

            // For unread rows this color is used only for the time, while title and content share
            // a different color.
            @ColorInt final int color = Color.parseColor("#717171");
            // Status 1 draws all three texts in one color; any other status gets the unread
            // colors.
            if (results.getStatus() == 1) {
                final int color2 = Color.parseColor("#999999");
                title.setTextColor(color2);
                content.setTextColor(color2);
                push_time.setTextColor(color2);
            } else {
                final int color2 = Color.parseColor("#000000");
                title.setTextColor(color2);
                content.setTextColor(color2);
                push_time.setTextColor(color);
            }

            // The title font style is reapplied on every bind because holders are recycled between
            // rows.
            TMFontUtil.getInstance().setTextStyle(mContext, title, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_MEDIUM);
        }


        private void handleClick(UcMessageListData results, int position) {
            // Only status 0 triggers the server call, and the navigation below starts right away
            // without waiting for its reply.
            if (results.getStatus() == 0) {
                markReadingStatus(results, position);
            }
            final String android_info = results.getAndroid_info();
            final String url = results.getUrl();
            // android_info takes priority over url: if gotoNewPage returns false, url is opened as
            // a web page instead, and when both are empty nothing happens.
            if (!TextUtils.isEmpty(android_info)) {
                final boolean b = JumpUtil.gotoNewPage(mContext, android_info);
                if (!b) {
                    JumpUtil.gotoNewPageByWeb(mContext, url);
                }
            } else if (!TextUtils.isEmpty(url)) {
                JumpUtil.gotoNewPageByWeb(mContext, url);
            }
        }

        //标记已读
        private void markReadingStatus(UcMessageListData results, int position) {
            TMUser tmUser = TMSharedPUtil.getTMUser(mContext);
            // The request body is a JSON object holding member_id and message_id.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("member_id", tmUser.getMember_id());
            jsonObject.addProperty("message_id", results.getId());
            TMLoginedUserAjaxModelImpl.getInstance(mContext).markReadingStatus(jsonObject.toString(), new RxStringCallback() {
                @Override
                public void onNext(@NotNull Object tag, @org.jetbrains.annotations.Nullable String response) {
                    Log.d(TAG, "markReadingStatus: " + response);
                    // ReadedEvent.INSTANCE is one shared object whose event type is set just
                    // before it is posted.
                    ReadedEvent readedEvent = ReadedEvent.INSTANCE;
                    readedEvent.setEventType(1);
                    EventBus.getDefault().post(readedEvent);

                    // SystemMessageFragment acts on type 1, while SelfMessageFragment ignores it.
                    ReadedEventForFragment readedEventForFragment = ReadedEventForFragment.INSTANCE;
                    readedEventForFragment.setEventType(1);
                    readedEventForFragment.setPosition(position);
                    EventBus.getDefault().post(readedEventForFragment);
                }

                // Errors and cancellations are dropped, so the row keeps its unread look until a
                // later tap succeeds.
                @Override
                public void onCancel(@NotNull Object tag, @org.jetbrains.annotations.Nullable Throwable e) {
                }

                @Override
                public void onError(@NotNull Object tag, @org.jetbrains.annotations.Nullable Throwable e) {
                }
            });
        }
    }
}
