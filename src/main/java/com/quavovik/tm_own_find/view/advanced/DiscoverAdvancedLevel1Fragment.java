/*
 * Builds a page of configurable discover components from a JSON layout description and shows it in
 * a RecyclerView with pull-to-refresh. onViewCreated reads the fragment arguments to set the page
 * id, a fallback color and the title-bar flags. loadLazyData then either renders a layout string
 * passed in the arguments or requests the layout by page id, and both routes end in
 * onLayoutInfoNext. That method filters the component list, turns a header component into this
 * fragment's own title bar, refills the list the adapter was built with, and starts follow-up
 * requests for weather and banner visibility. The weather request first gets a location on a
 * background thread, which LocationHandler hands back to the main thread. Item clicks either open
 * a "more" screen or record a recently used entry and then jump to a mini program or a service,
 * and onResume reports the page duration when the user comes back.
 */
package com.quavovik.tm_own_find.view.advanced;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMLocationInfo;
import com.pelnelix.ventures.bean.utils.TMLocationUtils;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.log.TMLog;
import com.quavovik.tm_own_find.Adapter.advanced.DiscoverAdvancedAdapter;
import com.quavovik.tm_own_find.Listener.OnDiscoverAdvancedItemClickListener;
import com.quavovik.tm_own_find.R;
import com.quavovik.tm_own_find.config.TMUCConstant;
import com.quavovik.tm_own_find.server.TMDiscoverAjaxModel;
import com.quavovik.tm_own_find.server.bean.AdvancedStyleData;
import com.quavovik.tm_own_find.server.bean.WeatherData;
import com.quavovik.tm_own_find.server.impl.TMDiscoverAjaxModelImpl;
import com.quavovik.tm_own_find.utils.AppUtil;
import com.quavovik.tm_own_find.utils.CommonUtil;
import com.quavovik.tm_own_find.utils.FindUtil;
import com.quavovik.tm_own_find.utils.OnRequestPermissionListener;
import com.quavovik.tm_own_find.utils.TMFindPermission;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * 高级一级界面
 */
public class DiscoverAdvancedLevel1Fragment extends DiscoverAdvancedBaseFragment {
    private static final String TAG = "DiscoverAdvancedLevel1Fragment";

    private RelativeLayout rlDiscoverTitle;
    private RelativeLayout rlBack;
    private TextView tvTitle;
    private SmartRefreshLayout srlDiscover;
    private RecyclerView rvDiscoverAdvanced;
    private List<AdvancedStyleData> advancedStyleDataList;
    private DiscoverAdvancedAdapter discoverAdvancedAdapter;
    /**
     * True when the host's title bar is hidden. The fragment then pads its own title area by the
     * status-bar height, and the back button may be shown.
     */
    private boolean isHideTmTitleBar = false;
    /**
     * True only when the host activity is the configured bottom-navigation activity. It keeps the
     * back button hidden even when the host title bar is hidden.
     */
    private boolean isBottomNavigation = false;
    /**
     * Color string from the arguments. It is the third choice for the title background, after the
     * stored title-bar bitmap and the stored RGB title color.
     */
    private String topBackgroundColor = "";
    private LocationHandler locationHandler;
    /**
     * Set by pull-to-refresh and cleared by every layout result, error or cancel. In between, its
     * value is passed to the location permission request.
     */
    private boolean isUserRefresh = false;
    /**
     * The service id and name are stored by a service jump and consumed once in onResume. They are
     * then emptied so later resumes do not report again.
     */
    private String clickServiceId = "";
    private String clickServiceName = "";
    private ImageView ivNoTitleBar;
    private FrameLayout flContent;
    private LinearLayout llContent;

