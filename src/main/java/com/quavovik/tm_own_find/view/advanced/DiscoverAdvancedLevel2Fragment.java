/*
 * Shows a discover page whose layout arrives as a JSON response, either preloaded in the
 * "advanced_style_data" argument or requested through getAdvancedLayoutInfo from the base class.
 * onViewCreated reads the arguments into pageID, topBackgroundColor and the title-bar flags.
 * loadLazyData later either replays the preloaded string after a short delay or asks for it by
 * pageID. onLayoutInfoNext parses the response, sets up the header bar from a "header" block and,
 * for each "tab" block, builds child pages and a MagicIndicator tab strip bound to a ViewPager.
 * The error and cancel callbacks only end the refresh state.
 */
package com.quavovik.tm_own_find.view.advanced;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.log.TMLog;
import com.quavovik.tm_new_time.entrance.frag.TmNewJsFragment;
import com.quavovik.tm_own_find.Adapter.advanced.DiscoverAdvancedViewPagerAdapter;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.config.TMUCConstant;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;
import com.quavovik.tm_own_find.utils.CommonUtil;
import com.quavovik.tm_own_find.utils.FindUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class DiscoverAdvancedLevel2Fragment extends DiscoverAdvancedBaseFragment {
    private static final String TAG = DiscoverAdvancedLevel2Fragment.class.getSimpleName();
    /**
     * Child pages built by initMagicIndicator, one per tab; a reload replaces them.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * True when the host's own title bar is hidden. It is read from "is_need_title_bar" (inverted)
     * only under the bottom-navigation activity, and a "tmHideNavgation" key in the param JSON
     * overrides it, because that key is applied later.
     */
    private boolean isHideTmTitleBar = false;
    /**
     * Set when the host activity's class name equals the bottom-navigation constant; in that host
     * the back button is never shown.
     */
    private boolean isBottomNavigation = false;
    /**
     * Fallback colour from the param JSON, used only when the shared preferences hold neither a
     * title bar bitmap nor an RGB title bar colour.
     */
    private String topBackgroundColor = "";
    /**
     * Preloaded layout response; when it is non-empty, loadLazyData uses it instead of making a
     * request.
     */
    private String advancedStyleData = "";
    private RelativeLayout rlDiscoverTitle;
    private TextView tvTitle;
    private RelativeLayout rlBack;
    private ImageView ivNoTitleBar;
    private FrameLayout flContent;
    private LinearLayout llContent;
    private SmartRefreshLayout srlDiscover;
    private MagicIndicator magicDiscoverAdvanced;
    private ViewPager vpDiscoverAdvanced;
    /**
     * Bound to the main looper so the delayed replay of preloaded data touches views on the UI
     * thread.
     */
    private final Handler lazyDataHandler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover_advanced_level2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

        Bundle bundle = getArguments();
        // Without arguments every flag keeps its default and pageID is left as the base class
        // holds it.
        if (bundle == null) {
            return;
        }

        JsonObject paramObject = null;
        String androidParam;
        // The host activity decides which argument key holds the JSON param and whether
        // "is_need_title_bar" is consulted at all.
        if (getActivity().getClass().getName().equals(TMUCConstant.Config.ACTIVITY_NAME_BOTTOM_NAV)) {
            isBottomNavigation = true;
            androidParam = bundle.getString("androidParam", "");
            isHideTmTitleBar = !bundle.getBoolean("is_need_title_bar", true);
        } else {
            isBottomNavigation = false;
            androidParam = bundle.getString("param", "");
        }


        TMSharedPUtil.getTMThemeColor(Objects.requireNonNull(getContext()));
        // Example: is_need_title_bar=false makes isHideTmTitleBar true, but a param of
        // {"tmHideNavgation":0} then sets it back to false, since any value other than 1 yields
        // false.
        if (!TextUtils.isEmpty(androidParam)) {
            paramObject = new Gson().fromJson(androidParam, JsonObject.class);
            if (paramObject != null && paramObject.has("pageID")) {
                pageID = paramObject.get("pageID").getAsString();
            }

            if (paramObject != null && paramObject.has("topBackgroundColor")) {
                topBackgroundColor = paramObject.get("topBackgroundColor").getAsString();
            }

            if (paramObject != null && paramObject.has("tmHideNavgation")) {
                isHideTmTitleBar = paramObject.get("tmHideNavgation").getAsInt() == 1;
            }
        }

        // Read whether or not a param string was present.
        advancedStyleData = bundle.getString("advanced_style_data", "");
    }

    @Override
    public void onDestroyView() {
        // Drops a pending replay of preloaded data so onLayoutInfoNext cannot run against views
        // that no longer exist.
        lazyDataHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void initView(View view) {
        rlDiscoverTitle = view.findViewById(R.id.rlDiscoverTitle);
        tvTitle = view.findViewById(R.id.tvTitle);
        rlBack = view.findViewById(R.id.rlBack);
        ivNoTitleBar = view.findViewById(R.id.ivNoTitleBar);
        flContent = view.findViewById(R.id.flContent);
        llContent = view.findViewById(R.id.llContent);
        srlDiscover = view.findViewById(R.id.srlDiscover);
        // Both pull gestures start disabled, so the refresh listener only fires if refresh is
        // enabled elsewhere; it assumes the parent fragment is a DiscoverAdvancedEntranceFragment
        // and reloads the current pageID through it.
        srlDiscover.setEnableLoadMore(false);
        srlDiscover.setEnableRefresh(false);
        srlDiscover.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                ((DiscoverAdvancedEntranceFragment) getParentFragment()).getAdvancedLayoutInfo(pageID);
            }
        });
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        magicDiscoverAdvanced = view.findViewById(R.id.magicDiscoverAdvanced);
        vpDiscoverAdvanced = view.findViewById(R.id.vpDiscoverAdvanced);
        // Title text, back text and back icon all take the title text colour from the shared
        // preferences; each view is optional and is skipped when the layout does not contain it.
        if (tvTitle != null) {
            tvTitle.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(getContext())));
        }
        TextView tvBack = view.findViewById(R.id.tvBack);
        if (tvBack != null) {
            tvBack.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(getContext())));
        }
        ImageView ivCommonBack = view.findViewById(R.id.ivCommonBack);
        if (ivCommonBack != null) {
            ivCommonBack.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(getContext())));
        }
    }

    @Override
    protected void onLayoutInfoNext(Object tag, String response) {
        super.onLayoutInfoNext(tag, response);
        // The refresh indicators are stopped before the empty check, so the spinner ends even when
        // nothing is applied.
        srlDiscover.finishRefresh();
        srlDiscover.finishLoadMore();
        // An empty response or an empty JSON array leaves the current header and tabs unchanged.
        if (response.equals("[]") || response.equals("[ ]") || TextUtils.isEmpty(response)) {
            return;
        }

        TMLog.i(TAG, "getAdvancedLayoutInfo = " + response);
        // Expected shape: an object whose "data" holds an "id" and a "param" string; that string
        // is itself a JSON array of AdvancedStyleData and is parsed a second time below.
        JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
        if (jsonObject != null && jsonObject.has("data") && !jsonObject.get("data").isJsonNull()) {
            JsonObject jsdata = jsonObject.getAsJsonObject("data");
            if (jsdata == null || !jsdata.has("param") || jsdata.get("param").isJsonNull()) {
                return;
            }
            String param = jsdata.get("param").getAsString();
            List<AdvancedStyleData> advancedStyleDataList = new Gson().fromJson(param, new TypeToken<List<AdvancedStyleData>>() {
            }.getType());
            if (advancedStyleDataList == null || advancedStyleDataList.isEmpty()) {
                return;
            }
            // pageID is replaced by the response id only once a non-empty block list has been
            // parsed, so later refreshes ask for this page.
            pageID = jsdata.get("id").getAsString();

            int statusBarHeight = FindUtil.getStatusHeight(Objects.requireNonNull(getContext()));
            // All three title elements are hidden first, so only a header block that asks for a
            // title can make them visible again.
            rlDiscoverTitle.setVisibility(View.GONE);
            rlBack.setVisibility(View.GONE);
            ivNoTitleBar.setVisibility(View.GONE);
            boolean isHavaDiscoverTitle = false;
            // A ListIterator is used so header entries can be removed during the walk; removing
            // through a for-each loop would throw ConcurrentModificationException.
            for (final ListIterator<AdvancedStyleData> it = advancedStyleDataList.listIterator(); it.hasNext(); ) {
                final AdvancedStyleData advancedStyleData = it.next();
                if (advancedStyleData.getType().equals("header")) {
                    if (advancedStyleData.isShow_header()) {
                        isHavaDiscoverTitle = true;
                        rlDiscoverTitle.setVisibility(View.VISIBLE);
                        tvTitle.setText(advancedStyleData.getHeader_text());

                        // The back button shows only when the host title bar is hidden and the
                        // host is not the bottom-navigation activity: hidden plus other host shows
                        // it, while hidden plus bottom navigation or a visible host bar hides it.
                        if (isHideTmTitleBar && !isBottomNavigation) {
                            rlBack.setVisibility(View.VISIBLE);
                        } else {
                            rlBack.setVisibility(View.GONE);
                        }

                        // With the host title bar hidden, the header sits under the status bar, so
                        // it is padded down by the status bar height.
                        if (isHideTmTitleBar) {
                            rlDiscoverTitle.setPadding(0, statusBarHeight, 0, 0);
                        }

                        // Background priority: the title bar bitmap from preferences, then the RGB
                        // title bar string, then topBackgroundColor, then the theme colour.
                        if (TMSharedPUtil.getTMTitleBarColor(getContext()) != null) {
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), TMSharedPUtil.getTMTitleBarColor(getContext()));
                            rlDiscoverTitle.setBackground(drawable);
                        } else if (!TextUtils.isEmpty(TMSharedPUtil.getTMTitleBarRgbColor(getContext()))) {
                            rlDiscoverTitle.setBackgroundColor(CommonUtil.transferColor(TMSharedPUtil.getTMTitleBarRgbColor(getContext())));
                        } else if (!TextUtils.isEmpty(topBackgroundColor)) {
                            rlDiscoverTitle.setBackgroundColor(CommonUtil.transferColor(topBackgroundColor));
                        } else {
                            rlDiscoverTitle.setBackgroundColor(CommonUtil.transferColor(TMSharedPUtil.getTMThemeColor(getContext())));
                        }
                    }
                    // Header entries are removed from the list; tab entries stay in it.
                    it.remove();
                } else if (advancedStyleData.getType().equals("tab")) {
                    // Each tab block rebuilds the navigator, the adapter and the pages.
                    initMagicIndicator(advancedStyleData.getData());
                }
            }

            // When no header was shown but the host title bar is hidden, the status-bar area gets
            // the same colour priority; only the bitmap case uses ivNoTitleBar, with a height of
            // the status bar plus CommonUtil.dip2px of 48, and the other cases colour flContent.
            if (!isHavaDiscoverTitle && isHideTmTitleBar) {
                if (TMSharedPUtil.getTMTitleBarColor(Objects.requireNonNull(getContext())) != null) {
                    ivNoTitleBar.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivNoTitleBar.getLayoutParams();
                    layoutParams.height = statusBarHeight + CommonUtil.dip2px(getContext(), 48);
                    ivNoTitleBar.setLayoutParams(layoutParams);
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), TMSharedPUtil.getTMTitleBarColor(getContext()));
                    ivNoTitleBar.setBackground(drawable);
                } else if (!TextUtils.isEmpty(TMSharedPUtil.getTMTitleBarRgbColor(getContext()))) {
                    flContent.setBackgroundColor(CommonUtil.transferColor(TMSharedPUtil.getTMTitleBarRgbColor(getContext())));
                } else if (!TextUtils.isEmpty(topBackgroundColor)) {
                    flContent.setBackgroundColor(CommonUtil.transferColor(topBackgroundColor));
                } else {
                    flContent.setBackgroundColor(CommonUtil.transferColor(TMSharedPUtil.getTMThemeColor(getContext())));
                }
                // In all three branches the content is pushed below the status bar.
                llContent.setPadding(0, statusBarHeight, 0, 0);
            }
        }
    }

    @Override
    protected void loadLazyData() {
        // The preloaded path copies the string into a final local for the runnable and passes an
        // empty tag; otherwise the layout is requested by pageID.
        if (!TextUtils.isEmpty(advancedStyleData)) {
            final String finalAdvancedStyleData = advancedStyleData;
            // Preloaded data is applied after a 200ms delay on the main thread. The runnable is
            // cancelled if the view is destroyed first.
            lazyDataHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLayoutInfoNext("", finalAdvancedStyleData);
                }
            }, 200);
        } else {
            getAdvancedLayoutInfo(pageID);
        }
    }

    @Override
    public void onLayoutInfoError(Object tag, Throwable throwable) {
        // Failure only stops the refresh indicators; whatever content was built earlier stays on
        // screen.
        srlDiscover.finishRefresh();
        srlDiscover.finishLoadMore();
    }

    @Override
    public void onLayoutInfoCancel(Object tag, Throwable cause) {
        srlDiscover.finishRefresh();
        srlDiscover.finishLoadMore();
    }

    private void initMagicIndicator(List<AdvancedStyleData.DataBean> data) {
        // Pages from a previous build are first removed from the child FragmentManager, then the
        // list is cleared, so old pages are not left attached next to the new ones.
        destroyFragments();
        fragments.clear();
        List<String> titleDataList = new ArrayList<>();
        for (AdvancedStyleData.DataBean dataBean : data) {
            // Only jump types 2 and 3 become tabs; a title and a page are added together so their
            // indices match. Type 2 instantiates the fragment class named by android_url, and type
            // 3 opens jump_url in a TmNewJsFragment.
            if (dataBean.getJump_type() == 2 || dataBean.getJump_type() == 3) {
                Fragment fragment;
                titleDataList.add(dataBean.getText());
                if (dataBean.getJump_type() == 2) {
                    try {
                        // If the named class cannot be instantiated, the exception is swallowed
                        // and the page becomes an error fragment below.
                        fragment = Fragment.instantiate(getContext(), dataBean.getAndroid_url());
                    } catch (Exception ex) {
                        fragment = null;
                    }
                } else {
                    fragment = new TmNewJsFragment();
                    // The web page gets a "param" argument holding a JSON object with "urlStr" and
                    // "title".
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("urlStr", dataBean.getJump_url());
                    jsonObject.addProperty("title", dataBean.getText());
                    JsonObject extObject = new JsonObject();
                    if (dataBean.getParams() != null) {
                        for (AdvancedStyleData.DataBean.ParamsBean paramsBean : dataBean.getParams()) {
                            extObject.addProperty(paramsBean.getKey(), paramsBean.getValue());
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("param", new Gson().toJson(jsonObject));
                    fragment.setArguments(bundle);
                }
                // A null page is replaced with DiscoverAdvancedErrorFragment so the page list
                // always lines up with titleDataList.
                fragments.add(fragment == null ? new DiscoverAdvancedErrorFragment() : fragment);
            }
        }

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // With adjust mode off, the titles keep their natural width and the strip scrolls instead
        // of splitting the screen width equally.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // Selected titles use the theme colour and unselected ones black, at 16sp; tapping
                // a title moves the pager to the same index.
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(context)));
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#000000"));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                colorTransitionPagerTitleView.setText(titleDataList.get(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vpDiscoverAdvanced.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // In wrap-content mode the underline width follows the selected title's text
                // width, with rounded ends.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setRoundRadius(CommonUtil.dip2px(context, 5));
                linePagerIndicator.setColors(Color.parseColor(TMSharedPUtil.getTMThemeColor(context)));
                return linePagerIndicator;
            }
        });
        magicDiscoverAdvanced.setNavigator(commonNavigator);
        final DiscoverAdvancedViewPagerAdapter pagerAdapter = new DiscoverAdvancedViewPagerAdapter(getChildFragmentManager(), fragments);
        vpDiscoverAdvanced.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, so every tab page stays loaded once created;
        // with zero pages, ViewPager falls back to its minimum of 1.
        vpDiscoverAdvanced.setOffscreenPageLimit(fragments.size());
        // Binding keeps the tab strip's selection and indicator in step with pager scrolling.
        ViewPagerHelper.bind(magicDiscoverAdvanced, vpDiscoverAdvanced);
    }

    /**
     * Public so callers outside the page build can detach the current pages;
     * commitAllowingStateLoss lets the removal run even after the state has been saved.
     */
    public void destroyFragments() {
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }
}
