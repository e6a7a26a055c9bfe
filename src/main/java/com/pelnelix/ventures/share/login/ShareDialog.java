/*
 * Shows a bottom-aligned dialog that lists share actions in a horizontal RecyclerView and reports
 * the chosen action to a ShareTypeSelectListener as a LoginConstant code. onCreate builds two
 * parallel lists, icon resources and labels. They come either from the platform list passed to the
 * constructor or, when none was passed, from which app IDs are set and from the wxOnly and qqOnly
 * flags. The stored poster config and the report switch can add further entries. The icon resource
 * of a tapped item is the key that selects the code, so each action must use its own icon, and
 * every selection dismisses the dialog.
 */
package com.pelnelix.ventures.share.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.R;
import com.pelnelix.ventures.share.adapter.SharePlatformAdapter;
import com.pelnelix.ventures.share.bean.TMSharePlatform;
import com.pelnelix.ventures.share.bean.TMSharePlatformIcon;
import com.pelnelix.ventures.share.bean.TMSharePosterConfig;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private final Context mContext;
    private final ShareTypeSelectListener listener;

    /**
     * Set by the constructor that takes the boolean last. In the default set it hides the QQ and
     * Weibo entries.
     */
    private boolean wxOnly = false;

    /**
     * Set by the constructor that takes the boolean before the listener. In the default set it
     * hides the WeChat and Weibo entries.
     */
    private boolean qqOnly = false;

    /**
     * Must be set before onCreate runs, because the entries are built only there. When true it
     * removes the poster entry, removes copy link for a passed list, and appends a save-to-device
     * entry.
     */
    protected boolean isSharePoster = false;

    /**
     * When non-empty, its order sets the order of the entries, and the app ID checks and the
     * only-flags are not applied.
     */
    protected final List<TMSharePlatform> tmSharePlatforms = new ArrayList<>();

    public ShareDialog(Context context, ShareTypeSelectListener listener) {
        super(context, R.style.TMShareDialog);
        mContext = context;
        this.listener = listener;
    }

    /**
     * Copies the list into tmSharePlatforms, so later changes to the caller's list have no effect.
     * A null list throws on addAll.
     */
    public ShareDialog(Context context, ShareTypeSelectListener listener, List<TMSharePlatform> list) {
        super(context, R.style.TMShareDialog);
        mContext = context;
        this.listener = listener;
        tmSharePlatforms.clear();
        tmSharePlatforms.addAll(list);
    }

    public ShareDialog(Context context, ShareTypeSelectListener listener, boolean wxOnly) {
        super(context, R.style.TMShareDialog);
        mContext = context;
        this.listener = listener;
        this.wxOnly = wxOnly;
    }

    public ShareDialog(Context context, boolean qqOnly, ShareTypeSelectListener listener) {
        super(context, R.style.TMShareDialog);
        mContext = context;
        this.listener = listener;
        this.qqOnly = qqOnly;
    }

    /**
     * Overridable along with getLayoutManager so a subclass can swap the layout. Any replacement
     * layout must still contain tv_cancel and rv_share_platform, which onCreate looks up.
     */
    public int getContentViewId(){
        return R.layout.dialog_tm_share;
    }

    public RecyclerView.LayoutManager getLayoutManager(){
        return new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());

        List<Integer> iconList = new ArrayList<>();
        List<String> textList = new ArrayList<>();
        // When this switch reads 1, the report entry is added after the platform entries.
        boolean hasReport = TMSharedPUtil.getShareReportSwitch(mContext) == 1;
        boolean hasSharePoster = false;
        // Poster sharing needs a stored config whose enable is 1. A missing string skips parsing
        // entirely.
        try {
            String json = TMSharedP.getString(mContext, "tm_sp", "tm_share_config");
            if (!TextUtils.isEmpty(json)) {
                TMSharePosterConfig config = GsonUtil.gson.fromJson(json, TMSharePosterConfig.class);
                hasSharePoster = config != null && config.getEnable() == 1;
            }
        } catch (Exception ignored) {
            // an unreadable config leaves poster sharing off
        }
        if (!tmSharePlatforms.isEmpty()) {
            for (TMSharePlatform tmSharePlatform : tmSharePlatforms) {
                if (tmSharePlatform.equals(TMSharePlatform.QQ)) {
                    iconList.add(R.mipmap.share_item_3);
                    textList.add("QQ好友");
                } else if (tmSharePlatform.equals(TMSharePlatform.QZone)) {
                    iconList.add(R.mipmap.share_item_4);
                    textList.add("QQ空间");
                } else if (tmSharePlatform.equals(TMSharePlatform.Wechat)) {
                    iconList.add(R.mipmap.share_item_1);
                    textList.add("微信好友");
                } else if (tmSharePlatform.equals(TMSharePlatform.WechatMoments)) {
                    iconList.add(R.mipmap.share_item_2);
                    textList.add("朋友圈");
                } else if (tmSharePlatform.equals(TMSharePlatform.WeiBo)) {
                    iconList.add(R.mipmap.share_item_7);
                    textList.add("微博");
                } else if (tmSharePlatform.equals(TMSharePlatform.Copy)) {
                    // Copy puts the poster entry in front of itself when posters are enabled. With
                    // isSharePoster set, neither entry is shown.
                    if (!isSharePoster) {
                        if (hasSharePoster) {
                            iconList.add(R.mipmap.share_item_poster);
                            textList.add("海报分享");
                        }
                        iconList.add(R.mipmap.share_item_5);
                        textList.add("复制链接");
                    }
                }
            }
        } else {
            // Default set. With all three IDs non-empty and no flag, this yields WeChat friends,
            // Moments, QQ friends, QZone and Weibo, then the poster entry if enabled, then copy
            // link. That makes six or seven entries before report and save. An empty WX_APP_ID
            // drops both WeChat entries.
            if (!TextUtils.isEmpty(LoginConstant.WX_APP_ID) && !qqOnly) {
                Log.i("shareConfig", "WX_APP_ID: " + LoginConstant.WX_APP_ID);
                iconList.add(R.mipmap.share_item_1);
                iconList.add(R.mipmap.share_item_2);
                textList.add("微信好友");
                textList.add("朋友圈");
            }
            if (!TextUtils.isEmpty(LoginConstant.QQ_APP_ID) && !wxOnly) {
                Log.i("shareConfig", "QQ_APP_ID: " + LoginConstant.QQ_APP_ID);
                iconList.add(R.mipmap.share_item_3);
                iconList.add(R.mipmap.share_item_4);
                textList.add("QQ好友");
                textList.add("QQ空间");
            }
            if (!TextUtils.isEmpty(LoginConstant.WB_APP_ID) && !wxOnly && !qqOnly) {
                Log.i("shareConfig", "WB_APP_ID: " + LoginConstant.WB_APP_ID);
                iconList.add(R.mipmap.share_item_7);
                textList.add("微博");
            }
            if (!isSharePoster && hasSharePoster) {
                iconList.add(R.mipmap.share_item_poster);
                textList.add("海报分享");
            }
            // Copy link is always present in the default set, even when isSharePoster is set.
            iconList.add(R.mipmap.share_item_5);
            textList.add("复制链接");

        }
        if (hasReport) {
            iconList.add(R.mipmap.share_item_6);
            textList.add("举报");
        }
        if (isSharePoster) {
            iconList.add(R.mipmap.share_item_download);
            textList.add("保存本地");
        }

        List<TMSharePlatformIcon> tmSharePlatformIcons = new ArrayList<>();
        // Pairs the two lists by index. Every branch adds an icon together with its label, which
        // keeps the two lists the same size.
        for (int i = 0; i < iconList.size(); i++) {
            TMSharePlatformIcon tmSharePlatformIcon = new TMSharePlatformIcon();
            tmSharePlatformIcon.setIcon(iconList.get(i));
            tmSharePlatformIcon.setText(textList.get(i));
            tmSharePlatformIcons.add(tmSharePlatformIcon);
        }
        SharePlatformAdapter sharePlatformAdapter = new SharePlatformAdapter(mContext, tmSharePlatformIcons);
        sharePlatformAdapter.setOnItemClickListener(new SharePlatformAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reads the icon at the tapped position from iconList, which is in the same order
                // as the adapter's items. An icon with no matching case does nothing and leaves
                // the dialog open.
                Integer integer = iconList.get(position);
                if (integer == R.mipmap.share_item_1) {
                    goClick(LoginConstant.WX_SESSION_SHARE);
                } else if (integer == R.mipmap.share_item_2) {
                    goClick(LoginConstant.WX_TIME_SHARE);
                } else if (integer == R.mipmap.share_item_3) {
                    goClick(LoginConstant.QQ_SESSION_SHARE);
                } else if (integer == R.mipmap.share_item_4) {
                    goClick(LoginConstant.QQ_ZONE_SHARE);
                } else if (integer == R.mipmap.share_item_5) {
                    goClick(LoginConstant.COPY);
                } else if (integer == R.mipmap.share_item_6) {
                    goClick(LoginConstant.COMPLAIN);
                } else if (integer == R.mipmap.share_item_7) {
                    goClick(LoginConstant.WB_SHARE);
                } else if (integer == R.mipmap.share_item_poster) {
                    goClick(LoginConstant.POSTER_SHARE);
                } else if (integer == R.mipmap.share_item_download) {
                    goClick(LoginConstant.DOWNLOAD_POSTER);
                }
            }
        });
        // Cancel only dismisses the dialog; it does not call the listener.
        findViewById(R.id.tv_cancel).setOnClickListener(view -> dismiss());
        RecyclerView rvSharePlatform = findViewById(R.id.rv_share_platform);
        rvSharePlatform.setLayoutManager(getLayoutManager());
        rvSharePlatform.setAdapter(sharePlatformAdapter);


    }

    /**
     * Dismisses the dialog even when there is no listener. Being protected, it can be overridden
     * to change how codes are delivered.
     */
    protected void goClick(int type) {
        if (listener != null) {
            listener.onTypeSelect(type);
        }
        dismiss();
    }

    @Override
    public void show() {
        // Runs after super.show(), which calls onCreate on first display, and repeats on every
        // show. The window sits at the bottom, spans the full width and takes its content's
        // height.
        super.show();
        Window window = getWindow();
        if (window != null) {
            //设置窗口在下方
            window.setGravity(Gravity.BOTTOM);
            //设置窗口宽度占满
            WindowManager.LayoutParams params = window.getAttributes();
            params.width= LinearLayout.LayoutParams.MATCH_PARENT;
            params.height=LinearLayout.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View view) {

    }

    public interface ShareTypeSelectListener {
        /**
         * @param type {@link LoginConstant}
         */
        void onTypeSelect(int type);
    }
}