    /**
     * Layout JSON handed in through the arguments. When it is non-empty, loadLazyData renders it
     * directly instead of asking the server for the layout.
     */
    private String advancedStyleData = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover_advanced_level1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before any request starts, because the location thread posts its result to this
        // handler. It is built on the main thread, so getWeather runs there too.
        locationHandler = new LocationHandler(this);
        initView(view);
        // The list and adapter must exist before any layout result arrives, since onLayoutInfoNext
        // refills that list.
        initAdvancedStyleAdapter();
        Bundle bundle = getArguments();
        if (null != bundle) {
            // The host activity's class name decides which argument keys apply. The
            // bottom-navigation host uses "androidParam" and "is_need_title_bar", while any other
            // host uses "param".
            if (getActivity().getClass().getName().equals(TMUCConstant.Config.ACTIVITY_NAME_BOTTOM_NAV)) {
                String param = bundle.getString("androidParam", "");
                // A missing key defaults to true, so the host title bar counts as shown. Passing
                // false sets isHideTmTitleBar to true.
                isHideTmTitleBar = !bundle.getBoolean("is_need_title_bar", true);
                isBottomNavigation = true;

                if (!TextUtils.isEmpty(param)) {
                    // Each key is optional. If present, tmHideNavgation overrides the flag from
                    // is_need_title_bar: 1 hides the bar, and any other integer, such as 0, shows
                    // it, even when is_need_title_bar was false.
                    JsonObject jsonObject = new Gson().fromJson(param, JsonObject.class);
                    if ((null != jsonObject) && (jsonObject.has("pageID"))) {
                        pageID = jsonObject.get("pageID").getAsString();
                    }

                    if ((null != jsonObject) && (jsonObject.has("topBackgroundColor"))) {
                        topBackgroundColor = jsonObject.get("topBackgroundColor").getAsString();
                    }

                    if ((null != jsonObject) && (jsonObject.has("tmHideNavgation"))) {
                        isHideTmTitleBar = jsonObject.get("tmHideNavgation").getAsInt() == 1;
                    }
                }

            } else {
                // For other hosts isHideTmTitleBar starts false, and only tmHideNavgation equal to
                // 1 can make it true.
                String param = bundle.getString("param", "");
                isBottomNavigation = false;

                if (!TextUtils.isEmpty(param)) {
                    JsonObject jsonObject = new Gson().fromJson(param, JsonObject.class);
                    if ((null != jsonObject) && (jsonObject.has("pageID"))) {
                        pageID = jsonObject.get("pageID").getAsString();
                    }

                    if ((null != jsonObject) && (jsonObject.has("topBackgroundColor"))) {
                        topBackgroundColor = jsonObject.get("topBackgroundColor").getAsString();
                    }

                    if ((null != jsonObject) && (jsonObject.has("tmHideNavgation"))) {
                        isHideTmTitleBar = jsonObject.get("tmHideNavgation").getAsInt() == 1;
                    }
                }
            }

            // Read for either host. An empty value makes loadLazyData fetch the layout by pageID.
            advancedStyleData = bundle.getString("advanced_style_data", "");
        }
    }

    @Override
    protected void loadLazyData() {
        // Both routes go through onLayoutInfoNext. The prepared layout is passed with an empty
        // string as its tag.
        if (TextUtils.isEmpty(advancedStyleData)) {
            getAdvancedLayoutInfo(pageID);
        } else {
            onLayoutInfoNext("", advancedStyleData);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both values must be non-empty. They are set only in the service-jump branch of
        // discoverAdvancedItemClick, so returning from a mini program or a "more" screen reports
        // nothing.
        if (!TextUtils.isEmpty(clickServiceId) && !TextUtils.isEmpty(clickServiceName)) {
            AppUtil.reportPageDurationEvent(clickServiceId, clickServiceName, 2);
            clickServiceId = "";
            clickServiceName = "";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView(View view) {
        rlDiscoverTitle = view.findViewById(R.id.rlDiscoverTitle);
        rlBack = view.findViewById(R.id.rlBack);
        tvTitle = view.findViewById(R.id.tvTitle);
        ivNoTitleBar = view.findViewById(R.id.ivNoTitleBar);
        flContent = view.findViewById(R.id.flContent);
        llContent = view.findViewById(R.id.llContent);
        rvDiscoverAdvanced = view.findViewById(R.id.rvDiscoverAdvanced);

        srlDiscover = view.findViewById(R.id.srlDiscover);
        // Only pull-down is used. Every layout callback still calls finishLoadMore alongside
        // finishRefresh.
        srlDiscover.setEnableLoadMore(false);
        srlDiscover.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The reload goes through the parent fragment, so this fragment must be a child of
                // DiscoverAdvancedEntranceFragment. Otherwise the cast throws ClassCastException.
                isUserRefresh = true;
                ((DiscoverAdvancedEntranceFragment) (getParentFragment())).getAdvancedLayoutInfo(pageID);
            }
        });

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves the whole host activity rather than popping this fragment.
                Objects.requireNonNull(getActivity()).finish();
            }
        });

        // The title text, back label and back icon are all tinted with the stored title text
        // color. Each view is skipped if the layout does not contain it.
        if (tvTitle != null) {
            tvTitle.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(Objects.requireNonNull(getContext()))));
        }
        TextView tvBack = view.findViewById(R.id.tvBack);
        if (tvBack != null) {
            tvBack.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(Objects.requireNonNull(getContext()))));
        }
        ImageView ivCommonBack = view.findViewById(R.id.ivCommonBack);
        if (ivCommonBack != null) {
            ivCommonBack.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(Objects.requireNonNull(getContext()))));
        }

    }

    private void initAdvancedStyleAdapter() {
        // onLayoutInfoNext refills this same list instance with clear and addAll and never assigns
        // a new one. getWeather, getRecentUsed and getBannerShow read and change its items by
        // index.
        advancedStyleDataList = new ArrayList<>();
        discoverAdvancedAdapter = new DiscoverAdvancedAdapter(getContext(), advancedStyleDataList);
        rvDiscoverAdvanced.setNestedScrollingEnabled(false);
        rvDiscoverAdvanced.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDiscoverAdvanced.setAdapter(discoverAdvancedAdapter);
        discoverAdvancedAdapter.setOnDiscoverAdvancedItemClickListener(new OnDiscoverAdvancedItemClickListener() {
            @Override
            public void onItemClick(Object data, int position) {
                discoverAdvancedItemClick(data, position);
            }
        });
    }

    /**
     * The result is expected as {"data":{"id":..., "param":"<JSON array as a string>"}}. The param
     * string is parsed a second time into the list of components.
     */
    @Override
    protected void onLayoutInfoNext(Object tag, String result) {
        super.onLayoutInfoNext(tag, result);
        // Both spinners stop before any check, so they also end when the result turns out to be
        // empty or unusable.
        srlDiscover.finishRefresh();
        srlDiscover.finishLoadMore();
        isUserRefresh = false;
        // An empty string, "[]" or "[ ]" counts as no layout, and the rows already shown stay in
        // place.
        if (result.equals("[]") || result.equals("[ ]") || TextUtils.isEmpty(result)) {
            return;
        }

        TMLog.i(TAG, "getAdvancedLayoutInfo = " + result);
        JsonObject jsonObject = new Gson().fromJson(result, JsonObject.class);
        if ((null != jsonObject) && (jsonObject.has("data")) && (!jsonObject.get("data").isJsonNull())) {
            JsonObject dataJsonObject = jsonObject.getAsJsonObject("data");
            if ((null != dataJsonObject) && (dataJsonObject.has("param")) && (!dataJsonObject.get("param").isJsonNull())) {
                String param = dataJsonObject.get("param").getAsString();
                List<AdvancedStyleData> advancedStyleDataList = new Gson().fromJson(param, new TypeToken<List<AdvancedStyleData>>() {
                }.getType());
                if (null != advancedStyleDataList && !advancedStyleDataList.isEmpty()) {
                    // The id is read only when the component list is non-empty. From then on
                    // pageID holds the id the server returned, and later refreshes and recent-used
                    // calls use that id.
                    pageID = dataJsonObject.get("id").getAsString();
                    int statusHeight = FindUtil.getStatusHeight(Objects.requireNonNull(getContext()));
                    // A memberId of 0 stands for no logged-in user. In that case the recently_used
                    // component is dropped below.
                    int memberId = TMSharedPUtil.getTMUser(getContext()) != null
                            && TMSharedPUtil.getTMUser(getContext()).getMember_id() != 0
                            ? TMSharedPUtil.getTMUser(getContext()).getMember_id()
                            : 0;
                    // All title pieces start hidden. Only a header component whose show_header is
                    // true makes the title bar visible again.
                    rlDiscoverTitle.setVisibility(View.GONE);
                    rlBack.setVisibility(View.GONE);
                    ivNoTitleBar.setVisibility(View.GONE);
                    boolean isExistWeatherComponent = false;
                    boolean isExistBannerComponent = false;
                    boolean hasTitleBar = false;
                    // An explicit iterator allows entries to be removed during the loop. Types
                    // other than the four handled here stay in the list unchanged.
                    for (Iterator<AdvancedStyleData> iterator = advancedStyleDataList.listIterator(); iterator.hasNext(); ) {
                        AdvancedStyleData advancedStyleData = iterator.next();
                        switch (advancedStyleData.getType()) {
                            case "banner":
                                isExistBannerComponent = true;
                                break;
                            case "recently_used": {
                                // The recently used row is removed when there is no user or it has
                                // no entries. A later getRecentUsed then finds no row to update.
                                if (memberId == 0 || null == advancedStyleData.getData()
                                        || advancedStyleData.getData().isEmpty()) {
                                    iterator.remove();
                                }
                                break;
                            }
                            case "weather": {
                                // A weather entry stays only when is_show is true, and only then
                                // is a location and weather lookup started.
                                if (advancedStyleData.isIs_show()) {
                                    isExistWeatherComponent = true;
                                } else {
                                    iterator.remove();
                                }
                                break;
                            }
                            case "header": {
                                // A header never becomes a list row, because it is removed below
                                // whether or not it is shown. When shown, its text and colors are
                                // applied to the fixed title bar.
                                if (advancedStyleData.isShow_header()) {
                                    hasTitleBar = true;
                                    rlDiscoverTitle.setVisibility(View.VISIBLE);
                                    tvTitle.setText(advancedStyleData.getHeader_text());
                                    // The back button appears only when the host title bar is
                                    // hidden and the host is not the bottom-navigation activity.
                                    // In the other cases the host supplies its own navigation.
                                    if (isHideTmTitleBar && !isBottomNavigation) {
                                        rlBack.setVisibility(View.VISIBLE);
                                    } else {
                                        rlBack.setVisibility(View.GONE);
                                    }
                                    if (isHideTmTitleBar) {
                                        // When the host bar is hidden, the title area would sit
                                        // under the status bar. The top padding of statusHeight
                                        // pushes it down.
                                        rlDiscoverTitle.setPadding(0, statusHeight, 0, 0);
                                    }
                                    // Background priority: the stored title-bar bitmap, then the
                                    // stored RGB title color, then topBackgroundColor from the
                                    // arguments, then the theme color.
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
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    // "this." is needed because the local filtered list shadows the field. The
                    // field keeps the instance the adapter was built with.
                    this.advancedStyleDataList.clear();
                    this.advancedStyleDataList.addAll(advancedStyleDataList);
                    discoverAdvancedAdapter.notifyDataSetChanged();
                    // The follow-up requests start only after the list is filled, because their
                    // callbacks search this list by component type.
                    if (isExistWeatherComponent) {
                        getLocation();
                    }
                    if (isExistBannerComponent) {
                        getBannerShow();
                    }

                    // With no header shown and the host bar hidden, the status-bar area is filled
                    // with the title background. With a bitmap, ivNoTitleBar is sized to 48 dp
                    // (converted by CommonUtil.dip2px) plus the status height; otherwise flContent
                    // takes the color. In every case the content is padded down by statusHeight.
                    if (!hasTitleBar && isHideTmTitleBar) {
                        if (TMSharedPUtil.getTMTitleBarColor(Objects.requireNonNull(getContext())) != null) {
                            ivNoTitleBar.setVisibility(View.VISIBLE);
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivNoTitleBar.getLayoutParams();
                            layoutParams.height = CommonUtil.dip2px(getContext(), 48) + statusHeight;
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
                        llContent.setPadding(0, statusHeight, 0, 0);
                    }
                }
            }
        }
    }

    @Override
    protected void onLayoutInfoError(Object tag, Throwable throwable) {
        super.onLayoutInfoError(tag, throwable);
        // Error and cancel reset the same state as a success, so a failed pull-to-refresh does not
        // leave the spinner running.
        isUserRefresh = false;
        srlDiscover.finishRefresh();
        srlDiscover.finishLoadMore();
    }

    @Override
    protected void onLayoutInfoCancel(Object tag, Throwable throwable) {
        super.onLayoutInfoCancel(tag, throwable);
        isUserRefresh = false;
        srlDiscover.finishRefresh();
        srlDiscover.finishLoadMore();
    }

    /**
     * Nothing is requested when the location info or its coordinates are null. Weather errors and
     * cancels are ignored, so the weather row keeps whatever it showed before.
     */
    private void getWeather(TMLocationInfo tmLocationInfo) {
        if (tmLocationInfo != null && tmLocationInfo.getLocation() != null) {
            TMDiscoverAjaxModelImpl.getInstance(getContext()).getWeather(5, tmLocationInfo.getLocation().getLongitude(),
                    tmLocationInfo.getLocation().getLatitude(), new RxStringCallback() {
                        @Override
                        public void onNext(Object tag, String result) {
                            // The response uses the same empty checks as the layout. The "data"
                            // object maps directly onto WeatherData.
                            if (result.equals("[]") || result.equals("[ ]") || TextUtils.isEmpty(result)) {
                                return;
                            }
                            TMLog.i(TAG, "getWeather = " + result);
                            JsonObject jsonObject = new Gson().fromJson(result, JsonObject.class);
                            if ((null != jsonObject) && (jsonObject.has("data")) && (!jsonObject.get("data").isJsonNull())) {
                                JsonObject dataJsonObject = jsonObject.getAsJsonObject("data");

                                WeatherData weatherData = new Gson().fromJson(dataJsonObject, WeatherData.class);
                                // Province, city and district come from the device location's
                                // address component, not from the weather response.
                                weatherData.setProvince(tmLocationInfo.getAddressComponent().getProvince());
                                weatherData.setCity(tmLocationInfo.getAddressComponent().getCity());
                                weatherData.setDistrict(tmLocationInfo.getAddressComponent().getDistrict());
                                // Every weather row gets the same WeatherData object, and each one
                                // is refreshed on its own.
                                for (int i = 0; i < advancedStyleDataList.size(); i++) {
                                    AdvancedStyleData advancedStyleData = advancedStyleDataList.get(i);
                                    if (advancedStyleData.getType().equals("weather")) {
                                        advancedStyleData.setWeather(weatherData);
                                        discoverAdvancedAdapter.notifyItemChanged(i);
                                        // The list scrolls back to the top after each weather row
                                        // is updated.
                                        rvDiscoverAdvanced.scrollToPosition(0);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Object tag, Throwable e) {

                        }

                        @Override
                        public void onCancel(Object tag, Throwable e) {

                        }
                    });
        }
    }

    /**
     * Both fine and coarse location must already be granted before the lookup runs. Otherwise a
     * permission request is made, and getLocation runs again once a location permission is
     * granted.
     */
    private void getLocation() {
        final String[] SDK_PERMISSION = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        if (!TMFindPermission.getInstance().hasPermission(getActivity(), SDK_PERMISSION)) {
            TMFindPermission.getInstance().request(getActivity(), new OnRequestPermissionListener() {
                @Override
                public void onGranted(List<String> permissions) {
                    // Each granted name is matched as a substring of the joined permission array.
                    // Re-entering getLocation repeats the full check, so if only one of the two
                    // was granted, the request is made again.
                    for (String permission : permissions) {
                        if (Arrays.toString(SDK_PERMISSION).contains(permission)) {
                            getLocation();
                            break;
                        }
                    }
                }

                @Override
                public void onDenied(List<String> permissions) {
                    //点击取消或拒绝权限时调用
                }
            }, isUserRefresh, SDK_PERMISSION);
        } else {
            // The location lookup runs on a new thread, off the main thread. Its result, which may
            // be null, is posted to locationHandler, and getWeather then runs on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TMLocationInfo tmLocationInfo = TMLocationUtils.getLocation(getActivity());

                    // A what value of 1 is the only one LocationHandler acts on.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = tmLocationInfo;
                    locationHandler.sendMessage(message);
                }
            }).start();
        }
    }

    /**
     * Does nothing without a logged-in user. The request body holds layout_id, content_id and the
     * tapped entry under recent_data.
     */
    private void addRecentUsed(String layoutId, String contentId, AdvancedStyleData.DataBean bean) {
        if (TMSharedPUtil.getTMUser(Objects.requireNonNull(getContext())) != null && TMSharedPUtil.getTMUser(getContext()).getMember_id() != 0) {
            TMDiscoverAjaxModel tmDiscoverAjaxModel = TMDiscoverAjaxModelImpl.getInstance(getContext());
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("layout_id", layoutId);
            jsonObject.addProperty("content_id", contentId);
            // The Gson round trip turns the bean into a JsonObject, so recent_data is nested as an
            // object and not as a quoted string.
            jsonObject.add("recent_data", new Gson().fromJson(new Gson().toJson(bean), JsonObject.class));
            tmDiscoverAjaxModel.addRecentUsed(TMSharedPUtil.getTMToken(getContext()), jsonObject.toString(), new RxStringCallback() {
                @Override
                public void onNext(Object tag, String result) {
                    Log.d(TAG, "onNext: addRecentUsed" + result);
                    JsonObject jsonObject = new Gson().fromJson(result, JsonObject.class);
                    // A response that cannot be parsed or lacks "code" shows the fixed
                    // network-error toast. Any code other than 200 shows the server's "msg".
                    if ((null == jsonObject) || (!jsonObject.has("code"))) {
                        Toast.makeText(getContext(), "网络错误", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (200 != jsonObject.get("code").getAsInt()) {
                        Toast.makeText(getContext(), jsonObject.get("msg").getAsString(), Toast.LENGTH_LONG).show();
                    } else {
                        // On success, the recently used row is reloaded for the current pageID so
                        // it shows the new entry.
                        getRecentUsed(pageID);
                    }
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    Toast.makeText(getContext(), "网络错误", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCancel(Object tag, Throwable e) {
                }
            });
        }
    }

    /**
     * Fetches the layout again but applies only the recently_used data. Other components in the
     * shown list are left untouched.
     */
    private void getRecentUsed(String layoutId) {
        if (TMSharedPUtil.getTMUser(Objects.requireNonNull(getContext())) != null && TMSharedPUtil.getTMUser(getContext()).getMember_id() != 0) {
            TMDiscoverAjaxModel tmDiscoverAjaxModel = TMDiscoverAjaxModelImpl.getInstance(getContext());
            tmDiscoverAjaxModel.getRecentUsed(TMSharedPUtil.getTMToken(getContext()), layoutId, new RxStringCallback() {
                @Override
                public void onNext(Object tag, String result) {
                    TMLog.i(TAG, "getRecentUsed = " + result);
                    JsonObject jsonObject = new Gson().fromJson(result, JsonObject.class);
                    if ((null != jsonObject) && (jsonObject.has("data")) && (!jsonObject.get("data").isJsonNull())) {
                        JsonObject dataJsonObject = jsonObject.getAsJsonObject("data");
                        if ((null != dataJsonObject) && (dataJsonObject.has("param")) && (!dataJsonObject.get("param").isJsonNull())) {
                            String param = dataJsonObject.get("param").getAsString();
                            List<AdvancedStyleData> advancedStyleDataList = new Gson().fromJson(param, new TypeToken<List<AdvancedStyleData>>() {
                            }.getType());
                            if (null != advancedStyleDataList && !advancedStyleDataList.isEmpty()) {
                                for (AdvancedStyleData advancedStyleData : advancedStyleDataList) {
                                    if ("recently_used".equals(advancedStyleData.getType())) {
                                        // Only the first recently_used row in the shown list is
                                        // updated. If that row was removed earlier for being
                                        // empty, nothing changes.
                                        for (int i = 0; i < DiscoverAdvancedLevel1Fragment.this.advancedStyleDataList.size(); i++) {
                                            AdvancedStyleData advancedStyleDataCopy = DiscoverAdvancedLevel1Fragment.this.advancedStyleDataList.get(i);
                                            if (advancedStyleDataCopy.getType().equals("recently_used")) {
                                                advancedStyleDataCopy.setData(advancedStyleData.getData());
                                                discoverAdvancedAdapter.notifyItemChanged(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    // Failures go to the layout error and cancel handlers, which clear
                    // isUserRefresh and stop the spinners.
                    onLayoutInfoError(tag, e);
                }

                @Override
                public void onCancel(Object tag, Throwable e) {
                    onLayoutInfoCancel(tag, e);
                }
            });
        }
    }

    /**
     * Only AdvancedStyleData.DataBean items are handled; null or any other type is ignored.
     * position is used as an index into advancedStyleDataList.
     */
    private void discoverAdvancedItemClick(Object object, int position) {
        if (null == object) {
            return;
        }
        if (object instanceof AdvancedStyleData.DataBean) {
            AdvancedStyleData.DataBean recentUsedData = (AdvancedStyleData.DataBean) object;

            String componentId = recentUsedData.getComponent_id();
            // A component_id of "more" opens DiscoverAdvancedMoreActivity with the whole component
            // at that position, serialized to JSON under "data".
            if (!TextUtils.isEmpty(componentId) && componentId.equals("more")) {
                Intent intent = new Intent(getContext(), DiscoverAdvancedMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("data", new Gson().toJson(advancedStyleDataList.get(position)));
                intent.putExtras(bundle);
                Objects.requireNonNull(getContext()).startActivity(intent);
            } else {
                // The entry is recorded as recently used before the jump, and only when it has a
                // content_id.
                if (!TextUtils.isEmpty(recentUsedData.getContent_id())) {
                    addRecentUsed(pageID, recentUsedData.getContent_id(), recentUsedData);
                }

                // The params list is flattened into one JSON object. If a key appears twice, the
                // later value replaces the earlier one.
                JsonObject paramJsonObject = new JsonObject();
                if (recentUsedData.getParams() != null) {
                    for (AdvancedStyleData.DataBean.ParamsBean param : recentUsedData.getParams()) {
                        paramJsonObject.addProperty(param.getKey(), param.getValue());
                    }
                }
                // jump_type 0 does nothing, and 1 opens a WeChat mini program with the params. Any
                // other value is a service jump, which also stores the id and name for the
                // onResume duration report.
                if (recentUsedData.getJump_type() == 0) {
                    //无跳转不做任何事情
                } else if (recentUsedData.getJump_type() == 1) {
                    //打开微信小程序
                    AppUtil.goWxApp(getContext(), paramJsonObject);
                } else {
                    //服务跳转
                    clickServiceId = recentUsedData.getContent_id();
                    clickServiceName = recentUsedData.getText();
                    // The second argument is 1 when jump_type is 2 and 0 for any other service
                    // jump value, for example 3.
                    AppUtil.clickService(getContext(), (recentUsedData.getJump_type() == 2) ? 1 : 0,
                            recentUsedData.getContent_id(), recentUsedData.getText(),
                            recentUsedData.getJump_url(), recentUsedData.getAndroid_url(), paramJsonObject);
                }
            }
        }
    }

    /**
     * Reads data.banner_show as an integer and sets it on the first banner row only. Errors and
     * cancels are ignored.
     */
    private void getBannerShow() {
        TMDiscoverAjaxModel tmDiscoverAjaxModel = TMDiscoverAjaxModelImpl.getInstance(getContext());
        tmDiscoverAjaxModel.getBannerShow(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String result) {
                if (result.equals("[]") || result.equals("[ ]") || TextUtils.isEmpty(result)) {
                    return;
                }
                TMLog.i(TAG, "getWeather = " + result);
                JsonObject jsonObject = new Gson().fromJson(result, JsonObject.class);
                if ((null != jsonObject) && (jsonObject.has("data")) && (!jsonObject.get("data").isJsonNull())) {
                    JsonObject dataJsonObject = jsonObject.getAsJsonObject("data");
                    if (null != dataJsonObject && dataJsonObject.has("banner_show")) {
                        for (int i = 0; i < advancedStyleDataList.size(); i++) {
                            AdvancedStyleData advancedStyleData = advancedStyleDataList.get(i);
                            if (advancedStyleData.getType().equals("banner")) {
                                advancedStyleData.setBanner_show(dataJsonObject.get("banner_show").getAsInt());

                                discoverAdvancedAdapter.notifyItemChanged(i);
                                break;
                            }

                        }
                    }
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {

            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }

    /**
     * Static, holding the fragment only through a WeakReference, so a pending location message
     * does not keep the fragment alive. Once the fragment is collected, the message is dropped.
     */
    private static class LocationHandler extends Handler {
        WeakReference<DiscoverAdvancedLevel1Fragment> mainFragmentWeakReference;

        LocationHandler(DiscoverAdvancedLevel1Fragment mainFragment) {
            mainFragmentWeakReference = new WeakReference<>(mainFragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                if (mainFragmentWeakReference.get() != null) {
                    mainFragmentWeakReference.get().getWeather((TMLocationInfo) msg.obj);
                }
            }
        }
    }
}
