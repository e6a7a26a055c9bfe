package com.lanterex.activity.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.widget.SlideNavigationView;
import com.lanterex.base.App;
import com.lanterex.entry.TopChannel;
import com.lanterex.manager.StyleManager;
import com.lanterex.manager.channel.ChannelDataUtils;

import java.util.List;

/**
 * 频道条的数据: one tab per channel of the home bar (ChannelDataUtils), its name in
 * select_channel_item and its channel id as the tab's tag. The tab on screen is red, the others
 * take the title colour of the day or night look.
 */
public class SlideNaviBaseAdapter {
    private LayoutInflater inflater;
    private SlideNavigationView navigationView;

    public SlideNaviBaseAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public SlideNavigationView getNavigationView() {
        return navigationView;
    }

    public void setNavigationView(SlideNavigationView navigationView) {
        this.navigationView = navigationView;
    }

    /**
     * The channels are read on every call, so the count and the tabs follow the current channel
     * list of ChannelDataUtils.
     */
    private List<TopChannel> getChannels() {
        return ChannelDataUtils.getInstance().getChannels();
    }

    public int getCount() {
        return getChannels().size();
    }

    /**
     * A new tab for the channel at position.
     */
    public View getView(int position) {
        TopChannel channel = getChannels().get(position);
        // The tab is inflated with no parent, so the root's layout_ attributes from the layout
        // file are ignored.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.slide_navi_tab_item, null);
        TextView tv = layout.findViewById(R.id.select_channel_item);
        tv.setText(channel.getCategory_name());
        // The channel id is carried on the tab as its tag.
        layout.setTag(channel.getCategory_id());
        changeTabViewStyle(layout);
        return layout;
    }

    /**
     * The colours of the day or night look; the text turns red while the tab is selected.
     */
    public void changeTabViewStyle(View view) {
        TextView tv = view.findViewById(R.id.select_channel_item);
        // A view without the channel text is left unchanged.
        if (tv == null) {
            return;
        }
        boolean night = StyleManager.getInstance().isNightMode();
        int selected = App.getInstance().getResources().getColor(night ? R.color.night_red_p : R.color.red_p);
        int normal = App.getInstance().getResources()
                .getColor(night ? R.color.night_item_title_text_color : R.color.default_text);
        // The selected state is listed first because a ColorStateList takes the first matching
        // entry, and the empty set matches every state.
        tv.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selected, normal}));
    }

    /**
     * Marks the tab as the one on screen (isCheck) or not: selected and bold, or neither.
     */
    public void changeTabView(boolean isCheck, View view) {
        // The colours are set again first, so a switch between day and night also reaches this
        // tab.
        changeTabViewStyle(view);
        view.setSelected(isCheck);
        TextView tv = view.findViewById(R.id.select_channel_item);
        if (tv != null) {
            tv.setTypeface(isCheck ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
