/*
 * Shows the news list for one area of a topic and pages through it with a pull-up gesture.
 * onCreate reads the topic id, area id and title from the launching intent, creates the presenter
 * and asks it for the first page, then builds the list. The presenter answers through onFetchData,
 * which replaces the adapter's rows, and onFetchMoreData, which appends them. Pulling past the
 * last row asks for the next page, using the adapter's max id as the cursor. When a result says no
 * more data follows, the shared footer view is attached and the load-more view hidden.
 */
package com.lanterex.activity.ui.subject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.adapter.NewsSingleItemAdapter;
import com.lanterex.activity.ui.MActivity;
import com.lanterex.entry.NewsGroup;
import com.lanterex.entry.Result;
import com.lanterex.manager.StyleManager;
import com.lanterex.manager.datacounts.DataCountsUtils;
import com.lanterex.pulltorefresh.library.PullToRefreshBase;
import com.lanterex.pulltorefresh.library.PullToRefreshListView;
import com.lanterex.utils.EnityUtils;

import java.util.ArrayList;
import java.util.List;

public class SubjectAreaActivity extends MActivity implements SubjectAreaImpl {

    private SubjectAreaPresenter subjectAreaPresenter;
    public static final String KEY_TOPIC_ID = "topicid";//键，专题id
    public static final String KEY_AREA_ID = "areaid";//键，选区id
    public static final String KEY_AREA_TITLE = "title";//键，选区名称
    /**
     * 专题id
     */
    private String topicId;
    /**
     * 选区id
     */
    private String areaid;
    /**
     * 选区名
     */
    private String title;
    /**
     * Set in init to pull only from the end, so a refresh here always means loading the next page,
     * never reloading the first.
     */
    private PullToRefreshListView listView;
    /**
     * 适配器
     */
    private NewsSingleItemAdapter adapter;
    /**
     * Inflated once in init and reused, so the same instance can be removed and re-added as the
     * has-more state changes.
     */
    private View footer_layout;
    private String maxId;


    /**
     * 上拉加载更多
     */
    PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        public void onRefresh(PullToRefreshBase refreshView) {
            // Guards against refreshes not started from the bottom end; only a shown footer
            // triggers paging.
            if (listView.isFooterShown()) {
                // The cursor comes from the adapter's current rows, not from the unused maxId
                // field, so it moves forward after each appended page.
                subjectAreaPresenter.getMoreData(topicId, areaid, adapter.getMaxId());
            }
        }
    };

    /**
     * 初始化数据
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicId = getIntent().getStringExtra(KEY_TOPIC_ID);
        areaid = getIntent().getStringExtra(KEY_AREA_ID);
        title = getIntent().getStringExtra(KEY_AREA_TITLE);
        subjectAreaPresenter = new SubjectAreaPresenter(this);
        subjectAreaPresenter.getData(topicId, areaid);
        setTitle(title + "");
        hideNextBtn();
        init();
        setListener();
    }

    /**
     * init
     */
    private void init() {
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // PULL_FROM_END disables pull-down, so the first page is loaded only once, from onCreate.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(onRefreshListener);
        adapter = new NewsSingleItemAdapter(this);
        listView.setAdapter(adapter);
        footer_layout = LayoutInflater.from(this).inflate(R.layout.footer_news_list, null);
        StyleManager.getInstance().setItemBackground(footer_layout);
        StyleManager.getInstance().setListFooterTextColor((TextView) footer_layout.findViewById(R.id.footer_layout_text));
    }

    private void setListener() {

    }

    @Override
    protected void next() {

    }


    @Override
    protected View getCenterView() {
        View view = LayoutInflater.from(this).inflate(R.layout.subject_area, null);
        return view;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }


    /**
     * 统计当前页面展现出的新闻
     */
    private void getNormalDataCount() {
        List<String> articleIdsWithType = EnityUtils.formatArticleIds(adapter.getNewsGroups(), listView.getListView().getFirstVisiblePosition(), 9);
        DataCountsUtils.getInstance().startFromWeb(articleIdsWithType);
    }

    @Override
    protected View getBottomView() {
        return null;
    }

    /**
     * 首次获取数据
     *
     * @param newsGroupResult List<NewsGroup>
     * @param result          Result
     */
    @Override
    public void onFetchData(List<NewsGroup> newsGroupResult, Result result) {
        // Ends the refresh spinner before checking the data, so a pull-up that fails with a null
        // list still stops spinning.
        listView.onRefreshComplete();
        // The presenter forwards a first-page result only when its list is non-null, so this
        // branch is reached only by other callers.
        if (newsGroupResult == null) {

        } else {
            boolean isHasMoreData = result.isHasMoreData();
            // With no more data, the footer is removed before being added so repeated results
            // never stack two copies of it.
            if (!isHasMoreData) {
                listView.hideAddMoreView();
                listView.getListView().removeFooterView(footer_layout);
                listView.getListView().addFooterView(footer_layout);
            } else {
                listView.getListView().removeFooterView(footer_layout);
            }
            // The cast needs the list to be an ArrayList; any other List implementation throws
            // ClassCastException here.
            adapter.setNewsGroups((ArrayList<NewsGroup>) newsGroupResult);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取更多数据
     *
     * @param newsGroupResult List<NewsGroup>
     * @param result          Result
     */
    @Override
    public void onFetchMoreData(List<NewsGroup> newsGroupResult, Result result) {
        listView.onRefreshComplete();
        // A failed page arrives here as null, so nothing is appended and the has-more state stays
        // as the last page left it.
        if (newsGroupResult == null) {

        } else {
            boolean isHasMoreData = result.isHasMoreData();
            if (!isHasMoreData) {
                listView.hideAddMoreView();
                listView.getListView().removeFooterView(footer_layout);
                listView.getListView().addFooterView(footer_layout);
            } else {
                listView.getListView().removeFooterView(footer_layout);
            }
            // Appends rather than replaces, so rows from earlier pages stay in order above the new
            // ones.
            adapter.addMoreData((ArrayList<NewsGroup>) newsGroupResult);
            adapter.notifyDataSetChanged();
        }
    }
}
