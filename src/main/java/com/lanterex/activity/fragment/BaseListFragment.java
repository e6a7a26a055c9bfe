/*
 * Base for pull-to-refresh news list fragments. It reads channel arguments, inflates the list
 * layout, picks an adapter and a pull mode, and sends refresh events to three controllers that
 * subclasses supply. On creation it runs these steps in order: the subclass builds its view, the
 * list is wired, any controller still null is filled, cached file data is loaded when pDir is set,
 * and an automatic refresh is posted. Pull-down and setRefreshing both lead to getRefreshData plus
 * webController, and pull-up leads to getMoreData plus moreController. A scroll listener stops the
 * shared video player when the playing row leaves the visible range.
 */
package com.lanterex.activity.fragment;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.adapter.NewsSingleItemAdapter;
import com.lanterex.activity.controller.BaseListController;
import com.lanterex.activity.widget.SearchView;
import com.lanterex.base.App;
import com.lanterex.gesture.HeaderListViewHelper;
import com.lanterex.manager.MediaProgressManager;
import com.lanterex.manager.StyleManager;
import com.lanterex.manager.SystemManager;
import com.lanterex.manager.VideoViewManager;
import com.lanterex.manager.channel.ChannelDataUtils;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.pdframework.util.TimeUtils;
import com.lanterex.pdframework.util.ToastUtils;
import com.lanterex.pulltorefresh.library.PullToRefreshBase;
import com.lanterex.pulltorefresh.library.PullToRefreshListView;
import com.lanterex.utils.ImageUtils;
import com.lanterex.utils.MLog;

import java.util.Map;

/**
 * ListView基类
 * <p>
 * 包含了：下拉上拉逻辑、自动刷新逻辑
 */
public abstract class BaseListFragment extends BaseFragment {

    /*
     * 整个列表
     */
    protected PullToRefreshListView listView;
    /**
     * 默认的适配器
     */
    protected NewsSingleItemAdapter defaultAdapter;
    /*
     * 列表适配器
     */
    protected BaseAdapter adapter;
    /**
     * 加载的view
     */
    protected View parent;
    /**
     * Inflated in init and styled there and in OnStyleChange; this class never adds it to the
     * list, and callers reach it through getFooter_layout.
     */
    private View footer_layout;
    /**
     * Taken from listView in init, so it is null until onCreateView has run.
     */
    protected ImageView emptyImg;
    protected ImageView img_unsub;
    /**
     * 加载更多的textview
     */
    protected TextView footer_layout_text;
    /**
     * 自动加载更多的最大次数
     */
    private static final int AUTO_LOAD_MORE_TIMES = 1000;
    /**
     * 从文件加载文章列表的controller
     */
    protected BaseListController fileController;
    /**
     * 获取最新文章接口的controller
     */
    protected BaseListController webController;
    /**
     * 获取更多文章接口的controller
     */
    protected BaseListController moreController;
    /**
     * setRefreshing调用时设置，下拉刷新回调中处理后变为false
     */
    private boolean loadDataWhileUsingSetRefreshing = false;
    /**
     * Only stored and returned through isLocal and setLocal; nothing else in this class reads it.
     */
    private boolean isLocal = false;
    /**
     * 所属的activity
     */

    protected Activity mActivity;


    /**
     * Created only when categoryid is "3" and null otherwise, which is why onResume, onPause and
     * OnStyleChange check it before use.
     */
    private SearchView searchView;

