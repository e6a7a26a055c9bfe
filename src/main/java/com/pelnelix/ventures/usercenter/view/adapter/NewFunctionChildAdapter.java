/*
 * Binds the visible entries of one block and routes taps on them. The constructor keeps only the
 * entries whose isShow is true, so positions refer to that filtered copy. Binding picks the grid
 * or row layout by style and loads the icon. When the inflated layout has the views, it also sets
 * the message badge from MessageUtil's shared count and a switch backed by TMSharedPUtil
 * preferences. A tap on a switch row flips its switch, whose listener saves the value; any other
 * tap goes through open(), which checks login through the fragment for the member pages.
 */
package com.pelnelix.ventures.usercenter.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.InviteAwardActivity;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UserCenterNew2Fragment;
import com.pelnelix.ventures.usercenter.UserCenterStyleBaseFragment;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.utils.JumpUtil;
import com.pelnelix.ventures.usercenter.utils.MessageUtil;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;
import com.pelnelix.ventures.usercenter.view.PcUserHistoryActivity;
import com.pelnelix.ventures.usercenter.view.UserCollectionActivity;
import com.pelnelix.ventures.usercenter.view.message.MessageCenterActivity;
import com.pelnelix.ventures.usercenter.view.setting.SystemSettingsV2Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a user-centre block: in the header's grid (style 21, icon over text) or as rows
 * (icon, text, the unread badge of the messages, a switch for the switch entries). An entry of
 * jump_type 1 opens the app's screen its inner_page_id names (the member's ones after login);
 * others open their android_url target or their jump_url page.
 */
public class NewFunctionChildAdapter extends RecyclerView.Adapter<NewFunctionChildAdapter.EntryViewHolder> {
    /**
     * Style that selects the grid entry layout; any other style uses the row layout.
     */
    public static final int STYLE_HEADER_GRID = 21;

    /**
     * Values of inner_page_id. Entries of jump_type 1 are opened by them, while 11 to 13 name
     * switch entries rather than pages.
     */
    static final int PAGE_COLLECTION = 1;
    static final int PAGE_HISTORY = 2;
    static final int PAGE_INVITE = 3;
    static final int PAGE_MESSAGE = 7;
    static final int PAGE_SETTINGS = 8;
    static final int PAGE_CLEAR_CACHE = 10;
    static final int SWITCH_PUSH = 11;
    static final int SWITCH_ONLY_WIFI_PICTURES = 12;
    static final int SWITCH_LIST_VIDEO_AUTO_PLAY = 13;

    private final Context context;
    private final UserCenterStyleBaseFragment fragment;
    /**
     * Filtered copy of the given entries, so hidden ones take no position.
     */
    private final List<NewFunctionBean.DataBean> entries = new ArrayList<>();
    private final int style;

    public NewFunctionChildAdapter(Context context, UserCenterStyleBaseFragment fragment, List<NewFunctionBean.DataBean> entries, int style) {
        this.context = context;
        this.fragment = fragment;
        this.style = style;
        if (entries != null) {
            for (NewFunctionBean.DataBean entry : entries) {
                if (entry.isShow()) {
                    this.entries.add(entry);
                }
            }
        }
    }

