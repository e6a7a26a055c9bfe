/*
 * Keeps the ask-list rows in one list that setData replaces and appendData extends, and both
 * redraw the list. getView fills the shared text-item layout: a question gets its title and a
 * status-and-time line, while any other row shows only its String.valueOf with the info line
 * hidden.
 */
package com.lanterex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.entry.AskListData;
import com.lanterex.entry.AskListQuestion;
import com.lanterex.manager.StyleManager;
import com.lanterex.pdframework.util.CheckUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 问政列表: the questions of the ask list in server order, each with its state and the time it
 * was asked. The last row's question id is the cursor of the next page.
 */
public class AskListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Object> datas = new ArrayList<Object>();
    /**
     * No time zone is set, so times are shown in the device's default zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public AskListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Shows the page instead of what was listed.
     */
    public void setData(AskListData data) {
        // A new list is made instead of clearing the old one, so a list returned earlier by
        // getDatas keeps its old rows.
        datas = new ArrayList<Object>();
        appendData(data);
    }

    /**
     * Adds the page after the rows already listed.
     */
    public void appendData(AskListData data) {
        // A null page, or a page without questions, adds nothing but still redraws the list.
        if (data != null && data.getQuestions() != null) {
            datas.addAll(data.getQuestions());
        }
        notifyDataSetChanged();
    }

    public List<Object> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. The style calls below reset its look on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lanterex_text_item, parent, false);
        }
        TextView title = convertView.findViewById(R.id.text_item_title);
        TextView info = convertView.findViewById(R.id.text_item_info);
        Object obj = getItem(position);
        if (obj instanceof AskListQuestion) {
            AskListQuestion question = (AskListQuestion) obj;
            title.setText(question.getTitle());
            String state = CheckUtils.isNoEmptyStr(question.getStatus()) ? question.getStatus() : "";
            String time = formatTime(question.getTime());
            // The two parts are joined by two spaces. If the time is missing or not a number, only
            // the status is shown, and the info line stays visible even when that is "".
            info.setText(CheckUtils.isNoEmptyStr(time) ? state + "  " + time : state);
            info.setVisibility(View.VISIBLE);
        } else {
            title.setText(String.valueOf(obj));
            info.setVisibility(View.GONE);
        }
        StyleManager.getInstance().setItemBackground(convertView);
        StyleManager.getInstance().setItemTitleTextColor(title);
        StyleManager.getInstance().setItemDateTextColor(info);
        StyleManager.getInstance().setItemDividLine(convertView.findViewById(R.id.text_item_line));
        return convertView;
    }

    /**
     * Seconds since 1970 as "yyyy-MM-dd HH:mm"; "" for none or what is not a number.
     */
    private String formatTime(String seconds) {
        if (CheckUtils.isEmptyStr(seconds)) {
            return "";
        }
        try {
            // Parsing as a double allows fractional seconds: "1.5" becomes 1500 ms. The cast to
            // long drops any part of a millisecond.
            return format.format(new Date((long) (Double.parseDouble(seconds) * 1000)));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