    /**
     * 手动触发下拉列表的刷新事件
     *
     * @param loadData true 为加载网络数据
     */
    public void setRefreshing(boolean loadData) {
        // The flag is set before the list is asked to refresh; mRefreshListener checks it before
        // the header state, then clears it.
        loadDataWhileUsingSetRefreshing = loadData;
        listView.setRefreshing();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // init later uses mActivity as the context for inflating the footer, so the attach step
        // must come before onCreateView, which the fragment lifecycle ensures.
        mActivity = activity;
        mActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    /**
     * 获取到当前fragment所属的activity
     *
     * @return 当前activity
     */
    public Activity getMActivity() {
        return mActivity;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchView != null) {
            searchView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (searchView != null) {
            searchView.onPause();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // All arguments are read before init, because init picks the header, pull mode and preload
        // count from categoryid, categorytype and itemId. getArguments() must not be null here.
        pDir = getArguments().getString("pDir");
        key = getArguments().getString("key");
        itemId = getArguments().getString("itemId");


        eName = getArguments().getString("eName");
        name = getArguments().getString("name");
        categoryid = getArguments().getString("categoryid");
        categorytype = getArguments().getString("categorytype");
        systype = getArguments().getString("systype");
        sinceid = getArguments().getString("sinceid");
        // categoryid is forced to be non-null, so the scroll listener's categoryid.equals(...)
        // call never has a null receiver.
        if (CheckUtils.isEmptyStr(categoryid)) {
            categoryid = "";
        }
        parent = inflater.inflate(R.layout.news_content, container, false);
        // onShowView runs before init and configController, so a subclass can assign its own
        // controllers here and configController will keep them.
        onShowView(inflater, container, savedInstanceState);

        init();

        configController();

        // Cached data is read only when a local directory name was passed; without one the list
        // relies on the network refresh posted below.
        if (CheckUtils.isNoEmptyStr(pDir)) {
            getFileData();
            if (fileController != null) {
                fileController.getData();
            }
        }
        // Posted to the main thread's queue, so the first automatic refresh runs after
        // onCreateView has returned the view, not while it is being built.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                refreshData(true);
            }
        });
        MLog.i("BaseListFragment onCreate cid=" + categoryid);
        return parent;
    }

    /**
     * 自动刷新：有本地目录时只在超过刷新间隔后刷新，否则直接请求网络数据
     *
     * @param showRefreshHeader 未使用
     */

    public void refreshData(boolean showRefreshHeader) {
        // With a local directory, the network is asked only once the stored update time for key is
        // past the interval. Without one, every call fetches.
        if (CheckUtils.isNoEmptyStr(pDir)) {
            boolean isOverDeadline = isOverDeadline();
            if (isOverDeadline) {
                // 超时后自动刷新。
                getRefreshData();
                if (webController != null) {
                    webController.getData();
                }
            }
        } else {
            if (webController != null) {
                webController.getData();
            }
        }
    }

    /**
     * 配置尚未设置的各个controller
     */
    private void configController() {
        if (webController == null) {
            // Each controller is filled only when null, so a controller set earlier by the
            // subclass is never replaced.
            webController = configRefreshController();
        }
        if (fileController == null) {
            fileController = configFileController();
        }
        if (moreController == null) {
            moreController = configMoreController();
        }
    }

    /**
     * 判断是否超时 检查时间
     *
     * @return true 超时 false 没有超时
     */
    private boolean isOverDeadline() {

        return CommonUtils.isTimeOut(getLastUpdateTime(), "ten_second");

    }

    /**
     * 获取上次的更新时间
     *
     * @return 时间
     */
    private long getLastUpdateTime() {
        Map<String, Long> map = SystemManager.getInstance().getNewsInterval();
        long time = 0L;
        // A key with no stored time gives 0, so the last update is taken to be the epoch.
        if (map.get(key) != null) {
            time = map.get(key).longValue();
        }
        return time;
    }

    /**
     * 初始化列表及其监听
     */
    private void init() {

        // listView, and through it emptyImg and img_unsub, exist only after this line; any earlier
        // call that needs them finds null.
        listView = (PullToRefreshListView) parent.findViewById(R.id.listView);
        footer_layout = LayoutInflater.from(mActivity).inflate(R.layout.footer_news_list, null);
        footer_layout_text = (TextView) footer_layout.findViewById(R.id.footer_layout_text);

        img_unsub = listView.getImg_unsub();

        emptyImg = listView.getEmptyImg();
        // Only categoryid "3" gets the search header, and it is handed to HeaderListViewHelper
        // together with the list right after being added.
        if ("3".equals(categoryid)) {
            searchView = new SearchView(getActivity());
            listView.getListView().addHeaderView(searchView);
            HeaderListViewHelper helper = new HeaderListViewHelper(searchView, listView);
            helper.addHelper();
        }

        // 选择适当的adapter 预留给 继承基类的fragment
        adapter = configAdapter();
        // When configAdapter returns null, NewsSingleItemAdapter is used instead, and getAdapter
        // later returns whichever of the two was set.
        if (adapter == null) {
            defaultAdapter = new NewsSingleItemAdapter(getActivity(), listView, this);
            listView.setAdapter(defaultAdapter);
        } else {
            listView.setAdapter(adapter);
        }

        // 设置上下拉还是只下拉
        if ("subject".equals(categorytype) && CheckUtils.isNoEmptyStr(itemId)) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        // 设置预加载的个数
        if ("7".equals(categoryid) || "8".equals(categoryid)) {
            listView.setPreLoadCount(2);
        } else if ("6".equals(categoryid)) {
            listView.setPreLoadCount(1);
        } else {
            listView.setPreLoadCount(4);
        }
        // The header starts with the creation time as its last refresh, and onRefresh moves that
        // time forward on each pull.
        listView.getLoadingLayoutProxy().setLastRefreshingTime(System.currentTimeMillis());
        listView.getLoadingLayoutProxy().setPullLabel("下拉刷新...");
        listView.getLoadingLayoutProxy().setReleaseLabel("松手马上刷新...");
        listView.getLoadingLayoutProxy().setRefreshingLabel("正在加载数据...");

        StyleManager.getInstance().setItemBackground(footer_layout);
        StyleManager.getInstance().setListFooterTextColor(footer_layout_text);
        listView.setOnRefreshListener(mRefreshListener);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                MLog.s("BaseTypeVideo4Template:onScroll");
                MLog.s("BaseTypeVideo4Template:categoryid" + categoryid);
                String currentTagId = ChannelDataUtils.getInstance().getCurrentTagId();
                MLog.s("BaseTypeVideo4Template:currenttagId" + currentTagId);
                // 正在播放的视频滚出可见区域时停止播放
                if (categoryid.equals(currentTagId)) {
                    if ("3".equals(categoryid)) {
                        // The video stops when its index is more than two positions above
                        // firstVisibleItem, or at or after the last visible position. For example,
                        // with first visible 10, index 7 stops and 8 keeps playing; with last
                        // visible 15, index 15 stops.
                        if (VideoViewManager.getInstance().currentIndex < firstVisibleItem - 2 || VideoViewManager.getInstance().currentIndex >= listView.getListView().getLastVisiblePosition()) {
                            VideoViewManager.getInstance().stop();
                            MLog.s("BaseTypeVideo4Template:onScroll::stop");
                        }
                    } else {
                        // The margin here is one position less: with first visible 10, index 8
                        // stops and index 9 keeps playing.
                        if (VideoViewManager.getInstance().currentIndex < firstVisibleItem - 1 || VideoViewManager.getInstance().currentIndex >= listView.getListView().getLastVisiblePosition()) {
                            MLog.s("BaseTypeVideo4Template:onScroll:else:stop");
                            VideoViewManager.getInstance().stop();
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置订阅按钮的显示隐藏
     *
     * @param v 可见性
     */
    public void setImg_unsubVisibility(int v) {
        // Has no effect before onCreateView has created listView.
        if (listView != null) {
            listView.setSubVisibility(v);
        }
    }

    protected PullToRefreshBase.OnRefreshListener<ListView> mRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
            // Every pull, up or down, first stops the playing media, even when the device is
            // offline.
            MediaProgressManager.getInstance().stopVideo();
            TimeUtils.formatCommentTime(System.currentTimeMillis());
            refreshView.getLoadingLayoutProxy().setLastRefreshingTime(System.currentTimeMillis());
            // When offline, nothing is requested, the spinner is closed after 200 ms, and
            // loadDataWhileUsingSetRefreshing keeps its value for the next pull.
            if (CommonUtils.isNetworkConnected(App.getInstance()) == false) {
                ToastUtils.show(App.getInstance(), "网络不给力!");
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 200);
            } else {
                // A refresh started by setRefreshing is checked before the header state, so it
                // fetches new data whichever end the list reports as shown.
                if (loadDataWhileUsingSetRefreshing) {
                    loadDataWhileUsingSetRefreshing = false;
                    // refreshFlag blocks repeat fetches. It is cleared here and never set back in
                    // this class, so a later pull fetches only after other code sets it to true
                    // again.
                    if (refreshFlag) {
                        refreshFlag = false;
                        // A fresh list restarts the load-more count and turns automatic load-more
                        // back on.
                        listView.addMoreTimes = 0;
                        listView.setAutoAddMore(true);
                        getRefreshData();
                        if (webController != null) {
                            webController.getData();
                        }
                    }
                } else if (listView.isHeaderShown()) {
                    MLog.i("AAA 下拉刷新");

                    if (refreshFlag) {
                        refreshFlag = false;
                        listView.addMoreTimes = 0;
                        listView.setAutoAddMore(true);
                        getRefreshData();
                        if (webController != null) {
                            webController.getData();
                        }
                    }
                } else if (listView.isFooterShown()) {
                    // Each pull-up is counted, and on the 1000th automatic load-more is turned off
                    // until the next pull-down refresh resets the count.
                    listView.addMoreTimes++;
                    if (listView.addMoreTimes >= AUTO_LOAD_MORE_TIMES) {
                        listView.setAutoAddMore(false);
                    }
                    MLog.i("Footer shown!!!" + "+tagId=" + categoryid);

                    getMoreData();
                    if (moreController != null) {
                        moreController.getData();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // The empty-state image is released before the superclass tears down the view.
        if (listView != null) {
            ImageUtils.releaseImage(listView.getEmptyImg());
        }
        super.onDestroyView();
    }


    /**
     * 获取最新数据，下拉刷新和自动刷新时调用
     */
    public abstract void getRefreshData();

    /**
     * 获取更多数据，用于上拉的加载更多
     */
    public abstract void getMoreData();

    /**
     * 读取本地文件获取数据
     */
    public abstract void getFileData();


    /**
     * 加载配置过的 adapter，返回null 代表使用默认的adapter
     *
     * @return 自定义的adapter
     */
    public abstract BaseAdapter configAdapter();

    /**
     * 继承后实现，配置本地文件的获取数据的fileController
     *
     * @return
     */
    public abstract BaseListController configFileController();

    /**
     * 继承后实现，配置获取更多数据接口的moreController
     *
     * @return
     */
    public abstract BaseListController configMoreController();

    /**
     * 继承后实现，配置获取更新数据接口的refreshController
     *
     * @return
     */
    public abstract BaseListController configRefreshController();

    /**
     * 取出第page页（每页4个）的id，用逗号连接
     *
     * @param classIds
     * @param page
     * @return
     */
    public String inClassIds(String[] classIds, int page) {
        // Returns the 0-based page of four ids, joined by commas. With ten ids, page 1 gives items
        // 4 to 7, page 2 gives items 8 and 9, and page 3, a null array or an empty array gives an
        // empty string.
        String ids = "";
        if ((classIds == null) || (classIds.length < 1)) {
            return ids;
        }
        int size = classIds.length;
        int temp = (page + 1) * 4;
        if (temp < size) {
            size = temp;
        }
        StringBuilder builder = new StringBuilder();

        for (int i = temp - 4; i < size; i++) {
            builder.append(classIds[i]).append(",");
        }

        ids = builder.toString();
        if (!CheckUtils.isEmptyStr(ids)) {
            // Drops the trailing comma that the loop leaves after the last id.
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * 设置换肤
     */
    @Override
    public void OnStyleChange() {
        // The search header is restyled only for categoryid "3", while the footer background is
        // restyled every time.
        if ("3".equals(categoryid)) {
            if (searchView != null) {
                searchView.setStyle();
            }
        }
        StyleManager.getInstance().setItemBackground(footer_layout);

    }

    /**
     * listview设计样式
     */
    public void setListview() {
        // Does nothing before onCreateView has created listView.
        if (listView != null) {

            StyleManager.getInstance().setListFooterTextColor(footer_layout_text);
            StyleManager.getInstance().setBackgound(listView);
            listView.setStyle();
        }

    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public void changeLocalStyle() {
    }


    public abstract void onShowView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    @Override
    public BaseAdapter getAdapter() {
        // Returns the subclass adapter if configAdapter supplied one, otherwise the default one.
        // Both are null before onCreateView.
        return adapter != null ? adapter : defaultAdapter;
    }

    @Override
    public PullToRefreshListView getListView() {
        return listView;
    }

    public BaseListController getWebController() {
        return webController;
    }


    public BaseListController getFileController() {
        return fileController;
    }


    public BaseListController getMoreController() {
        return moreController;
    }


    public View getFooter_layout() {
        return footer_layout;
    }
}
