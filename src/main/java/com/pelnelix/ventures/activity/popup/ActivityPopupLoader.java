/*
 * Decides whether to show a cached promotional popup and shows it as a dialog fragment. The server
 * response JSON is stored whole in the "tm_activity_popup" preferences file, and show() parses it
 * again on each call. show() keeps the entries for one position, picks one at random or in
 * rotation, and checks its end time, status, "never remind" flag and show-count rules. The
 * counters used by those rules are kept per popup id under keys prefixed with that id. When a
 * popup passes, its counters are updated, and createActivityPopup builds the fragment with a
 * default click handler that can open the login page, a web container or ActivityPopupWebActivity.
 */
package com.pelnelix.ventures.activity.popup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelnelix.ventures.activity.popup.bean.ActivityPopupBean;
import com.pelnelix.ventures.activity.popup.bean.ActivityPopupGeneric;
import com.pelnelix.ventures.activity.popup.inf.ActivityPopupClickListener;
import com.pelnelix.ventures.activity.popup.ui.ActivityPopupWebActivity;
import com.pelnelix.ventures.activity.popup.utils.CalendarUtil;
import com.pelnelix.ventures.activity.popup.utils.UrlUtil;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityPopupLoader {

    /**
     * Uses a lazy holder: the instance is made when ActivityPopupInstance is first loaded, and the
     * JVM's class initialisation makes sure only one is made.
     */
    public static ActivityPopupLoader getInstance() {
        return ActivityPopupInstance.instance;
    }

    /**
     * Stores the raw response string without checking it; show() parses it later and expects the
     * shape {"code":200,"data":{"list":[...]}}.
     */
    public void savePopupList(Context context, String strJson) {
        SharedPreferences.Editor editor = TMSharedP.getEditor(context, "tm_activity_popup");
        editor.putString("tm_activity_popup_list", strJson);
        editor.apply();

    }


    /**
     * Returns "" instead of null when nothing is stored, so callers only need an emptiness check.
     */
    public String getPopupList(Context context) {
        String popupList = TMSharedP.getString(context, "tm_activity_popup", "tm_activity_popup_list");
        if (TextUtils.isEmpty(popupList)) {
            return "";
        }
        return popupList;
    }

    /**
     * 没有缓存时返回 true
     */
    public boolean isHasPopupCache(Context context) {
        String popupList = TMSharedP.getString(context, "tm_activity_popup", "tm_activity_popup_list");
        return TextUtils.isEmpty(popupList);
    }


    /**
     * show() uses random choice only when this value is 1; any other stored value selects popups
     * in rotation by last shown id.
     */
    public void savePopupRandom(Context context, int popupRandom) {
        SharedPreferences.Editor editor = TMSharedP.getEditor(context, "tm_activity_popup");
        editor.putInt("tm_activity_popup_random", popupRandom);
        editor.apply();
    }

    public int getPopupRandom(Context context) {
        return TMSharedP.getInt(context, "tm_activity_popup", "tm_activity_popup_random");
    }

    /**
     * Uses position 1 as the default popup position.
     */
    public void show(FragmentActivity fragmentActivity) {
        show(fragmentActivity, 1);
    }


    public void show(FragmentActivity fragmentActivity, int popupPosition) {
        show(fragmentActivity, popupPosition, null);
    }

    /**
     * Reads the cached list, keeps the beans whose getPosition() equals popupPosition, picks one,
     * and then applies the expiry and frequency rules before showing it.
     */
    public void show(final FragmentActivity fragmentActivity, int popupPosition, ActivityPopupClickListener clickListener) {
        List<ActivityPopupBean> position2 = new ArrayList<>();
        String json = getPopupList(fragmentActivity.getBaseContext());
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JsonObject jsonObject = new Gson().fromJson(json, JsonObject.class);
        // A missing "code", a code other than 200, or a missing "list" leaves position2 empty, so
        // the method returns at the size check below.
        if (jsonObject.has("code")) {
            int code = jsonObject.get("code").getAsInt();
            if (code == 200) {
                JsonObject data = jsonObject.get("data").getAsJsonObject();
                if (data != null) {
                    if (data.has("list")) {
                        JsonElement list = data.get("list");
                        List<ActivityPopupBean> popupBeanList = new Gson().fromJson(list, new TypeToken<List<ActivityPopupBean>>() {
                        }.getType());
                        if (popupBeanList != null) {
                            for (ActivityPopupBean activityPopupBean : popupBeanList) {
                                if (activityPopupBean.getPosition() == popupPosition) {
                                    position2.add(activityPopupBean);
                                }
                            }

                        }
                    }
                }
            }
        }
        if (position2.size() <= 0) {
            return;
        }
        ActivityPopupBean popupBean = null;
        if (getPopupRandom(fragmentActivity.getBaseContext()) == 1) {
            //随机
            popupBean = position2.get(new Random().nextInt(position2.size()));
        } else {
            //顺序
            int lastId = TMSharedP.getInt(fragmentActivity.getBaseContext(), "tm_activity_popup", "tm_activity_popup_last_id");
            // Rotation example: candidate ids [5, 8, 9] and last id 8 give index 1, which advances
            // to 2, so id 9 is picked. Last id 9 gives index 2, and 3 is past the end, so it wraps
            // to 0 (id 5).
            int index = position2.size();
            for (int i = 0; i < position2.size(); i++) {
                if (position2.get(i).getId() == lastId) {
                    index = i;
                    break;
                }
            }
            // If the last id is not among the candidates, index keeps its value of size(), so
            // selection starts at the first candidate.
            if (index >= position2.size()) {
                //如果等于，重新从头开始
                index = 0;
            } else {
                if (index + 1 >= position2.size()) {
                    //下一条索引大于最大值，重新从头开始
                    index = 0;
                } else {
                    index = index + 1;
                }
            }
            if (position2.size() > index) {
                popupBean = position2.get(index);
            }
        }
        if (popupBean == null) {
            return;
        }
        // The chosen id is saved before the expiry and frequency checks, so the rotation moves on
        // even when this popup is then suppressed.
        TMSharedP.putInt(fragmentActivity.getBaseContext(), "tm_activity_popup", "tm_activity_popup_last_id", popupBean.getId());

        // end_time is in seconds, which is why it is multiplied by 1000 before comparing with the
        // clock. Popups with status 0 are skipped.
        if (popupBean.getEnd_time() * 1000L >= System.currentTimeMillis() && popupBean.getStatus() != 0) {
            //显示间隔时间 小于两天 且 用户勾选了不再提醒，不再显示
            int lastShowTime = TMSharedP.getInt(fragmentActivity.getBaseContext(), "tm_activity_popup", popupBean.getId() + "_tm_activity_popup_last_show_time");
            int showNumber = TMSharedP.getInt(fragmentActivity.getBaseContext(), "tm_activity_popup", popupBean.getId() + "_tm_activity_popup_show_number");
            boolean isNext = false;
            String cacheJson = TMSharedP.getString(fragmentActivity.getBaseContext(), "tm_activity_popup", popupBean.getId() + "_tm_activity_popup_content");
            // When a cached copy exists and compareTo against it is positive, both counters are
            // reset and the popup is shown without checking the remind flag or show_type.
            boolean isDifferent = !TextUtils.isEmpty(cacheJson)
                    && popupBean.compareTo(new Gson().fromJson(cacheJson, ActivityPopupBean.class)) > 0;
            if (isDifferent) {
                TMSharedP.putInt(fragmentActivity.getBaseContext(), "tm_activity_popup", popupBean.getId() + "_tm_activity_popup_show_number", 0);
                TMSharedP.putInt(fragmentActivity.getBaseContext(), "tm_activity_popup", popupBean.getId() + "_tm_activity_popup_last_show_time", 0);
                showNumber = 0;
                isNext = true;
            } else {
                // The flag is written by clickNeverRemind in the default listener.
                boolean isHasRemind = TMSharedP.getBoolean(fragmentActivity.getBaseContext(), "tm_activity_popup", popupBean.getId() + "_tm_activity_popup_is_remind");
                // lastShowTime 以秒保存
                if (isHasRemind &&
                        (System.currentTimeMillis() - (long) lastShowTime * 1000 <= 2 * 24 * 60 * 60 * 1000L)) {
                    // The window is 2 days, or 172,800,000 ms. With the flag set, a popup last
                    // shown 30 hours ago stops here, while one shown 50 hours ago goes on to the
                    // show_type rules.
                    return;
                }
                // show_type 3 or 4 always shows. Type 2 shows until the stored count reaches
                // getShow_number(), and then never again. Type 1 applies the same limit but starts
                // over on a new day.
                int show_type = popupBean.getShow_type();
                if (show_type == 3 || show_type == 4) {
                    isNext = true;
                } else if (show_type == 2) {
                    if (showNumber < popupBean.getShow_number()) {
                        isNext = true;
                    }
                } else if (show_type == 1) {

                    // Type 1 example: with show_number 2 and a stored count of 2, the popup shows
                    // again only if it was last shown on an earlier day. The count is reset to 0
                    // here, so it is saved below as 1.
                    if (showNumber < popupBean.getShow_number()) {
                        isNext = true;
                    } else {
                        boolean isToday = false;
                        // A last show time of 0 means the popup was never shown, so it counts as
                        // not today.
                        if (lastShowTime > 0) {
                            String lastShowDay = CalendarUtil.formatMilliSecondToDateTime((long) lastShowTime * 1000);
                            isToday = CalendarUtil.isToday(lastShowDay);
                        }
                        if (!isToday) {
                            isNext = true;
                            showNumber = 0;
                        }
                    }
                }
            }
            // A snapshot of the bean, the incremented count and the current time in seconds are
            // all saved before the fragment is shown. The next call compares against this
            // snapshot.
            if (isNext) {
                TMSharedP.putString(fragmentActivity.getBaseContext(), "tm_activity_popup", popupBean.getId() + "_tm_activity_popup_content", new Gson().toJson(popupBean));
                TMSharedP.putInt(fragmentActivity.getBaseContext(), "tm_activity_popup", popupBean.getId() + "_tm_activity_popup_show_number", showNumber + 1);
                TMSharedP.putInt(fragmentActivity.getBaseContext(), "tm_activity_popup", popupBean.getId() + "_tm_activity_popup_last_show_time", (int) (System.currentTimeMillis() / 1000));
                createActivityPopup(fragmentActivity, popupBean, clickListener);
            }
        }
    }

    /**
     * Passes an ActivityPopupGeneric with an empty payload. When the caller gives no listener, the
     * anonymous listener below handles clicks.
     */
    private void createActivityPopup(final FragmentActivity fragmentActivity, final ActivityPopupBean popupBean, ActivityPopupClickListener clickListener) {
        ActivityPopupFragment.Builder builder = new ActivityPopupFragment.Builder()
                .setActivityPopupBean(popupBean)
                .setActivityPopupGeneric(new ActivityPopupGeneric<>(""));
        //监听
        if (clickListener != null) {
            builder.setClickActivityPopupListener(clickListener);
        } else {
            builder.setClickActivityPopupListener(new ActivityPopupClickListener() {
                @Override
                public void clickActivityPopup(ActivityPopupFragment fragment, final ActivityPopupBean activityPopupBean) {
                    // When is_user_login is 2, a user with no stored token is sent to login and
                    // nothing else happens.
                    if (activityPopupBean.getIs_user_login() == 2) {
                        //需要登录
                        if (!isLogin(fragmentActivity)) {
                            //未登录
                            goToLogin(fragmentActivity);
                            return;
                        }
                    }
                    // Only type 3 with a non-empty target navigates and dismisses the dialog.
                    // Other clicks leave the dialog open.
                    if (activityPopupBean.getType() == 3) {
                        String target = activityPopupBean.getTarget();
                        if (!TextUtils.isEmpty(target)) {
                            // The flag is read under both spellings of the parameter name. A value
                            // of "1" in either sends the target to the web container instead of
                            // ActivityPopupWebActivity.
                            String isNewJS = UrlUtil.getValueByName(target, "isNewJS");
                            String isnewjs = UrlUtil.getValueByName(target, "isnewjs");
                            if ("1".equals(isNewJS) || "1".equals(isnewjs)) {
                                gotoNewJS(fragmentActivity, target);
                            } else {
                                ActivityPopupWebActivity.start(fragmentActivity, target, activityPopupBean.getTitle());
                            }
                            fragment.dismiss();
                        }
                    }
                }

                @Override
                public void clickActivityPopup(ActivityPopupFragment fragment, ActivityPopupGeneric<?> activityPopupGeneric) {

                }

                @Override
                public void clickNeverRemind(ActivityPopupFragment fragment, ActivityPopupBean activityPopupBean, boolean isNever) {
                    // Stores the checkbox state under the same per-id key that show() reads before
                    // its two-day check.
                    TMSharedP.putBoolean(fragment.getContext(), "tm_activity_popup", activityPopupBean.getId() + "_tm_activity_popup_is_remind", isNever);

                }

                @Override
                public void clickClose(ActivityPopupFragment fragment) {
                    fragment.dismissAllowingStateLoss();
                }
            });
        }
        ActivityPopupFragment fragment = builder.build();
        fragment.show(fragmentActivity.getSupportFragmentManager(), ActivityPopupFragment.class.getSimpleName());
    }

    /**
     * Opens the screen registered for the implicit action "<package>.web.container". The screen
     * gets the url, type 2, a force flag and a JSON "param" holding urlStr.
     */
    private void gotoNewJS(FragmentActivity fragmentActivity, String url) {
        String actionName = fragmentActivity.getPackageName() + ".web.container";
        Intent intent = new Intent(actionName);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("type", 2);
        bundle.putBoolean("is_force_new_js", true);
        JsonObject param = new JsonObject();
        param.addProperty("urlStr", url);
        if (url.contains("tenma02xsdwmjs_woryx")) {
            //页面头部隐藏导航
            param.addProperty("tmHideNavgation", 1);
        }
        String json = GsonUtil.gson.toJson(param);
        bundle.putString("param", json);
        intent.putExtras(bundle);
        fragmentActivity.startActivity(intent);
    }

    /**
     * Starts the screen registered for the action "<package>.usercenter.login" in this app's
     * package.
     */
    private void goToLogin(FragmentActivity fragmentActivity) {
        String actionName = fragmentActivity.getPackageName() + ".usercenter.login";
        Intent intent = new Intent(actionName);
        fragmentActivity.startActivity(intent);
    }

    /**
     * Treats any non-empty stored token as logged in.
     */
    private boolean isLogin(FragmentActivity fragmentActivity) {
        String tmToken = TMSharedPUtil.getTMToken(fragmentActivity);
        return !TextUtils.isEmpty(tmToken);
    }

    private static class ActivityPopupInstance {
        private static final ActivityPopupLoader instance = new ActivityPopupLoader();
    }
}
