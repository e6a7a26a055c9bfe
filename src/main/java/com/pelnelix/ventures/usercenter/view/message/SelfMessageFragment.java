/*
 * Shows a paged list of SelfMessageData items in a pull-to-refresh RecyclerView, fetched with
 * getRemindList ten at a time for the stored user's member id. initView wires the refresh layout
 * and adapter and triggers the first load, and initData performs each request. On success,
 * initData adds the parsed items to mDatas and passes that list to the adapter. pageIndex and
 * mTotalPage are shared between the refresh/load-more listener and the response handler, and the
 * handler advances pageIndex only after a page arrives. A ReadedEventForFragment of type 0 sets a
 * row's status to 1 at the given position.
 */
package com.pelnelix.ventures.usercenter.view.message;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMThemeManager;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.event.ReadedEventForFragment;
import com.pelnelix.ventures.usercenter.server.bean.SelfMessageData;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.widget.toast.TMToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class SelfMessageFragment extends TMFragment implements View.OnClickListener {

    /**
     * Loaded from shared preferences in onCreateView; its member id is sent with every page
     * request.
     */
    private TMUser tmUser;
    private SmartRefreshLayout mSwipe;
    /**
     * The next page to request, starting at 1; refresh resets it to 1, and only a successful
     * response increments it, so a failed request leaves the same page to be asked for again.
     */
    private int pageIndex = 1;
    /**
     * The page count from the last successful response; it is zero until the first one arrives.
     */
    private int mTotalPage;
    private SelfMessageAdapter mListAdapter;
    /**
     * Rows gathered across all loaded pages; only a successful page-1 response clears them.
     */
    private final List<SelfMessageData> mDatas = new ArrayList<>();

    public static Fragment newInstance(Bundle params) {
        final Fragment fragment = new SelfMessageFragment();
        fragment.setArguments(params);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_system_message, container, false);
        // The guard avoids a second registration when the view is recreated, because the fragment
        // stays registered until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        tmUser = TMSharedPUtil.getTMUser(requireActivity());
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        mSwipe = view.findViewById(R.id.refreshLayout);
        mSwipe.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: once total_page 3 has been received and pages 1 to 3 have loaded,
                // pageIndex is 4, so 4 > 3 ends loading without a request; before any response
                // mTotalPage is 0 and pageIndex is 1, so loading also stops.
                if (pageIndex > mTotalPage) {  //加载更多
                    mSwipe.finishLoadMore();
                    Log.i("whlaaa", "onLoadMore: 加载更多");
                } else {
                    initData();
                }
            }

            // Refresh restarts at page 1, and the old rows stay on screen until the page-1
            // response clears them.
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新
                pageIndex = 1;
                initData();
            }
        });

        RecyclerView systemMessageRecycleView = view.findViewById(R.id.systemMessageRecycleView);
        systemMessageRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListAdapter = new SelfMessageAdapter(getActivity());

        systemMessageRecycleView.setHasFixedSize(true);
        systemMessageRecycleView.setNestedScrollingEnabled(false);
        systemMessageRecycleView.setAdapter(mListAdapter);

        // The first load runs as soon as the view is built, with pageIndex 1.
        initData();

    }

    private void initData() {
        // Requests page pageIndex with a page size of 10; the success, error and cancel handlers
        // each end both the refresh and the load-more animation.
        TMLoginedUserAjaxModelImpl.getInstance(getActivity()).getRemindList(pageIndex, 10, tmUser.getMember_id(), new RxStringCallback() {
            @Override
            public void onNext(@NotNull Object tag, @org.jetbrains.annotations.Nullable String response) {
                // Both finish calls run on every response, so whichever gesture started the
                // request stops spinning.
                mSwipe.finishRefresh();
                mSwipe.finishLoadMore();
                Log.d(TAG, "getRemindList: " + response);
                Gson gson = new Gson();
                // A null or empty response parses to null and falls through to the network-error
                // toast.
                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    // Code 200 carries data, code 501 clears the stored login, and any other code
                    // shows the server's msg text.
                    if (200 == code) {
                        JsonObject data = jsonObject.get("data").getAsJsonObject();
                        if (data != null && data.has("total_page") && data.has("list")) {
                            mTotalPage = data.get("total_page").getAsInt();
                            // The list is cleared here, only after a page-1 response succeeds, so
                            // a refresh replaces the rows instead of appending to them.
                            if (pageIndex == 1) mDatas.clear(); //下拉刷新清空数据
                            // Advancing here is what makes the next load-more request fetch the
                            // following page; for example, a successful page 2 leaves pageIndex at
                            // 3.
                            pageIndex++;
                            JsonArray jsonArray = data.get("list").getAsJsonArray();
                            if (jsonArray != null) {
                                for (JsonElement jsonElement : jsonArray) {
                                    SelfMessageData message = gson.fromJson(jsonElement, SelfMessageData.class);
                                    mDatas.add(message);
                                }
                                // The whole accumulated mDatas is passed on every page, so the
                                // adapter ends up holding all the rows loaded so far.
                                mListAdapter.setData(mDatas);
                                mListAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (501 == code) {
                        TMToast.show("用户信息过期，请重新登录");
                        // Drops the stored user and posts ModifyMemberSuccessEvent on the default
                        // bus so that other subscribers learn the login was cleared.
                        TMSharedPUtil.clearTMUser(getActivity());  //清除sp中的用户信息
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent()); //清除整个app中的用户信息
                    } else {
                        TMToast.show(jsonObject.get("msg").getAsString());
                    }
                } else {
                    TMToast.show("网络错误");
                }
            }

            @Override
            public void onError(@NotNull Object tag, @org.jetbrains.annotations.Nullable Throwable e) {
                // Errors and cancellations leave pageIndex unchanged, so the next gesture asks for
                // the same page again.
                mSwipe.finishRefresh();
                mSwipe.finishLoadMore();
                TMToast.show("网络错误");
            }

            @Override
            public void onCancel(@NotNull Object tag, @org.jetbrains.annotations.Nullable Throwable e) {
                mSwipe.finishRefresh();
                mSwipe.finishLoadMore();
                TMToast.show("请求取消");
            }
        });
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isAdded()) {
            // Picks NIGHT when the stored night flag is set and DAY otherwise, each time the
            // fragment starts, before onThemeChanged runs.
            TMThemeManager.setThemeMode(TMSharedPUtil.getTMNight(getActivity()) ? TMThemeManager.ThemeMode.NIGHT : TMThemeManager.ThemeMode.DAY);
            onThemeChanged();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册事件
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }

    /**
     * 监听eventbus
     *
     * @param readedEventForFragment
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setReadedEvent(ReadedEventForFragment readedEventForFragment) {
        // Only type 0 is handled; type 1 events, such as those posted by SystemMessageAdapter, are
        // ignored here.
        switch (readedEventForFragment.getEventType()) {
            case 0:
                // Sets status 1 on the row at that position in the adapter's data, then rebinds
                // just that row.
                mListAdapter.getData().get(readedEventForFragment.getPosition()).setStatus(1);
                mListAdapter.notifyItemChanged(readedEventForFragment.getPosition());
                break;
        }
    }
}
