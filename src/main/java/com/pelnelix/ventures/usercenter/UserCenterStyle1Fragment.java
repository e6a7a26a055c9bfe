/*
 * Draws the style1 member-center layout from the section list that its parent passes in. showView
 * uses the first header entry for the background image and a four-column grid of shortcuts, fills
 * a vertical list with the other sections, and shows member info. The fragment is registered with
 * EventBus from onViewCreated until onDestroyView, and redraws member info on each
 * ModifyMemberSuccessEvent. Clicks on login, avatar and sign-in go through a one-second throttle,
 * and sign-in first requires a login.
 */
package com.pelnelix.ventures.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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

public class UserCenterStyle1Fragment extends UserCenterStyleBaseFragment {

    private ImageView ivUcBackground;
    private RecyclerView rvFunction;
    private RecyclerView rvHeaderFunction;
    private TextView tvSign;
    private TextView btnLogin;
    private ImageView ivAvatar;
    private NewFunctionAdapter functionAdapter;
    private NewFunctionChildAdapter headerFunctionChildAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_center_style_1, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception, when the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view);
        // No login gate here, because the shared handler itself picks between the login screen and
        // personal data.
        setListener(btnLogin, false);
        setListener(ivAvatar, false);
        // The one-argument overload requires a login, so tapping sign-in while logged out opens
        // login instead.
        setListener(view.findViewById(R.id.btn_sign));

    }

    @Override
    void showView() {
        // A null list is swapped for an empty one so that the isEmpty check below cannot fail.
        if (headerNewFunctionBeans == null) {
            headerNewFunctionBeans = new ArrayList<>();
        }
        if (!headerNewFunctionBeans.isEmpty()) {
            //背景
            NewFunctionBean newFunctionBean = headerNewFunctionBeans.get(0);
            // The same drawable serves as placeholder and as error image, so the background never
            // shows blank while loading or after a failed load.
            RequestOptions requestOptions = new RequestOptions().error(R.drawable.bg_user_center_style_1).placeholder(R.drawable.bg_user_center_style_1);
            Glide.with(context).load(UrlUtil.formatUrl(newFunctionBean.getImg_src())).apply(requestOptions).into(ivUcBackground);
            //header下方功能
            headerFunctionChildAdapter = new NewFunctionChildAdapter(context, this, newFunctionBean.getData(), 21);
            // Header shortcuts are laid out four per row, for example seven items give two rows.
            rvHeaderFunction.setLayoutManager(new GridLayoutManager(context, 4));
            rvHeaderFunction.setNestedScrollingEnabled(false);
            rvHeaderFunction.setAdapter(headerFunctionChildAdapter);
        }

        // This adapter is always created here, so refreshNoticeNumber is only valid after showView
        // has run.
        functionAdapter = new NewFunctionAdapter(context,this, otherNewFunctionBeans,1);
        rvFunction.setLayoutManager(new LinearLayoutManager(context));
        rvFunction.setNestedScrollingEnabled(false);
        rvFunction.setAdapter(functionAdapter);

        showMemberInfo(tvSign, btnLogin, ivAvatar);
    }

    @Override
    void refreshNoticeNumber() {
        // headerFunctionChildAdapter is only created when a header entry exists, so it is checked
        // before use.
        if (headerFunctionChildAdapter != null) {
            // Rebinding both lists lets the items show the updated notice count.
            headerFunctionChildAdapter.notifyDataSetChanged();
        }
        functionAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before the activity exists the views may be unset, so only later visibility changes
        // redraw member info.
        if (isActivityCreated && isVisibleToUser) {
            //显示个人信息
            showMemberInfo(tvSign, btnLogin, ivAvatar);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread because the handler changes views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMemberInfo(ModifyMemberSuccessEvent event) {
        showMemberInfo(tvSign, btnLogin, ivAvatar);
    }

    private void initView(View view) {
        ivUcBackground = view.findViewById(R.id.uc_background_iv);
        rvFunction = view.findViewById(R.id.rv_function);
        rvHeaderFunction = view.findViewById(R.id.rv_header_function);
        tvSign = view.findViewById(R.id.tv_sign);
        btnLogin = view.findViewById(R.id.btn_login);
        ivAvatar = view.findViewById(R.id.iv_avatar);
    }

    private void setListener(View view) {
        setListener(view, true);
    }

    @SuppressLint("CheckResult")
    private void setListener(final View view, final boolean isNeedLogin) {
        // throttleFirst passes the first click and drops any more that come within one second, so
        // a double tap cannot open two screens.
        RxView.clicks(view)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if (isNeedLogin) {
                        if (!isLogin()) {
                            goToLogin();
                            return;
                        }
                    }
                    // Login text and avatar share one action: personal data when logged in, the
                    // login screen otherwise.
                    if (view.getId() == R.id.btn_login || view.getId() == R.id.iv_avatar) {
                        if (isLogin()) {
                            goToPersonalData();
                        } else {
                            goToLogin();
                        }
                    } else if (view.getId() == R.id.btn_sign) {
                        startActivity(new Intent(context, MemberSignInActivity.class));
                    }

                });
    }

}
