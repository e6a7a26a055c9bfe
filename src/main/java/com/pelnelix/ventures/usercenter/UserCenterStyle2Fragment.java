/*
 * Builds a user-center screen from configuration lists kept by the base fragment. The first header
 * entry sets a title, a background image, the personal-data button label and a four-column grid,
 * and the other entries fill a vertical list. showView builds both adapters and then calls
 * showMemberInfo, whose callback shows or hides the login-dependent views and fetches collection
 * and history counts. Member info is refreshed again when the fragment becomes visible and when a
 * ModifyMemberSuccessEvent arrives. The EventBus registration lasts from onViewCreated to
 * onDestroyView.
 */
package com.pelnelix.ventures.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.coorchice.library.SuperTextView;
import com.jakewharton.rxbinding2.view.RxView;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;
import com.pelnelix.ventures.usercenter.view.adapter.NewFunctionAdapter;
import com.pelnelix.ventures.usercenter.view.adapter.NewFunctionChildAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterStyle2Fragment extends UserCenterStyleBaseFragment {

    private ImageView ivUcBackground;
    private RecyclerView rvFunction;
    private RecyclerView rvHeaderFunction;
    private TextView tvHeaderTitle;
    private TextView tvCollection;
    private TextView tvHistory;
    private LinearLayout llCollection;
    private LinearLayout llHistory;
    private LinearLayout llTopStatistics;
    private SuperTextView btnPersonalData;
    private TextView tvSign;
    private TextView btnLogin;
    private ImageView ivAvatar;

    private NewFunctionAdapter functionAdapter;
    /**
     * Stays null when no header entry exists, which is why refreshNoticeNumber checks it before
     * use.
     */
    private NewFunctionChildAdapter headerFunctionChildAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_center_style_2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws if a subscriber registers twice, so the check lets onViewCreated run
        // again on a recreated view without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must come before the setListener calls, because they bind to the fields this fills in.
        initView(view);
        // The login button and the avatar pass false because their handler chooses login or
        // personal data itself; the other three targets require a login first.
        setListener(btnLogin, false);
        setListener(ivAvatar, false);
        setListener(btnPersonalData, true);
        setListener(llCollection, true);
        setListener(llHistory, true);
    }

    @Override
    void showView() {
        // An absent list is treated as empty, so the header block below is skipped instead of
        // throwing.
        if (headerNewFunctionBeans == null) {
            headerNewFunctionBeans = new ArrayList<>();
        }
        if (!headerNewFunctionBeans.isEmpty()) {
            // Only the first header entry is used; any later entries are ignored.
            NewFunctionBean newFunctionBean = headerNewFunctionBeans.get(0);
            if (TextUtils.isEmpty(newFunctionBean.getTitle())) {
                tvHeaderTitle.setVisibility(View.GONE);
            } else {
                tvHeaderTitle.setVisibility(View.VISIBLE);
                tvHeaderTitle.setText(newFunctionBean.getTitle());
            }

            // getType() must not be null here. The button label is replaced only for a "header"
            // entry with non-empty description text; otherwise the label from the layout stays.
            if (newFunctionBean.getType().equals("header") && !TextUtils.isEmpty(newFunctionBean.getDesc_text())) {
                btnPersonalData.setText(newFunctionBean.getDesc_text());
            }

            // The same style drawable shows while the image loads and when loading fails.
            RequestOptions requestOptions = new RequestOptions()
                    .error(R.drawable.bg_user_center_style_2)
                    .placeholder(R.drawable.bg_user_center_style_2);
            Glide.with(context)
                    .load(UrlUtil.formatUrl(newFunctionBean.getImg_src()))
                    .apply(requestOptions)
                    .into(ivUcBackground);

            headerFunctionChildAdapter = new NewFunctionChildAdapter(context, this, newFunctionBean.getData(), 21);
            // The header entry's children are laid out four per row, so six items take two rows.
            rvHeaderFunction.setLayoutManager(new GridLayoutManager(context, 4));
            rvHeaderFunction.setNestedScrollingEnabled(false);
            rvHeaderFunction.setAdapter(headerFunctionChildAdapter);
        }

        // A new adapter is built on every showView call, which replaces the previous one.
        functionAdapter = new NewFunctionAdapter(context, this, otherNewFunctionBeans, 1);
        rvFunction.setLayoutManager(new LinearLayoutManager(context));
        rvFunction.setNestedScrollingEnabled(false);
        rvFunction.setAdapter(functionAdapter);

        // 更新会员等信息
        showMemberInfo(tvSign, btnLogin, ivAvatar);
    }

    /**
     * Rebinds every row of both adapters. showView must have run first, because functionAdapter is
     * not null-checked.
     */
    @Override
    void refreshNoticeNumber() {
        // header adapter only exists when a header entry was configured
        if (headerFunctionChildAdapter != null) {
            headerFunctionChildAdapter.notifyDataSetChanged();
        }
        functionAdapter.notifyDataSetChanged();
    }

    // 用于检测 fragment 是否被选中
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isActivityCreated guards against calls that arrive before the views are looked up, when
        // the fields are still null.
        if (isVisibleToUser && isActivityCreated) {
            // 更新会员等信息
            showMemberInfo(tvSign, btnLogin, ivAvatar);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration in onViewCreated, so a recreated view registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because it updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMemberInfo(ModifyMemberSuccessEvent event) {
        // 更新会员等信息
        showMemberInfo(tvSign, btnLogin, ivAvatar);
    }

    private void initView(@NonNull View view) {
        ivUcBackground = view.findViewById(R.id.uc_background_iv);
        rvFunction = view.findViewById(R.id.rv_function);
        rvHeaderFunction = view.findViewById(R.id.rv_header_function);
        tvHeaderTitle = view.findViewById(R.id.tv_header_title);
        llCollection = view.findViewById(R.id.ll_collection);
        llHistory = view.findViewById(R.id.ll_history);
        tvCollection = view.findViewById(R.id.tv_collection);
        tvHistory = view.findViewById(R.id.tv_history);
        llTopStatistics = view.findViewById(R.id.ll_top_statistics);
        btnPersonalData = view.findViewById(R.id.btn_personal_data);
        tvSign = view.findViewById(R.id.tv_sign);
        btnLogin = view.findViewById(R.id.btn_login);
        ivAvatar = view.findViewById(R.id.iv_avatar);
    }

    /**
     * Shorthand that requires a login before the click is handled.
     */
    private void setListener(View view) {
        setListener(view, true);
    }

    private void setListener(View view, boolean isNeedLogin) {
        // throttleFirst keeps only the first click in each one-second window; taps at 0 ms and 300
        // ms open one screen.
        RxView.clicks(view)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe((Object o) -> {
                    // For gated targets, a logged-out user is sent to login and the click is not
                    // dispatched further.
                    if (isNeedLogin) {
                        if (!isLogin()) {
                            goToLogin();
                            return;
                        }
                    }

                    // Chooses the action by view id, because one handler is shared by all five
                    // targets.
                    if (view.getId() == R.id.btn_login || view.getId() == R.id.iv_avatar) {
                        // 跳转登录或个人信息
                        if (isLogin()) {
                            goToPersonalData();
                        } else {
                            goToLogin();
                        }
                    } else if (view.getId() == R.id.btn_personal_data) {
                        // 跳转到个人信息
                        goToPersonalData();
                    } else if (view.getId() == R.id.ll_collection) {
                        goToUserCollectionActivity();
                    } else if (view.getId() == R.id.ll_history) {
                        goToPcUserHistoryActivity();
                    }
                });
    }

    @Override
    protected void showMemberInfo(TextView tvSign, TextView btnLogin, ImageView ivAvatar) {
        // The base implementation receives this lambda and decides when it runs. Inside it, the
        // login state decides which extra views show.
        super.showMemberInfo(tvSign, btnLogin, ivAvatar, () -> {
            tvSign.setVisibility(View.GONE);
            if (isLogin()) {
                btnPersonalData.setVisibility(View.VISIBLE);
                llTopStatistics.setVisibility(View.VISIBLE);
                // The counts arrive through a callback. A null result leaves the previous text in
                // place.
                requestCollectionAndHistory(object -> {
                    if (object != null) {
                        // The values are shown exactly as the JSON strings hold them.
                        tvCollection.setText(object.get("starNum").getAsString());
                        tvHistory.setText(object.get("footprintNum").getAsString());
                    }
                });
            } else {
                btnPersonalData.setVisibility(View.GONE);
                llTopStatistics.setVisibility(View.GONE);
                // When logged out, the avatar is reset to the default image.
                ivAvatar.setImageResource(R.drawable.ic_user_center_default_avatar_style_1);
            }
        });

        // Hidden again after the base call, so the sign view stays hidden whatever the base
        // implementation does with it.
        tvSign.setVisibility(View.GONE);
    }

}
