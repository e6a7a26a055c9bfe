/*
 * Shows a paged list of UcMessageListData notices in a pull-to-refresh RecyclerView, fetched with
 * getNoticeList ten per page for the stored user. onViewCreated registers for events, loads the
 * user and calls initView, which wires the refresh layout and adapter and sends the first request.
 * initData performs each request and hands the accumulated messageList to the adapter. The
 * load-more listener advances pageIndex before it requests a page, and a page shorter than ten
 * items turns off loading until the next refresh. A ReadedEventForFragment of type 1, posted after
 * SystemMessageAdapter marks a notice read, sets that row's status to 1.
 */
package com.pelnelix.ventures.usercenter.view.message;

import android.content.Context;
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
import com.pelnelix.ventures.usercenter.server.bean.UcMessageListData;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.widget.toast.TMToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class SystemMessageFragment extends TMFragment implements View.OnClickListener {

    /**
     * total_page from the last successful response; load-more compares it with pageIndex to decide
     * whether to send another request, and it is 0 before any response.
     */
    private int sizeTotal;
    private SystemMessageAdapter mListAdapter;
    private TMUser tmUser;
    /**
     * The page to request next; refresh sets it to 1, and the load-more listener increments it
     * before its request.
     */
    private int pageIndex = 1;
    private SmartRefreshLayout mSwipe;
    /**
     * Every row loaded so far, passed to the adapter by reference; only a successful page-1
     * response clears it.
     */
    private final List<UcMessageListData> messageList = new ArrayList<>();
    /**
     * Captured in onViewCreated and reused in onStart and when the stored user is cleared.
     */
    private Context context;

    public static Fragment newInstance(Bundle params) {
        final Fragment fragment = new SystemMessageFragment();
        fragment.setArguments(params);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_system_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = requireContext();
        // The guard stops a second registration when the view is recreated, because unregistering
        // waits until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tmUser = TMSharedPUtil.getTMUser(context);
        initView(view);
    }

    private void initView(View view) {
        mSwipe = view.findViewById(R.id.refreshLayout);
        mSwipe.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with sizeTotal 3 and page 3 loaded, pageIndex 3 is not greater than 3,
                // so it becomes 4 and page 4 is requested, and only the next attempt stops; a
                // failed request still leaves pageIndex advanced.
                if (pageIndex > sizeTotal) {  //加载更多
                    mSwipe.finishLoadMore();
                } else {
                    pageIndex++;
                    initData();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新
                pageIndex = 1;
                // Turns load-more back on after a short page turned it off.
                mSwipe.resetNoMoreData();
                initData();
            }
        });

        RecyclerView systemMessageRecycleView = view.findViewById(R.id.systemMessageRecycleView);

        systemMessageRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mListAdapter = new SystemMessageAdapter(getActivity());

        systemMessageRecycleView.setHasFixedSize(true);
        systemMessageRecycleView.setNestedScrollingEnabled(false);
        systemMessageRecycleView.setAdapter(mListAdapter);

        // The first load uses pageIndex 1.
        initData();

    }

    private void initData() {
        TMLoginedUserAjaxModelImpl.getInstance(getActivity()).getNoticeList(pageIndex, 10, tmUser.getMember_id(), new RxStringCallback() {
            @Override
            public void onNext(@NotNull Object tag, @org.jetbrains.annotations.Nullable String response) {
                mSwipe.finishRefresh();
                mSwipe.finishLoadMore();
                Log.d(TAG, "getNoticeList: " + response);
                final Gson gson = new Gson();
                final JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                // A null or empty response parses to null and ends at the network-error toast.
                if (jsonObject != null && jsonObject.has("code")) {
                    final int code = jsonObject.get("code").getAsInt();
                    if (200 == code) {
                        final JsonObject data = jsonObject.get("data").getAsJsonObject();
                        if (data != null && data.has("total_page") && data.has("list")) {
                            sizeTotal = data.get("total_page").getAsInt();
                            // Refresh results replace the old rows here, once the page-1 data has
                            // arrived.
                            if (pageIndex == 1) messageList.clear();

                            final JsonArray jsonArray = data.get("list").getAsJsonArray();
                            if (jsonArray != null) {
                                for (JsonElement jsonElement : jsonArray) {
                                    final UcMessageListData message = gson.fromJson(jsonElement, UcMessageListData.class);
                                    messageList.add(message);
                                }
                                // The same messageList is passed each time, so the adapter sees
                                // the full accumulated list.
                                mListAdapter.setData(messageList);
                                mListAdapter.notifyDataSetChanged();
                                // Example: a page of 7 items is fewer than the 10 requested, so
                                // the layout stops offering load-more; a full page of 10 leaves it
                                // on, even when it is the last page.
                                if (jsonArray.size() < 10){
                                    mSwipe.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }
                    } else if (501 == code) {
                        TMToast.show("用户信息过期，请重新登录");
                        // Clears the stored user and posts ModifyMemberSuccessEvent so that other
                        // subscribers learn the login was cleared.
                        TMSharedPUtil.clearTMUser(context);  //清除sp中的用户信息
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent()); //清除整个app中的用户信息
                    } else {
                        // Any code other than 200 or 501 shows the msg text the server sent.
                        TMToast.show(jsonObject.get("msg").getAsString());
                    }
                } else {
                    TMToast.show("网络错误");
                }
            }

            @Override
            public void onError(@NotNull Object tag, @org.jetbrains.annotations.Nullable Throwable e) {
                // pageIndex is not rolled back here, so after a failure the next load-more asks
                // for the page after the one that failed.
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
    public void onStart() {
        super.onStart();
        if (isAdded()) {
            // Night mode is read from the stored flag through context each time the fragment
            // starts, before onThemeChanged runs.
            TMThemeManager.setThemeMode(TMSharedPUtil.getTMNight(context) ? TMThemeManager.ThemeMode.NIGHT : TMThemeManager.ThemeMode.DAY);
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
    }

    /**
     * 监听eventbus
     *
     * @param readedEventForFragment
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setReadedEvent(ReadedEventForFragment readedEventForFragment) {
        // Only type 1 is handled, which is the type SystemMessageAdapter posts after a successful
        // mark-read.
        switch (readedEventForFragment.getEventType()) {
            case 1:
                // The position is the one bound when the row was tapped and indexes the adapter's
                // current list, and status 1 makes the row bind with the read colors.
                mListAdapter.getData().get(readedEventForFragment.getPosition()).setStatus(1);
                mListAdapter.notifyItemChanged(readedEventForFragment.getPosition());
                break;
        }
    }
}
