/*
 * Hosts a page for the advanced discover screen that is chosen from a layout reply. onViewCreated
 * registers on EventBus and reads pageID from the arguments. The lazy load, the refresh event and
 * pull-to-refresh each request the layout through the base class. In a good reply, data.type picks
 * a level-one or level-two child for flDiscoverAdvanced, and the shown child is reused when
 * data.id matches its page id. A failed request adds the error page, pads the refresh layout and
 * enables pull-to-refresh as a retry.
 */
package com.quavovik.tm_own_find.view.advanced;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelnelix.ventures.log.TMLog;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.event.RefreshDiscoverAdvancedLayoutEvent;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;
import com.quavovik.tm_own_find.utils.FindUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 从接口返回的数据动态加载显示
 */
public class DiscoverAdvancedEntranceFragment extends DiscoverAdvancedBaseFragment {
    private static final String TAG = "DiscoverAdvancedEntranceFragment";
    private SmartRefreshLayout srlDiscoverParent;
    /**
     * Child page now in flDiscoverAdvanced; null before the first good reply and after it is
     * removed.
     */
    private Fragment currentFragment;
    /**
     * Set while the error page is attached; cleared when a good reply removes it.
     */
    private DiscoverAdvancedErrorFragment errorFragment;
    /**
     * Holds the id read from the arguments; every request from this class sends this field.
     */
    private String pageID = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover_advanced_entrance, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        initView(view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // androidParam wins; param is read only when androidParam is missing or empty. A value
            // like {"pageID":"home"} sets pageID to home.
            String param = bundle.getString("androidParam", "");
            if (TextUtils.isEmpty(param)) {
                param = bundle.getString("param", "");
            }
            if (!TextUtils.isEmpty(param)) {
                JsonObject jsonObject = new Gson().fromJson(param, JsonObject.class);
                if (jsonObject != null) {
                    if (jsonObject.has("pageID")) {
                        pageID = jsonObject.get("pageID").getAsString();
                    }
                }
            }
        }
    }

    @Override
    protected void loadLazyData() {
        getAdvancedLayoutInfo(pageID);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so refresh events stop once the view is
        // gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDiscoverAdvancedLayout(RefreshDiscoverAdvancedLayoutEvent event) {
        getAdvancedLayoutInfo(pageID);
    }

    private void initView(@NonNull View view) {
        srlDiscoverParent = view.findViewById(R.id.srlDiscoverParent);
        // Pull-to-refresh starts off and is turned on only by onLayoutInfoError, so pulling serves
        // as a retry after a failure.
        srlDiscoverParent.setEnableLoadMore(false);
        srlDiscoverParent.setEnableRefresh(false);
        srlDiscoverParent.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getAdvancedLayoutInfo(pageID);
            }
        });
    }

    @Override
    protected void onLayoutInfoNext(Object tag, String string) {
        super.onLayoutInfoNext(tag, string);
        // Any refresh in progress is ended, pulling is disabled again and the status-bar padding
        // set on error is removed.
        srlDiscoverParent.finishLoadMore();
        srlDiscoverParent.finishRefresh();
        srlDiscoverParent.setEnableRefresh(false);
        srlDiscoverParent.setPadding(0, 0, 0, 0);
        // An empty reply or an empty array, with or without one space, is thrown as a failure.
        if (string.equals("[]") || string.equals("[ ]") || TextUtils.isEmpty(string)) {
            throw new RuntimeException("load failed");
        }
        TMLog.i(TAG, "getAdvancedLayoutInfo = " + string);
        JsonObject jsonObject = (new Gson()).fromJson(string, JsonObject.class);
        if (jsonObject != null) {
            if (jsonObject.has("data") && !jsonObject.get("data").isJsonNull()) {
                JsonObject data = jsonObject.getAsJsonObject("data");
                if (data == null || !data.has("param") || data.get("param").isJsonNull()) {
                    throw new RuntimeException("加载失败");
                }
                String param = data.get("param").getAsString();
                Gson gson = new Gson();
                Type type = new TypeToken<List<AdvancedStyleData>>() {
                }.getType();
                // param holds a JSON string that itself encodes the style list; a missing param or
                // an empty or null list is thrown as a failure.
                List<AdvancedStyleData> list = gson.fromJson(param, type);
                if (list == null || list.isEmpty()) {
                    throw new RuntimeException("加载失败");
                }
                // The error page is removed only after the list has parsed, so a bad reply leaves
                // it in place.
                if (errorFragment != null) {
                    getChildFragmentManager().beginTransaction().remove(errorFragment).commitAllowingStateLoss();
                    errorFragment = null;
                }
                // With the same id as the shown child, the child gets the whole reply and nothing
                // is rebuilt. With a different id, a level-two child first destroys its own
                // fragments, then it is removed and a new one is built.
                String currentPageID = data.get("id").getAsString();
                if (currentFragment != null) {
                    if (currentPageID.equals(((DiscoverAdvancedBaseFragment) currentFragment).getPageID())) {
                        ((DiscoverAdvancedBaseFragment) currentFragment).onLayoutInfoNext(tag, string);
                        return;
                    } else {
                        if (currentFragment instanceof DiscoverAdvancedLevel2Fragment) {
                            ((DiscoverAdvancedLevel2Fragment) currentFragment).destroyFragments();
                        }
                        getChildFragmentManager().beginTransaction().remove(currentFragment).commitAllowingStateLoss();
                        currentFragment = null;
                    }
                }
                createLayout(string, data);
            }
        }
    }

    private void createLayout(String param, JsonObject data) {
        Bundle bundle = getArguments();
        if (bundle == null) bundle = new Bundle();
        // The full reply, not only param, is stored under advanced_style_data; when this fragment
        // has arguments, that same Bundle is changed and passed on to the child.
        bundle.putString("advanced_style_data", param);
        // For example, data {"id":"12","type":2,...} adds a DiscoverAdvancedLevel2Fragment; any
        // type other than 1 or 2 is thrown as a failure.
        int type = data.get("type").getAsInt();
        if (type == 1) {
            currentFragment = new DiscoverAdvancedLevel1Fragment();
            currentFragment.setArguments(bundle);
            // Allowing state loss avoids the exception commit throws after state is saved.
            getChildFragmentManager().beginTransaction().add(R.id.flDiscoverAdvanced, currentFragment).commitAllowingStateLoss();
        } else if (type == 2) {
            currentFragment = new DiscoverAdvancedLevel2Fragment();
            currentFragment.setArguments(bundle);
            getChildFragmentManager().beginTransaction().add(R.id.flDiscoverAdvanced, currentFragment).commitAllowingStateLoss();
        } else {
            throw new RuntimeException("加载失败");
        }
    }

    @Override
    protected void onLayoutInfoError(Object tag, Throwable e) {
        super.onLayoutInfoError(tag, e);
        // Top padding from FindUtil.getStatusHeight applies only while the error state is shown;
        // onLayoutInfoNext resets it to zero.
        int statusHeight = FindUtil.getStatusHeight(getActivity());
        srlDiscoverParent.setPadding(0, statusHeight, 0, 0);
        srlDiscoverParent.finishLoadMore();
        srlDiscoverParent.finishRefresh();
        srlDiscoverParent.setEnableRefresh(true);
        // The shown page hears of the failure too, so its own refresh stops.
        if (currentFragment != null) {
            ((DiscoverAdvancedBaseFragment) currentFragment).onLayoutInfoError(tag, e);
        }
        // The error page is added once, over the shown page; the next good layout removes it.
        if (errorFragment == null) {
            errorFragment = new DiscoverAdvancedErrorFragment();
            errorFragment.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().add(R.id.flDiscoverAdvanced, errorFragment).commitAllowingStateLoss();
        }
    }
}
