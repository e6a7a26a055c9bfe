/*
 * Builds the member-center page from a style configuration fetched from the server and embeds the
 * matching style fragment as a child. getMemberPageOne fetches the configuration once the view
 * exists. Every outcome, whether a good reply, an empty one, an error or a cancel, ends in
 * createUserCenterFragment, which falls back to the built-in default when no usable header style
 * is found. Separately, each onResume reloads the logged-in member's nickname, avatar and
 * signature, saves them locally and posts ModifyMemberSuccessEvent so the shown style fragment
 * redraws. Becoming visible after onActivityCreated also posts that event, flagged as a request
 * for new member data.
 */
package com.pelnelix.ventures.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberPageOneBean;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 个人中心页fragment，按后台配置的样式加载对应的子fragment
 */
public class UserCenterNew2Fragment extends TMFragment {
    public static final int REQUEST_NOTICE_CODE = 291;
    private Context context;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks that setUserVisibleHint may now post events, because the visibility hint can
        // arrive before the fragment's activity exists.
        isActivityCreated = true;
        context = getContext();
    }

    /**
     * Set once in onActivityCreated and never cleared, so every visibility change after that point
     * counts.
     */
    private boolean isActivityCreated = false;

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Visibility changes that come before onActivityCreated post nothing.
        if (isActivityCreated) {
            if (isVisibleToUser) {
                // The event carries the new-message flag, telling subscribers that the user has
                // returned to this page rather than that the member data changed.
                ModifyMemberSuccessEvent event = new ModifyMemberSuccessEvent();
                event.setGetMemberNewMessage(true);
                EventBus.getDefault().post(event);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_center_style, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here as well as in onActivityCreated, because onViewCreated runs first and
        // getMemberPageOne below already needs a context.
        context = getContext();
        TextView backTv = view.findViewById(R.id.back_tv);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The back button stays hidden unless the caller passed SHOW_BACK_BUTTON as true; a
            // missing argument Bundle leaves it hidden too.
            if (arguments.getBoolean(TMUCConstant.BundleParam.SHOW_BACK_BUTTON)) {
                backTv.setVisibility(View.VISIBLE);
                backTv.setOnClickListener(v -> {
                    // Finishes the host only when the context is an Activity; otherwise the click
                    // does nothing.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                });
            }
        }

        getMemberPageOne();

    }

    /**
     * 获取用户中心样式配置
     */
    private void getMemberPageOne() {
        // All three callback paths below end in createUserCenterFragment, so the page always gets
        // some style even when the request fails.
        TMUserAjaxModelImpl.getInstance(context).getMemberPageOne(new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                //当后台返回[]时，当作异常处理
                if (response.equals("[]") || response.equals("[ ]") || TextUtils.isEmpty(response)) {
                    // An empty array or empty body is replaced with the built-in configuration
                    // before parsing, so it takes the same path as a normal reply.
                    response = loadDefaultUserCenter();
                }
                TMLog.i(TAG, "getMemberPageOne" + response);
                createUserCenterFragment(response);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                Log.i(TAG, String.valueOf(e != null ? e.getMessage() : null));
                createUserCenterFragment(loadDefaultUserCenter());
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                Log.i(TAG, e.getMessage());
                createUserCenterFragment(loadDefaultUserCenter());
            }
        });
    }

    /**
     * 创建用户中心样式fragment
     */
    private void createUserCenterFragment(String response) {
        // A page left before the answer came has no child fragments to add the style to.
        if (!isAdded()) {
            return;
        }
        // The reply is a wrapper whose data.value field holds the real layout, itself encoded as a
        // JSON string.
        MemberPageOneBean memberPageOneBean = new Gson().fromJson(response, MemberPageOneBean.class);
        // Stays true unless a style fragment is actually added below; a missing data, a missing
        // value or an unrecognised header style all leave it true.
        boolean isUseDefault = true;
        //添加模板布局
        if (memberPageOneBean != null) {
            if (memberPageOneBean.getData() != null) {
                if (memberPageOneBean.getData().getValue() != null) {
                    String value = memberPageOneBean.getData().getValue();
                    // Second parse: value is a string containing a JSON array, so it is decoded
                    // again into the list of page sections.
                    List<NewFunctionBean> newFunctionList = new Gson().fromJson(value, new TypeToken<List<NewFunctionBean>>() {
                    }.getType());
                    Bundle bundle = new Bundle();
                    // The whole list goes to the child, including the header entry, and the child
                    // splits it into header and other sections.
                    bundle.putSerializable(TMUCConstant.BundleParam.USER_CENTER_FUNCTION_LIST, (Serializable) newFunctionList);
                    UserCenterStyleBaseFragment userCenterStyle = null;
                    // The loop does not stop at the first match, so when several header entries
                    // exist the last one with a known style_type wins. A header with any style
                    // other than style1 to style4 leaves the earlier choice unchanged.
                    for (NewFunctionBean bean : newFunctionList) {
                        if (bean.getType().equals("header")) {
                            switch (bean.getStyle_type()) {
                                case "style1":
                                    userCenterStyle = new UserCenterStyle1Fragment();
                                    break;
                                case "style2":
                                    userCenterStyle = new UserCenterStyle2Fragment();
                                    break;
                                case "style3":
                                    userCenterStyle = new UserCenterStyle3Fragment();
                                    break;
                                case "style4":
                                    userCenterStyle = new UserCenterStyle4Fragment();
                                    break;
                            }
                        }
                    }
                    // Null here means no header entry, or only unknown styles; the page then falls
                    // back to the default below.
                    if (userCenterStyle != null) {
                        userCenterStyle.setArguments(bundle);
                        // commitAllowingStateLoss lets a reply that arrives after the activity
                        // saved its state still add the fragment instead of throwing.
                        getChildFragmentManager().beginTransaction().add(R.id.fl_user_center_style, userCenterStyle).commitAllowingStateLoss();
                        isUseDefault = false;
                    }
                }
            }
        }

        // Recursion ends after one step: the default configuration has a header entry with style1,
        // so the second call adds a fragment and sets isUseDefault to false.
        if (isUseDefault) {
            //使用默认用户中心
            createUserCenterFragment(loadDefaultUserCenter());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so returning to the page refreshes the stored profile.
            // Anything thrown while starting the request is only logged.
            getMemberInfoNew();
        } catch (Exception e) {
            TMLog.i("getMemberInfoNew1catch", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息
     */
    private void getMemberInfoNew() {
        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        // Nothing is requested without a stored user holding a non-empty member code, that is,
        // when nobody is logged in.
        if (tmUser != null && !TextUtils.isEmpty(tmUser.getMember_code())) {
            // This request uses the model instance built with the encrypted header, unlike the
            // style request, which needs no login.
            TMLoginedUserAjaxModelImpl.getInstance(context, new TMEncryptBean().getEncryptHeader()).getMemberInfoNew(tmUser.getMember_code(), new RxStringCallback() {
                @SuppressLint("CheckResult")
                @Override
                public void onNext(Object tag, String response) {
                    TMLog.i("getMemberInfoNew1", response);
                    JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                    // The reply must contain a numeric code field. For example, code 200 goes on
                    // to update the user, while 501 through 549 leave local data untouched.
                    int code = jsonObject.get("code").getAsInt();
                    if (code >= 501 && code < 550) {
//						此区间的返回码不更新本地用户信息
                    } else {
                        if (jsonObject.has("data")) {
                            JsonObject data = jsonObject.getAsJsonObject("data");
                            // Each field sits in its own try block, so a value that cannot be read
                            // as a string skips only that field. Absent or JSON-null fields keep
                            // the stored value.
                            try {
                                if (data.has("member_nickname") && !data.get("member_nickname").isJsonNull()) {
                                    tmUser.setMember_nickname(data.get("member_nickname").getAsString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (data.has("head_pic") && !data.get("head_pic").isJsonNull()) {
                                    tmUser.setHead_pic(data.get("head_pic").getAsString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (data.has("signature") && !data.get("signature").isJsonNull()) {
                                    tmUser.setSignature(data.get("signature").getAsString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Saved before the event is posted, so subscribers that re-read the
                            // stored user see the new values.
                            TMSharedPUtil.saveTMUser(context, tmUser);
                            //刷新本地数据
                            EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                        }
                    }
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    TMLog.i("getMemberInfoNew1", e.getMessage());
                }

                @Override
                public void onCancel(Object tag, Throwable e) {
                    TMLog.i("getMemberInfoNew1", e.getMessage());
                }
            });
        }
    }


    /**
     * 获取默认用户中心
     */
    private String loadDefaultUserCenter() {
        // Built-in layout in the same wrapper shape as the server reply, with data.value as an
        // escaped JSON string. Its header entry uses style1, which createUserCenterFragment relies
        // on to stop falling back. It also holds a banner entry and a menu entry.
        return "{\"code\":200,\"data\":{\"id\":4,\"page_name\":\"默认样式4\",\"value\":\"[{\\\"type\\\":\\\"header\\\",\\\"style_type\\\":\\\"style1\\\",\\\"img_src\\\":\\\"http://cdn.example/application/personal/html/static/images/header/header1.png\\\",\\\"title\\\":\\\"常用功能\\\",\\\"data\\\":[{\\\"text\\\":\\\"收藏\\\",\\\"img_src\\\":\\\"http://cdn.example/application/personal/html/static/images/icon/style1_favorite.png\\\",\\\"jump_type\\\":1,\\\"inner_page_id\\\":1,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[{\\\"key\\\":\\\"key\\\",\\\"value\\\":\\\"value\\\"}],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"历史\\\",\\\"img_src\\\":\\\"http://cdn.example/application/personal/html/static/images/icon/style1_history.png\\\",\\\"jump_type\\\":1,\\\"inner_page_id\\\":2,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"邀请有奖\\\",\\\"img_src\\\":\\\"http://cdn.example/application/personal/html/static/images/icon/style1_invite.png\\\",\\\"jump_type\\\":1,\\\"inner_page_id\\\":3,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"分享下载\\\",\\\"img_src\\\":\\\"http://cdn.example/application/personal/html/static/images/icon/style1_share.png\\\",\\\"jump_type\\\":1,\\\"inner_page_id\\\":4,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"}]},{\\\"type\\\":\\\"banner\\\",\\\"img_src\\\":\\\"http://cdn.example/application/personal/html/static/images/banner.png\\\"},{\\\"type\\\":\\\"menu\\\",\\\"data\\\":[{\\\"text\\\":\\\"接收推送\\\",\\\"img_src\\\":\\\"http://cdn.example/application/personal/html/static/images/icon/jpush.png\\\",\\\"can_edit\\\":false,\\\"show\\\":true,\\\"is_switch\\\":true,\\\"jump_type\\\":1,\\\"inner_page_id\\\":11,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"仅WIFI网络下查看图片\\\",\\\"img_src\\\":\\\"http://cdn.example/application/personal/html/static/images/icon/wifi.png\\\",\\\"can_edit\\\":false,\\\"show\\\":true,\\\"is_switch\\\":true,\\\"jump_type\\\":1,\\\"inner_page_id\\\":12,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"列表视频自动播放\\\",\\\"img_src\\\":\\\"http://cdn.example/application/personal/html/static/images/icon/video.png\\\",\\\"can_edit\\\":false,\\\"show\\\":true,\\\"is_switch\\\":true,\\\"jump_type\\\":1,\\\"inner_page_id\\\":13,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"消息通知\\\",\\\"img_src\\\":\\\"http://cdn.example/application/personal/html/static/images/icon/news.png\\\",\\\"can_edit\\\":true,\\\"show\\\":true,\\\"is_switch\\\":false,\\\"jump_type\\\":1,\\\"inner_page_id\\\":7,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"清除缓存\\\",\\\"img_src\\\":\\\"http://cdn.example/application/personal/html/static/images/icon/clean.png\\\",\\\"can_edit\\\":true,\\\"show\\\":true,\\\"is_switch\\\":false,\\\"jump_type\\\":1,\\\"inner_page_id\\\":10,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"},{\\\"text\\\":\\\"设置\\\",\\\"img_src\\\":\\\"http://cdn.example/application/personal/html/static/images/icon/setting.png\\\",\\\"can_edit\\\":true,\\\"show\\\":true,\\\"is_switch\\\":false,\\\"jump_type\\\":1,\\\"inner_page_id\\\":8,\\\"component_id\\\":\\\"\\\",\\\"jump_url\\\":\\\"\\\",\\\"params\\\":[],\\\"ios_url\\\":\\\"\\\",\\\"android_url\\\":\\\"\\\"}]}]\",\"is_show\":2,\"create_time\":1633941809,\"create_user_id\":1,\"update_time\":1639378189,\"update_user_id\":1,\"delete_time\":0,\"delete_user_id\":0},\"msg\":\"成功\",\"tmencrypt\":0,\"tmtime\":1639728524,\"tmcode\":1}";
    }
}
