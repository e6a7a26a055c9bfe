package com.lanterex.activity.act;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lanterex.activity.R;
import com.lanterex.activity.adapter.PageGridAdapter;
import com.lanterex.activity.adapter.PaperListMergeAdapter;
import com.lanterex.activity.fragment.PaperFragment;
import com.lanterex.activity.widget.VerticalViewPager;
import com.lanterex.base.App;
import com.lanterex.manager.StyleManager;
import com.lanterex.pdframework.util.DeviceParameter;
import com.lanterex.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;

/**
 * 数字报页面: the views of one paper's screen (paper_layout) and what they share with the paper
 * controllers: the page pictures in a vertical pager (pdf mode), the article list (list mode),
 * the bottom tabs, and the picker dialog whose grid lists the pages or the past issues. Its
 * handler gets the progress of an issue's download (what = progress, arg1 = the position)
 * and shows it in the picker.
 */
public class PaperFragmentAct {
    private PaperFragment fragment;
    private FragmentActivity context;

    private TextView selectNum, listView, historyView;
    private View paper_tab, newsLayout, imgLayout;
    private View paper_line1, paper_line2, paper_h_line;
    private RelativeLayout paper_tab_lay, btnList, btnHistory, btnPage;
    private PullToRefreshListView mListView;
    private VerticalViewPager verticalPager;
    private PaperListMergeAdapter adapter;

    private Dialog dlg;
    private LinearLayout dlgLayout;
    private View dlgMark;
    private GridView gridView;
    private PageGridAdapter gAdapter;

    private int[] metrics;
    private String lastDate;
    private Handler handler;

    public PaperFragmentAct(PaperFragment fragment, View view, String paperType) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        metrics = new int[]{DeviceParameter.getIntScreenWidth(context), DeviceParameter.getScreenHeight(context)};

        selectNum = view.findViewById(R.id.paper_select_num);
        listView = view.findViewById(R.id.paper_list_text);
        historyView = view.findViewById(R.id.paper_history_text);
        paper_tab = view.findViewById(R.id.paper_tab);
        newsLayout = view.findViewById(R.id.paper_news_layout);
        imgLayout = view.findViewById(R.id.paper_img_layout);
        paper_line1 = view.findViewById(R.id.paper_line1);
        paper_line2 = view.findViewById(R.id.paper_line2);
        paper_h_line = view.findViewById(R.id.paper_h_line);
        paper_tab_lay = view.findViewById(R.id.paper_tab_lay);
        btnList = view.findViewById(R.id.paper_tab_list);
        btnHistory = view.findViewById(R.id.paper_tab_history);
        btnPage = view.findViewById(R.id.paper_tab_pdf);
        mListView = view.findViewById(R.id.paper_list_view);
        verticalPager = view.findViewById(R.id.paper_vertical_pager);
        adapter = new PaperListMergeAdapter(context);

        // the mode kept for this paper: 1 the page pictures, 0 the article list
        boolean pdf = App.getInstance().getPaperFlag(paperType) == 1;
        imgLayout.setVisibility(pdf ? View.VISIBLE : View.GONE);
        newsLayout.setVisibility(pdf ? View.GONE : View.VISIBLE);
        btnPage.setSelected(pdf);
        btnList.setSelected(!pdf);
        selectNum.setEnabled(pdf);

        initDialog();
        handler = new DownloadHandler();
        setStyle();
    }

    private void initDialog() {
        dlgLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.paper_page_dialog, null);
        dlgMark = dlgLayout.findViewById(R.id.paper_dlg_mark);
        gridView = dlgLayout.findViewById(R.id.paper_dlg_grid);
        gAdapter = new PageGridAdapter(context);
        dlg = new Dialog(context, R.style.dm_alert_dialog);
        dlg.setContentView(dlgLayout);
        dlg.setCanceledOnTouchOutside(true);
        // a sheet along the bottom, above the tabs
        Window window = dlg.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.y = DeviceParameter.dip2px(context, 48);
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Shows an issue's download progress in the past-issue picker; a download stopped by the
     * network (-100) or finished (100) is also told.
     */
    private class DownloadHandler extends Handler {
        DownloadHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            int progress = msg.what;
            int position = msg.arg1;
            if (gAdapter.getFlag() == 1) {
                List<HashMap<String, String>> items = gAdapter.getItems();
                if (position >= 0 && position < items.size()) {
                    items.get(position).put("download", String.valueOf(progress));
                    gAdapter.notifyDataSetChanged();
                }
            }
            if (progress == -100) {
                Toast.makeText(context, R.string.paper_download_no_network, Toast.LENGTH_SHORT).show();
            } else if (progress == 100) {
                Toast.makeText(context, R.string.paper_download_done, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Goes to the page at pageNum of the issue (0 = the first) where the pager has it.
     */
    public void setPageNum(int pageNum) {
        if (verticalPager != null && verticalPager.getAdapter() != null
                && pageNum < verticalPager.getAdapter().getCount()) {
            verticalPager.setCurrentItem(pageNum);
        }
    }

    /**
     * The picker's mark for the pages of the issue.
     */
    public void setImgRed() {
        dlgMark.setBackgroundColor(context.getResources().getColor(R.color.paper_dlg_mark_red));
    }

    /**
     * The picker's mark for the past issues.
     */
    public void setImgGreen() {
        dlgMark.setBackgroundColor(context.getResources().getColor(R.color.paper_dlg_mark_green));
    }

    /**
     * The colours of the tabs, their lines and the picker in the day or night look.
     */
    public void setStyle() {
        StyleManager style = StyleManager.getInstance();
        style.setItemBackground(paper_tab_lay);
        style.setItemDividLine(paper_line1);
        style.setItemDividLine(paper_line2);
        style.setItemDividLine(paper_h_line);
        style.setItemBackground(dlgLayout);
        style.setPaperGridview(gridView);
    }

    public FragmentActivity getContext() {
        return context;
    }

    public PaperFragment getFragment() {
        return fragment;
    }

    /**
     * The screen's width and height in pixels, for the size of the page pictures.
     */
    public int[] getMetrics() {
        return metrics;
    }

    /**
     * The date (yyyy-MM-dd) of the issue the pager shows.
     */
    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public Handler getHandler() {
        return handler;
    }

    public TextView getPageView() {
        return selectNum;
    }

    public TextView getSelectNum() {
        return selectNum;
    }

    public TextView getListView() {
        return listView;
    }

    public TextView getHistoryView() {
        return historyView;
    }

    public View getPaper_tab() {
        return paper_tab;
    }

    public View getNewsLayout() {
        return newsLayout;
    }

    public View getImgLayout() {
        return imgLayout;
    }

    public View getPaper_line1() {
        return paper_line1;
    }

    public View getPaper_line2() {
        return paper_line2;
    }

    public View getPaper_h_line() {
        return paper_h_line;
    }

    public RelativeLayout getPaper_tab_lay() {
        return paper_tab_lay;
    }

    public RelativeLayout getBtnList() {
        return btnList;
    }

    public RelativeLayout getBtnHistory() {
        return btnHistory;
    }

    public RelativeLayout getBtnPage() {
        return btnPage;
    }

    public PullToRefreshListView getmListView() {
        return mListView;
    }

    public VerticalViewPager getVerticalPager() {
        return verticalPager;
    }

    public PaperListMergeAdapter getAdapter() {
        return adapter;
    }

    public Dialog getDlg() {
        return dlg;
    }

    public LinearLayout getDlgLayout() {
        return dlgLayout;
    }

    public GridView getGridView() {
        return gridView;
    }

    public PageGridAdapter getgAdapter() {
        return gAdapter;
    }
}
