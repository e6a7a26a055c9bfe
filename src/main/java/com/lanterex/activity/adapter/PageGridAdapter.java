/*
 * Fills the e-paper picker grid from maps that are read through a key array set by the caller. The
 * caller sets the items, keys, flag, selected position and DownloadAction; none of these setters
 * calls notifyDataSetChanged, so a change shows only once the grid is refreshed. getView reads the
 * label through value() and marks the selected cell. With flag 1 and at least three keys it also
 * shows a download button: isDownloading and the "100" check set its state, and a tap passes the
 * position and the date from toDashDate to the action.
 */
package com.lanterex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.manager.StyleManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.CommonUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数字报版面/往期选择: the cells of the e-paper's picker. Flag 0 lists the pages of the issue, flag 1
 * the past issues. Each item is a map read through keys: keys[0] is the label; for an issue
 * keys[1] is its download progress ("100" = all, "-100" = stopped by the network) and keys[2] its
 * date (yyyyMMdd), which the download button hands to the DownloadAction as yyyy-MM-dd. The cell of
 * the selected page id is marked.
 */
public class PageGridAdapter extends BaseAdapter {

    /**
     * Starts the download of the issue at position p of date (yyyy-MM-dd).
     */
    public interface DownloadAction {
        void startDownLoad(int p, String date);
    }

    private Context context;
    private LayoutInflater inflater;
    private List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
    /**
     * An empty array makes value() return null for every index until setKeys is called.
     */
    private String[] keys = new String[0];
    private int flag;
    /**
     * getView compares this with the cell's position; -1 matches no position, so no cell is marked
     * until it is set.
     */
    private int selectedPageId = -1;
    private DownloadAction action;

    public PageGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setAction(DownloadAction action) {
        this.action = action;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setItems(List<HashMap<String, String>> items) {
        this.items = items == null ? new ArrayList<HashMap<String, String>>() : items;
    }

    public List<HashMap<String, String>> getItems() {
        return items;
    }

    public void setKeys(String[] keys) {
        this.keys = keys == null ? new String[0] : keys;
    }

    public void setSelectedPageId(int selectedPageId) {
        this.selectedPageId = selectedPageId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null when keyIndex lies past the key array, and otherwise the map's value under that
     * key, which is also null when the map lacks the key. For example, with keys {"name"},
     * value(p, 1) is null.
     */
    private String value(int position, int keyIndex) {
        if (keyIndex >= keys.length) {
            return null;
        }
        return getItem(position).get(keys[keyIndex]);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.paper_page_grid_item, parent, false);
        }
        View bg = convertView.findViewById(R.id.page_grid_bg);
        TextView text = convertView.findViewById(R.id.page_grid_text);
        TextView download = convertView.findViewById(R.id.page_grid_download);
        boolean night = StyleManager.getInstance().isNightMode();

        text.setText(value(position, 0));
        // The unselected branch resets the background and text colour, so a recycled cell that was
        // once selected does not keep the marked colours.
        if (position == selectedPageId) {
            bg.setBackgroundColor(context.getResources()
                    .getColor(night ? R.color.paper_grid_selected_bg_night : R.color.paper_grid_selected_bg));
            text.setTextColor(context.getResources().getColor(night ? R.color.night_red_p : R.color.paper_pdf_select_text_color));
        } else {
            StyleManager.getInstance().setItemBackground(bg);
            text.setTextColor(context.getResources()
                    .getColor(night ? R.color.night_paper_tab_blue : R.color.paper_history_text_color));
        }

        // keys.length > 2 makes sure value(position, 2) has a key to read. In flag 0, or with
        // fewer keys, the button is hidden and its listener cleared.
        if (flag == 1 && keys.length > 2) {
            String progress = value(position, 1);
            final String date = value(position, 2);
            download.setVisibility(View.VISIBLE);
            // A progress of "100" shows the button as done. A value from 1 to 99 shows it as
            // running. Anything else, such as null, "0", "-100" or text, leaves the button enabled
            // so the download can start again.
            if ("100".equals(progress)) {
                download.setText(R.string.paper_grid_downloaded);
                download.setEnabled(false);
                // Clearing the listener drops one left on a recycled cell that last showed an
                // issue still to download, together with that issue's position and date.
                download.setOnClickListener(null);
            } else if (isDownloading(progress)) {
                download.setText(R.string.paper_grid_downloading);
                download.setEnabled(false);
                download.setOnClickListener(null);
            } else {
                download.setText(R.string.paper_grid_download);
                download.setEnabled(true);
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        // A tap does nothing when no action is set or when the issue has no date;
                        // date is captured per cell, so the tap uses this cell's value.
                        if (action != null && CheckUtils.isNoEmptyStr(date)) {
                            action.startDownLoad(position, toDashDate(date));
                        }
                    }
                });
            }
        } else {
            download.setVisibility(View.GONE);
            download.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * A progress between the start (1) and the end (100) of a download.
     */
    private static boolean isDownloading(String progress) {
        if (CheckUtils.isEmptyStr(progress)) {
            return false;
        }
        try {
            // "50" gives true. "100" and "-100" fail the range check, and text that is not a
            // number ends in NumberFormatException and gives false.
            int p = Integer.parseInt(progress);
            return p > 0 && p < 100;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * yyyyMMdd as yyyy-MM-dd; any other form as it is.
     */
    private static String toDashDate(String date) {
        // Only exactly eight digits are reformatted from yyyyMMdd to yyyy-MM-dd; a value that
        // already has dashes, or any other form, is returned unchanged.
        if (date.matches("\\d{8}")) {
            return CommonUtils.getFormatDate(date, "yyyyMMdd", "yyyy-MM-dd");
        }
        return date;
    }
}