    @NonNull
    @Override
    public EntryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All holders of one adapter use the same layout, so viewType is not used.
        int layout = style == STYLE_HEADER_GRID ? R.layout.item_user_center_entry_grid : R.layout.item_user_center_entry_row;
        return new EntryViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EntryViewHolder holder, int position) {
        final NewFunctionBean.DataBean entry = entries.get(position);
        holder.text.setText(entry.getText());
        RequestOptions options = new RequestOptions().placeholder(R.drawable.collection_default).error(R.drawable.collection_default);
        Glide.with(context).load(UrlUtil.formatUrl(entry.getImg_src())).apply(options).into(holder.icon);
        // badge and toggle are null when the inflated layout lacks those views, so each is used
        // only after a null check.
        if (holder.badge != null) {
            int unread = MessageUtil.getInstance().messageNum;
            // Only the message entry shows a badge, and only with unread messages. For example, 5
            // unread shows 5 and 150 shows 99+.
            boolean showBadge = entry.getJump_type() == 1 && entry.getInner_page_id() == PAGE_MESSAGE && unread > 0;
            holder.badge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
            holder.badge.setText(unread > 99 ? "99+" : String.valueOf(unread));
        }
        if (holder.toggle != null) {
            // The old listener is removed before setChecked, so restoring the stored state on a
            // recycled row does not save a value for the entry the row showed before.
            holder.toggle.setOnCheckedChangeListener(null);
            holder.toggle.setVisibility(entry.isIs_switch() ? View.VISIBLE : View.GONE);
            if (entry.isIs_switch()) {
                // The stored state is read on each bind; an id outside 11 to 13 reads false.
                holder.toggle.setChecked(switchState(entry.getInner_page_id()));
                holder.toggle.setOnCheckedChangeListener((button, checked) -> saveSwitch(entry.getInner_page_id(), checked));
            }
        }
        holder.itemView.setOnClickListener(v -> {
            // On a switch row, a tap anywhere on the row flips the switch, and the switch's
            // listener does the saving; open is not called.
            if (entry.isIs_switch() && holder.toggle != null) {
                holder.toggle.toggle();
            } else {
                open(entry);
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Reads the preference behind a switch id; unknown ids return false.
     */
    private boolean switchState(int id) {
        switch (id) {
            case SWITCH_PUSH:
                return TMSharedPUtil.getTMPush(context);
            case SWITCH_ONLY_WIFI_PICTURES:
                return TMSharedPUtil.getTMOnlyWiFiLoad(context);
            case SWITCH_LIST_VIDEO_AUTO_PLAY:
                return TMSharedPUtil.getTMListVideoAutoPlay(context);
            default:
                return false;
        }
    }

    /**
     * Writes the preference behind a switch id. Unknown ids are ignored, so their switch moves but
     * nothing is stored.
     */
    private void saveSwitch(int id, boolean on) {
        switch (id) {
            case SWITCH_PUSH:
                TMSharedPUtil.saveTMPush(context, on);
                break;
            case SWITCH_ONLY_WIFI_PICTURES:
                TMSharedPUtil.saveTMOnlyWiFiLoad(context, on);
                break;
            case SWITCH_LIST_VIDEO_AUTO_PLAY:
                TMSharedPUtil.saveTMListVideoAutoPlay(context, on);
                break;
            default:
                break;
        }
    }

    private void open(NewFunctionBean.DataBean entry) {
        // For entries not of jump_type 1, android_url is tried first. If it is empty or
        // gotoNewPage returns false, jump_url is opened as a web page.
        if (entry.getJump_type() != 1) {
            if (TextUtils.isEmpty(entry.getAndroid_url()) || !JumpUtil.gotoNewPage(context, entry.getAndroid_url())) {
                JumpUtil.gotoNewPageByWeb(context, entry.getJump_url());
            }
            return;
        }
        switch (entry.getInner_page_id()) {
            case PAGE_COLLECTION:
                // checkLogin(true) gates the member pages; when it returns false, nothing is
                // opened.
                if (fragment.checkLogin(true)) {
                    context.startActivity(new Intent(context, UserCollectionActivity.class));
                }
                break;
            case PAGE_HISTORY:
                if (fragment.checkLogin(true)) {
                    context.startActivity(new Intent(context, PcUserHistoryActivity.class));
                }
                break;
            case PAGE_INVITE:
                if (fragment.checkLogin(true)) {
                    Intent intent = new Intent(context, InviteAwardActivity.class);
                    intent.putExtra("inviteTitle", entry.getText());
                    context.startActivity(intent);
                }
                break;
            case PAGE_MESSAGE:
                if (fragment.checkLogin(true)) {
                    // the user centre redraws when the messages close (their badge)
                    fragment.startActivityForResult(new Intent(context, MessageCenterActivity.class), UserCenterNew2Fragment.REQUEST_NOTICE_CODE);
                }
                break;
            // Settings and cache clearing open without a login check.
            case PAGE_SETTINGS:
                context.startActivity(new Intent(context, SystemSettingsV2Activity.class));
                break;
            case PAGE_CLEAR_CACHE:
                clearCache();
                break;
            // Unknown ids, switch ids included, do nothing here.
            default:
                break;
        }
    }

    /**
     * Glide's memory cache is cleared on the calling thread and its disk cache on a new thread, as
     * Glide requires clearDiskCache to run off the main thread. The toast appears at once, before
     * the disk clear finishes.
     */
    private void clearCache() {
        Glide.get(context).clearMemory();
        // The application context is captured for the thread, so the background work does not hold
        // the screen's context.
        final Context app = context.getApplicationContext();
        new Thread(() -> Glide.get(app).clearDiskCache()).start();
        fragment.showToast("缓存已清除");
    }

    /**
     * Views are looked up by id; badge and toggle may be null in layouts that do not have them.
     */
    static class EntryViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;
        final TextView badge;
        final SwitchCompat toggle;

        EntryViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_entry_icon);
            text = itemView.findViewById(R.id.tv_entry_text);
            badge = itemView.findViewById(R.id.tv_entry_badge);
            toggle = itemView.findViewById(R.id.sw_entry);
        }
    }
}
