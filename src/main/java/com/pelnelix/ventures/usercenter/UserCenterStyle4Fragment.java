/*
 * Fragment for one variant of the user center screen. Once its view exists, it registers with
 * EventBus, binds its widgets and attaches throttled click handlers that send the user to login,
 * profile, collection, history, follow lists or settings. `showView` fills two lists from the
 * function data kept in the base class. The first header entry supplies the background image and a
 * four-column grid, and the remaining entries go into a vertical list. `showMemberInfo` wraps the
 * base version with a callback that fills four counters, or zeroes them when logged out. EventBus
 * registration in `onViewCreated` is paired with unregistration in `onDestroyView`.
 */
package com.pelnelix.ventures.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.utils.NumberUtil;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;
import com.pelnelix.ventures.usercenter.view.adapter.NewFunctionAdapter;
import com.pelnelix.ventures.usercenter.view.adapter.NewFunctionChildAdapter;
import com.pelnelix.ventures.usercenter.view.setting.SystemSettingsV2Activity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterStyle4Fragment extends UserCenterStyleBaseFragment {

    private ImageView ucBackgroundIv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_center_style_4, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check stops a view that is created again from registering a second time, since
        // EventBus rejects a duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Views must be bound before `setListener` runs, because the listeners subscribe to these
        // fields.
        initView(view);
        // 绑定按钮监听
        setListener(btnLogin, false);
        setListener(ivAvatar, false);
        setListener(tvSign, true);
        setListener(llCollection, true);
        setListener(llHistory, true);
        setListener(llFocus, true);
        setListener(llFans, true);
        setListener(btnSettings, false);
    }

    @Override
    void showView() {
        // A null header list becomes an empty one, so the emptiness check below can't fail on
        // null.
        if (headerNewFunctionBeans == null)
            headerNewFunctionBeans = new ArrayList<>();
        if (!headerNewFunctionBeans.isEmpty()) {
            // Only the first header entry is used; it drives both the background image and the
            // header grid.
            NewFunctionBean headerItem = headerNewFunctionBeans.get(0);
            RequestOptions options = new RequestOptions().error(R.drawable.bg_user_center_style_3)
                    .placeholder(R.drawable.bg_user_center_style_3);
            Glide.with(context)
                    .load(UrlUtil.formatUrl(headerItem.getImg_src()))
                    .apply(options).into(ucBackgroundIv);
            // The grid items come from the children of that first entry.
            headerFunctionChildAdapter = new NewFunctionChildAdapter(context, this,
                    headerItem.getData(), 21);
            // The grid has four columns, so six children lay out as one row of four and one row of
            // two.
            rvHeaderFunction.setLayoutManager(new GridLayoutManager(context, 4));
            // Nested scrolling is turned off so this list moves with its parent instead of
            // scrolling on its own.
            rvHeaderFunction.setNestedScrollingEnabled(false);
            rvHeaderFunction.setAdapter(headerFunctionChildAdapter);
        }

        // A new adapter is built on every `showView` call, taking the other function entries as
        // they are.
        functionAdapter = new NewFunctionAdapter(context, this, otherNewFunctionBeans,
                1);
        rvFunction.setLayoutManager(new LinearLayoutManager(context));
        rvFunction.setNestedScrollingEnabled(false);
        rvFunction.setAdapter(functionAdapter);

        showMemberInfo(tvSign, btnLogin, ivAvatar);
    }

    @Override
    void refreshNoticeNumber() {
        // 头部功能为空时不会创建该适配器
        if (headerFunctionChildAdapter != null) {
            headerFunctionChildAdapter.notifyDataSetChanged();
        }
        // This relies on `showView` having run first, because `functionAdapter` is only assigned
        // there.
        functionAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Member info is refreshed only when the page becomes visible and the base class flag is
        // set, so the views have been bound.
        if (isVisibleToUser && isActivityCreated) {
            showMemberInfo(tvSign, btnLogin, ivAvatar);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This undoes the registration from `onViewCreated`, so events stop reaching a destroyed
        // view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // 个人信息编辑成功刷新信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMemberInfo(ModifyMemberSuccessEvent modifyMemberSuccessEvent) {
        // The MAIN thread mode lets this handler update views directly after the member profile is
        // edited.
        showMemberInfo(tvSign, btnLogin, ivAvatar);
    }

    private ImageView btnSettings;
    private LinearLayout llCollection, llHistory, llFocus, llFans;
    private TextView tvCollection, tvHistory;
    private TextView tvFocusCount, tvFansCount;
    private TextView tvSign, btnLogin;
    private ImageView ivAvatar;

    private RecyclerView rvFunction, rvHeaderFunction;
    /**
     * This stays null when the header list is empty, because `showView` only creates it for a
     * non-empty list.
     */
    private NewFunctionChildAdapter headerFunctionChildAdapter;
    private NewFunctionAdapter functionAdapter;

    private void initView(View view) {
        ucBackgroundIv = view.findViewById(R.id.uc_background_iv);
        rvFunction = view.findViewById(R.id.rv_function);
        rvHeaderFunction = view.findViewById(R.id.rv_header_function);
        TextView tvHeaderTitle = view.findViewById(R.id.tv_header_title);
        llCollection = view.findViewById(R.id.ll_collection);
        llHistory = view.findViewById(R.id.ll_history);
        llFocus = view.findViewById(R.id.llFocus);
        llFans = view.findViewById(R.id.llFans);
        tvCollection = view.findViewById(R.id.tv_collection);
        tvHistory = view.findViewById(R.id.tv_history);
        tvFocusCount = view.findViewById(R.id.tv_focus_count);
        tvFansCount = view.findViewById(R.id.tv_fans_count);
        tvSign = view.findViewById(R.id.tv_sign);
        btnSettings = view.findViewById(R.id.btn_settings);
        btnLogin = view.findViewById(R.id.btn_login);
        ivAvatar = view.findViewById(R.id.iv_avatar);
        // The settings icon is tinted with a color resource here instead of in the layout.
        btnSettings.setColorFilter(context.getResources().getColor(R.color.color_333333));
    }

    @SuppressLint("CheckResult")
    private void setListener(View view, boolean isNeedLogin) {
        // `throttleFirst` lets the first click through and drops any further clicks for one
        // second, so taps at 0 s, 0.4 s and 1.2 s handle only the 0 s and 1.2 s taps.
        RxView.clicks(view)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // For views that need a login, a logged-out user is sent to login before any
                    // id-specific branch runs.
                    if (isNeedLogin && !isLogin()) goToLogin();
                    else {
                        // The login button and avatar are bound without the login requirement, so
                        // this branch chooses between the personal data page and login itself.
                        if (view.getId() == R.id.btn_login || view.getId() == R.id.iv_avatar) {
                            if (isLogin()) goToPersonalData();
                            else goToLogin();
                        } else if (view.getId() == R.id.btn_sign) {
                            startActivity(new Intent(context, MemberSignInActivity.class));
                        } else if (view.getId() == R.id.ll_collection) {
                            goToUserCollectionActivity();
                        } else if (view.getId() == R.id.llFocus) {
                            // The link is built by appending the current member id to a constant
                            // prefix from the config.
                            UrlUtil.goOuterChain(context, TMUCConstant.OuterChain.FOCUS + TMSharedPUtil.getTMUser(context).getMember_id(), "关注");
                        } else if (view.getId() == R.id.llFans) {
                            UrlUtil.goOuterChain(context, TMUCConstant.OuterChain.FANS + TMSharedPUtil.getTMUser(context).getMember_id(), "粉丝");
                        } else if (view.getId() == R.id.ll_history) {
                            goToPcUserHistoryActivity();
                        } else if (view.getId() == R.id.btn_settings) {
                            startActivity(new Intent(context, SystemSettingsV2Activity.class));
                        }
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void showMemberInfo(TextView tvSign, TextView btnLogin, ImageView ivAvatar) {
        // The callback passed to the base method fills the counters once it has done its own
        // member display.
        super.showMemberInfo(tvSign, btnLogin, ivAvatar, () -> {
            if (isLogin()) {
                requestCollectionAndHistory(object -> {
                    // A null result leaves the counters showing their previous values.
                    if (object == null) return;
                    // Each count is read as a long from the response object and formatted by
                    // `NumberUtil` before display.
                    tvCollection.setText(NumberUtil.formatNumber(object.get("starNum").getAsLong()));
                    tvHistory.setText(NumberUtil.formatNumber(object.get("footprintNum").getAsLong()));
                    tvFocusCount.setText(NumberUtil.formatNumber(object.get("focus_count").getAsLong()));
                    tvFansCount.setText(NumberUtil.formatNumber(object.get("follow_count").getAsLong()));
                });
            } else {
                // When logged out, all four counters are reset to "0" instead of keeping stale
                // values.
                tvCollection.setText("0");
                tvFansCount.setText("0");
                tvFocusCount.setText("0");
                tvHistory.setText("0");
            }
        });
        // `tvSign` is hidden after the base call, whatever visibility the base method set.
        tvSign.setVisibility(View.GONE);
    }
}
