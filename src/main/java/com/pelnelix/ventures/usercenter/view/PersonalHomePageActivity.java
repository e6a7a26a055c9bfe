/*
 * Fetches another member's public profile by the memberId extra through the logged-in user model,
 * and fills a data-bound layout with it. onCreate starts the request right after binding the
 * layout, so the fields stay empty until onNext passes a usable reply to show(). A reply is usable
 * only when it is non-null, has code 200 and carries data. Otherwise its msg is toasted, or a
 * fixed error text when it has none, and the screen keeps its empty state.
 */
package com.pelnelix.ventures.usercenter.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.databinding.ActivityPersonalHomePageBinding;
import com.pelnelix.ventures.usercenter.server.bean.BaseModel;
import com.pelnelix.ventures.usercenter.server.bean.OtherMemberInfoBean;
import com.pelnelix.ventures.usercenter.server.callback.RxUCCommonCallback;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.NumberUtil;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;

/**
 * A member's home page (extra "memberId"): avatar, nickname, signature, birthday, address and the
 * counts of follows and fans.
 */
public class PersonalHomePageActivity extends UCBaseActivity {
    private ActivityPersonalHomePageBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_personal_home_page);
        setPageTitle("个人主页");
        // A missing extra yields 0, which is still sent as the member id.
        int memberId = getIntent().getIntExtra("memberId", 0);
        TMLoginedUserAjaxModelImpl.getInstance(this).getOtherMemberInfo(memberId, new RxUCCommonCallback<BaseModel<OtherMemberInfoBean>>() {
            @Override
            public void onNext(Object tag, BaseModel<OtherMemberInfoBean> model) {
                if (model == null || model.getCode() != 200 || model.getData() == null) {
                    // model is checked for null before getMsg is called, so a null reply falls
                    // back to the fixed text.
                    showToast(model == null || TextUtils.isEmpty(model.getMsg()) ? "网络错误" : model.getMsg());
                    return;
                }
                show(model.getData());
            }

            @Override
            public void onError(Object tag, Throwable e) {
                showToast("网络错误");
            }

            // Cancellation is ignored; no loading dialog was shown, so there is nothing to hide.
            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        });
    }

    private void show(OtherMemberInfoBean member) {
        binding.tvNickName.setText(member.getMember_nickname());
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_user_center_default_avatar_style_1)
                .error(R.drawable.ic_user_center_default_avatar_style_1);
        // The avatar address goes through UrlUtil.formatUrl before loading. The default avatar
        // shows while the image loads and again if loading fails.
        Glide.with(this).load(UrlUtil.formatUrl(member.getHead_pic())).apply(options).into(binding.ivAvatar);
        // An empty signature is replaced by a fixed default line rather than hidden.
        binding.tvSignature.setText(TextUtils.isEmpty(member.getSignature()) ? "这个人很懒，什么都没有留下" : member.getSignature());
        binding.tvBirthday.setText(member.getBirthday());
        // Birthday and address are hidden when empty, so they leave no blank row.
        binding.tvBirthday.setVisibility(TextUtils.isEmpty(member.getBirthday()) ? View.GONE : View.VISIBLE);
        binding.tvAddress.setText(member.getAddress());
        binding.tvAddress.setVisibility(TextUtils.isEmpty(member.getAddress()) ? View.GONE : View.VISIBLE);
        // Follows come from focus_count and fans from follow_count, each formatted by NumberUtil.
        binding.tvFollowCount.setText(NumberUtil.formatNumber(member.getFocus_count()));
        binding.tvFansCount.setText(NumberUtil.formatNumber(member.getFollow_count()));
    }
}
