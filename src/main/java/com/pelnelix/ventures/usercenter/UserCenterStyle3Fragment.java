/*
 * Builds a user-center screen from the base fragment's configuration lists. The first header entry
 * sets a title, a background image and a four-column grid, and the remaining entries fill a
 * vertical list. After the adapters are built, showMemberInfo shows points and formatted
 * collection and history counts when the user is logged in, and resets them when logged out.
 * Member info is refreshed on visibility and on ModifyMemberSuccessEvent. The EventBus
 * registration lasts from onViewCreated to onDestroyView. The sign-in control opens
 * MemberSignInActivity.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Intent;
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
import com.jakewharton.rxbinding2.view.RxView;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.utils.NumberUtil;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;
import com.pelnelix.ventures.usercenter.view.adapter.NewFunctionAdapter;
import com.pelnelix.ventures.usercenter.view.adapter.NewFunctionChildAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterStyle3Fragment extends UserCenterStyleBaseFragment {

    private ImageView ucBackgroundIv;
    private RecyclerView headerFunctionRv;
    private TextView headerTitleTv;
    private TextView tvPoints;
    private TextView tvCollection;
    private TextView tvHistory;
    private LinearLayout llCollection;
    private LinearLayout llHistory;
    private TextView btnLogin;
    private TextView tvSign;
    private ImageView ivAvatar;
    private RecyclerView functionRv;

    private NewFunctionAdapter functionAdapter;
    /**
     * Null until a header entry exists; refreshNoticeNumber relies on this check.
     */
    private NewFunctionChildAdapter headerFunctionChildAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_center_style_3, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering an already registered subscriber throws in EventBus, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Fills the fields that the setListener calls below bind to.
        initView(view);
        setListener(btnLogin, false);
        setListener(ivAvatar, false);
        // The sign button is not kept in a field; only its id matters to the click dispatcher.
        setListener(view.findViewById(R.id.btn_sign), true);
        setListener(llCollection, true);
        setListener(llHistory, true);
    }

    @Override
    void showView() {
        // A null list is treated as empty, so the header block is skipped safely.
        if (headerNewFunctionBeans == null) {
            headerNewFunctionBeans = new ArrayList<>();
        }
        if (!headerNewFunctionBeans.isEmpty()) {
            // Only the first header entry is rendered.
            NewFunctionBean newFunctionBean = headerNewFunctionBeans.get(0);
            if (TextUtils.isEmpty(newFunctionBean.getTitle())) {
                headerTitleTv.setVisibility(View.GONE);
            } else {
                headerTitleTv.setVisibility(View.VISIBLE);
                headerTitleTv.setText(newFunctionBean.getTitle());
            }

            // The style drawable is used both while loading and when loading fails.
            RequestOptions requestOptions = new RequestOptions()
                    .error(R.drawable.bg_user_center_style_3)
                    .placeholder(R.drawable.bg_user_center_style_3);
            Glide.with(context)
                    .load(UrlUtil.formatUrl(newFunctionBean.getImg_src()))
                    .apply(requestOptions)
                    .into(ucBackgroundIv);

            headerFunctionChildAdapter = new NewFunctionChildAdapter(context, this, newFunctionBean.getData(), 21);
            // Four columns per row, so nine child items take three rows.
            headerFunctionRv.setLayoutManager(new GridLayoutManager(context, 4));
            headerFunctionRv.setNestedScrollingEnabled(false);
            headerFunctionRv.setAdapter(headerFunctionChildAdapter);
        }

        // Rebuilt on each showView call, replacing the earlier adapter.
        functionAdapter = new NewFunctionAdapter(context, this, otherNewFunctionBeans, 1);
        functionRv.setLayoutManager(new LinearLayoutManager(context));
        functionRv.setNestedScrollingEnabled(false);
        functionRv.setAdapter(functionAdapter);

        // 更新会员等信息
        showMemberInfo(tvSign, btnLogin, ivAvatar);
    }

    /**
     * Rebinds both lists. The main adapter is assumed to exist, so showView must run before this.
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
        // Skipped until the views exist, since the fields are null before that.
        if (isVisibleToUser && isActivityCreated) {
            // 更新会员等信息
            showMemberInfo(tvSign, btnLogin, ivAvatar);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onViewCreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Main-thread delivery is needed because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMemberInfo(ModifyMemberSuccessEvent event) {
        // 更新会员等信息
        showMemberInfo(tvSign, btnLogin, ivAvatar);
    }


    private void initView(@NonNull View view) {
        ucBackgroundIv = view.findViewById(R.id.uc_background_iv);
        functionRv = view.findViewById(R.id.rv_function);
        headerFunctionRv = view.findViewById(R.id.rv_header_function);
        headerTitleTv = view.findViewById(R.id.tv_header_title);
        tvPoints = view.findViewById(R.id.points_tv);
        llCollection = view.findViewById(R.id.ll_collection);
        llHistory = view.findViewById(R.id.ll_history);
        tvCollection = view.findViewById(R.id.tv_collection);
        tvHistory = view.findViewById(R.id.tv_history);
        tvSign = view.findViewById(R.id.tv_sign);
        btnLogin = view.findViewById(R.id.btn_login);
        ivAvatar = view.findViewById(R.id.iv_avatar);
    }

    private void setListener(View view, boolean isNeedLogin) {
        // Only the first click in any one-second window is handled, which stops a double tap from
        // opening two screens.
        RxView.clicks(view)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe((Object o) -> {
                    // Gated targets send a logged-out user to login and stop there.
                    if (isNeedLogin) {
                        if (!isLogin()) {
                            goToLogin();
                            return;
                        }
                    }

                    // The login button and the avatar are ungated, so this branch handles both
                    // states.
                    if (view.getId() == R.id.btn_login || view.getId() == R.id.iv_avatar) {
                        // 跳转登录或个人信息
                        if (isLogin()) {
                            goToPersonalData();
                        } else {
                            goToLogin();
                        }
                    } else if (view.getId() == R.id.btn_sign) {
                        startActivity(new Intent(context, MemberSignInActivity.class));
                    } else if (view.getId() == R.id.ll_collection) {
                        goToUserCollectionActivity();
                    } else if (view.getId() == R.id.ll_history) {
                        goToPcUserHistoryActivity();
                    }
                });
    }

    @Override
    protected void showMemberInfo(TextView tvSign, TextView btnLogin, ImageView ivAvatar) {
        // The base implementation decides when this lambda runs. Login state chooses between
        // filling in and clearing the member figures.
        super.showMemberInfo(tvSign, btnLogin, ivAvatar, () -> {
            if (isLogin()) {
                tvPoints.setVisibility(View.VISIBLE);
                // Points come from the shared MemberInfo instance and are shown as a plain decimal
                // string.
                tvPoints.setText(String.valueOf(MemberInfo.getInstance().getPoint()));
                // Counts arrive asynchronously. A null result keeps whatever text was showing.
                requestCollectionAndHistory(object -> {
                    if (object != null) {
                        // The counts are read as long values and passed through
                        // NumberUtil.formatNumber before display.
                        tvCollection.setText(NumberUtil.formatNumber(object.get("starNum").getAsLong()));
                        tvHistory.setText(NumberUtil.formatNumber(object.get("footprintNum").getAsLong()));
                    }
                });
            } else {
                // Clearing to "0" stops the counts of a previous login from staying on screen
                // after logout.
                tvCollection.setText("0");
                tvHistory.setText("0");
                tvPoints.setVisibility(View.GONE);
            }
        });
    }
}
