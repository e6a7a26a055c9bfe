/*
 * Rows show a title, content and push time, and read messages are greyed. markRead talks to the
 * server through TMLoginedUserAjaxModelImpl and reports success only through EventBus. The adapter
 * never changes a message's status itself, so a row turns grey on a later bind, once its message
 * has status 1.
 */
package com.pelnelix.ventures.usercenter.view.message;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.event.NoticeNumberChangeEvent;
import com.pelnelix.ventures.usercenter.event.ReadedEventForFragment;
import com.pelnelix.ventures.usercenter.server.bean.SelfMessageData;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The member's own messages (replies, likes, ...). A tap on an unread one marks it read on the
 * server; the list then greys that row (ReadedEventForFragment, type 0).
 */
class SelfMessageAdapter extends RecyclerView.Adapter<SelfMessageAdapter.SelfMessageViewHolder> {
    private final Context mContext;
    /**
     * Starts empty, so the adapter can be attached before any data arrives.
     */
    private List<SelfMessageData> listData = new ArrayList<>();

    public SelfMessageAdapter(Context context) {
        mContext = context;
    }

    /**
     * The caller's list is kept as-is, not copied.
     */
    public void setData(List<SelfMessageData> list) {
        // A null list is allowed, and getItemCount then reports 0 rows.
        listData = list;
        notifyDataSetChanged();
    }

    public List<SelfMessageData> getData() {
        return listData;
    }

    @NonNull
    @Override
    public SelfMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelfMessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.content_system_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelfMessageViewHolder holder, int position) {
        final SelfMessageData message = listData.get(position);
        holder.title.setText(message.getTitle());
        holder.content.setText(message.getContent());
        holder.pushTime.setText(message.getPush_time());
        // Status 1 counts as read and greys both texts; any other value is shown in black. Both
        // colours are set on every bind because a recycled holder keeps the previous row's colour.
        int color = Color.parseColor(message.getStatus() == 1 ? "#999999" : "#000000");
        holder.title.setTextColor(color);
        holder.content.setTextColor(color);
        // The listener captures this row's message. The position is read at tap time with
        // getAdapterPosition, so inserts or removals made after binding don't shift the row that
        // is reported.
        holder.item.setOnClickListener(v -> {
            // A tap on a row that is already read does nothing.
            if (message.getStatus() != 1) {
                markRead(message, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData == null ? 0 : listData.size();
    }

    /**
     * The id is sent as a string under "ids"; for example, id 42 becomes {"ids":"42"}. On success
     * two events go out: the read position first, then a NoticeNumberChangeEvent.
     */
    private void markRead(SelfMessageData message, final int position) {
        JsonObject params = new JsonObject();
        params.addProperty("ids", String.valueOf(message.getId()));
        TMLoginedUserAjaxModelImpl.getInstance(mContext).remindReading(params.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                // INSTANCE is one shared object whose type and position are overwritten before
                // each post, so a subscriber must read them when the event arrives.
                ReadedEventForFragment event = ReadedEventForFragment.INSTANCE;
                event.setEventType(0);
                event.setPosition(position);
                EventBus.getDefault().post(event);
                EventBus.getDefault().post(new NoticeNumberChangeEvent());
            }

            // A failure or cancel changes nothing, so the row stays unread and a later tap sends
            // the request again.
            @Override
            public void onError(Object tag, Throwable e) {
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        });
    }

    /**
     * Uses the system-message row layout and its view ids.
     */
    static class SelfMessageViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView pushTime;
        final TextView content;
        final LinearLayout item;

        SelfMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            pushTime = itemView.findViewById(R.id.push_time);
            content = itemView.findViewById(R.id.content);
            item = itemView.findViewById(R.id.llSystemMessageItem);
        }
    }
}
