/*
 * Runs content sharing from a singleton. Each share call stores its content and listener in
 * instance fields, then shows a ShareDialog, and a selection listener acts on the option the user
 * picks. Copy puts text on the clipboard. Complain opens a web container. Poster builds a
 * TMPosterShare from a JSON config kept in shared preferences. The five social platform codes
 * register a login listener on ShareActivity and then start it with the content. Because every
 * call overwrites the fields, a selection works on whichever share was started last. It also opens
 * a WeChat mini program through LoginActivity and returns the app icon as a bitmap.
 */
package com.pelnelix.ventures.share.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import cn.sharesdk.framework.ErrorPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.QQ;
import cn.sharesdk.framework.QZone;
import cn.sharesdk.framework.ShareContentCustomizeCallback;
import cn.sharesdk.framework.ShortMessage;
import cn.sharesdk.framework.WeChat;
import cn.sharesdk.framework.WechatMoments;
import cn.sharesdk.framework.Weibo;

import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.share.bean.TMBaseShare;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.bean.TMPictureShare;
import com.pelnelix.ventures.share.bean.TMPosterShare;
import com.pelnelix.ventures.share.bean.TMSharePlatform;
import com.pelnelix.ventures.share.bean.TMSharePosterConfig;
import com.pelnelix.ventures.share.bean.TMTextShare;
import com.pelnelix.ventures.share.event.WeixinShareEvent;
import com.pelnelix.ventures.share.login.LoginActivity;
import com.pelnelix.ventures.share.login.LoginConstant;
import com.pelnelix.ventures.share.login.LoginUtil;
import com.pelnelix.ventures.share.login.ShareActivity;
import com.pelnelix.ventures.share.login.ShareDialog;
import com.pelnelix.ventures.share.login.SharePosterDialog;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.widget.toast.TMToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TMShareUtil {
    /**
     * Static context, replaced on every getInstance call; dialogs, intents and clipboard access
     * all use the context from the latest call.
     */
    private static Context mContext;
    /**
     * Created lazily by getInstance and then reused for all later calls.
     */
    static TMShareUtil instance;
    /**
     * Platform list given to the share dialog; it is reused when a poster selection opens
     * SharePosterDialog.
     */
    private List<TMSharePlatform> mTmSharePlatforms;
    /**
     * Read by linkShareTypeSelectListener; set by shareLink, shareWechatOnlyLink and
     * shareQQOnlyLink.
     */
    private TMLinkShare mTmLinkShare;
    /**
     * Read by textShareTypeSelectListener; set only by the three-argument shareText.
     */
    private TMTextShare mTmTextShare;
    /**
     * The caller's outcome listener; it may be null, and every relay checks for null first.
     */
    private PlatformActionListener mPlatformActionListener;
    /**
     * Holds the code of the last option picked; each selection handler sets it first, and
     * getmIntentType exposes it.
     */
    private int mIntentType;//平台id

    public static TMShareUtil getInstance(Context context) {
        // The context is stored before the null check, so an existing instance also picks up the
        // new context.
        mContext = context;
        if (instance == null) {
            instance = new TMShareUtil();
        }
        return instance;
    }

    public void shareText(TMTextShare share) {
        // Passes a null listener and an empty, not null, platform list.
        shareText(share, null);
    }

    public void shareText(TMTextShare share, PlatformActionListener listener) {
        shareText(share, listener, new ArrayList<>());
    }

    /**
     * State is stored before the dialog opens because textShareTypeSelectListener reads
     * mTmTextShare and mPlatformActionListener only later, when the user picks an option.
     */
    public void shareText(TMTextShare tmTextShare, PlatformActionListener platformActionListener, List<TMSharePlatform> list) {
        this.mPlatformActionListener = platformActionListener;
        this.mTmTextShare = tmTextShare;
        this.mTmSharePlatforms = list;
        ShareDialog dialog = new ShareDialog(mContext, textShareTypeSelectListener, list);
        dialog.show();
    }

    public void shareImagePath(TMPictureShare share) {
        shareImagePath(share, null);
    }

    public void shareImagePath(TMPictureShare share, PlatformActionListener listener) {
        shareImagePath(share, listener, new ArrayList<>());
    }

    /**
     * Unlike the text and link paths, nothing is stored in mTmTextShare, mTmLinkShare or
     * mTmSharePlatforms; the anonymous listener captures the picture and listener directly.
     */
    public void shareImagePath(TMPictureShare tmPictureShare, PlatformActionListener platformActionListener, List<TMSharePlatform> list) {
        ShareDialog dialog = new ShareDialog(mContext, new ShareDialog.ShareTypeSelectListener() {
            @Override
            public void onTypeSelect(int selectType) {
                // The listener and type are stored only once an option is picked, not when the
                // dialog opens.
                mPlatformActionListener = platformActionListener;
                mIntentType = selectType;
                // Only the five platform codes are handled. Any other selection, such as copy or
                // poster, just sets the two fields above.
                switch (selectType) {
                    case LoginConstant.WX_SESSION_SHARE:
                    case LoginConstant.WX_TIME_SHARE:
                    case LoginConstant.QQ_SESSION_SHARE:
                    case LoginConstant.QQ_ZONE_SHARE:
                    case LoginConstant.WB_SHARE:
                        // Registered before goShare starts ShareActivity. Each relay rebuilds the
                        // Platform from selectType, ignores the type and message it receives, and
                        // passes a null result map.
                        ShareActivity.setLoginListener(new LoginUtil.LoginListener() {
                            @Override
                            public void onComplete(int type, final HashMap<String, Object> userInfo) {
                                if (platformActionListener != null) {
                                    platformActionListener.onComplete(getPlatform(selectType), selectType, null);
                                }
                            }

                            @Override
                            public void onError(int type, String msg) {
                                if (platformActionListener != null) {
                                    platformActionListener.onError(getPlatform(selectType), selectType, null);
                                }
                            }

                            @Override
                            public void onCancel(int type) {
                                if (platformActionListener != null) {
                                    platformActionListener.onCancel(getPlatform(selectType), selectType);
                                }
                            }
                        });
                        // Also broadcasts the listener and the selected code as a WeixinShareEvent
                        // on the default EventBus before starting the share.
                        WeixinShareEvent event = new WeixinShareEvent();
                        event.setPlatformActionListener(platformActionListener);
                        event.setmSelectType(selectType);
                        EventBus.getDefault().post(event);
                        // Share type 3 marks picture content; link uses 1 and text uses 2.
                        goShare(selectType, 3, tmPictureShare);
                        break;
                }
            }
        }, list);
        dialog.show();
    }

    public void shareLink(TMLinkShare share) {
        // Goes through the chain with an empty path list and a null listener.
        shareLink(share, new ArrayList<>());
    }

    public void shareLink(TMLinkShare share, List<String> paths) {
        shareLink(share, paths, null);
    }

    public void shareLink(TMLinkShare share, PlatformActionListener listener) {
        // The null second argument resolves to the (share, paths, listener) overload, because the
        // third argument cannot match a List or ShareContentCustomizeCallback parameter.
        shareLink(share, null, listener);
    }

    public void shareLink(TMLinkShare share, PlatformActionListener listener, List<TMSharePlatform> list) {
        shareLink(share, new ArrayList<>(), listener, list);
    }

    public void shareLink(TMLinkShare share, List<String> paths, PlatformActionListener listener) {
        shareLink(share, paths, listener, new ArrayList<>());
    }

    /**
     * Same store-then-show order as shareText; selections go to linkShareTypeSelectListener.
     */
    public void shareLink(TMLinkShare tmLinkShare, List<String> paths, PlatformActionListener platformActionListener, List<TMSharePlatform> sharePlatforms) {
        this.mPlatformActionListener = platformActionListener;
        this.mTmLinkShare = tmLinkShare;
        this.mTmSharePlatforms = sharePlatforms;
        ShareDialog dialog = new ShareDialog(mContext, linkShareTypeSelectListener, sharePlatforms);
        dialog.show();
    }

    /**
     * Fixes the platform list to the two WeChat entries for any later poster dialog, and opens the
     * dialog through its constructor with the boolean last.
     */
    public void shareWechatOnlyLink(TMLinkShare tmLinkShare, List<String> paths, PlatformActionListener platformActionListener) {
        this.mPlatformActionListener = platformActionListener;
        this.mTmLinkShare = tmLinkShare;
        mTmSharePlatforms = new ArrayList<>();
        mTmSharePlatforms.add(TMSharePlatform.Wechat);
        mTmSharePlatforms.add(TMSharePlatform.WechatMoments);
        ShareDialog dialog = new ShareDialog(mContext, linkShareTypeSelectListener, true);
        dialog.show();
    }


    /**
     * Same as shareWechatOnlyLink but with the QQ and QZone entries; here the boolean comes before
     * the listener, which picks a different ShareDialog constructor.
     */
    public void shareQQOnlyLink(TMLinkShare tmLinkShare, PlatformActionListener platformActionListener) {
        this.mPlatformActionListener = platformActionListener;
        this.mTmLinkShare = tmLinkShare;
        mTmSharePlatforms = new ArrayList<>();
        mTmSharePlatforms.add(TMSharePlatform.QQ);
        mTmSharePlatforms.add(TMSharePlatform.QZone);
        ShareDialog dialog = new ShareDialog(mContext, true, linkShareTypeSelectListener);
        dialog.show();
    }

    /**
     * Handles selections for text shares, so shareText must run before it. It is also handed to
     * SharePosterDialog as that dialog's selection listener.
     */
    ShareDialog.ShareTypeSelectListener textShareTypeSelectListener = new ShareDialog.ShareTypeSelectListener() {
        @Override
        public void onTypeSelect(final int selectType) {
            mIntentType = selectType;
            switch (selectType) {
                case LoginConstant.COPY:
                    //通用复制文本
                    ClipboardManager cm2 = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the text content itself.
                    cm2.setPrimaryClip(ClipData.newPlainText("text", mTmTextShare.getContent()));
                    TMToast.show("复制成功");
                    if (mPlatformActionListener != null) {
                        // Copy reports success at once, passing a new ShortMessage as the platform
                        // and the COPY code as the action.
                        mPlatformActionListener.onComplete(new ShortMessage(), selectType, null);
                    }
                    break;
                case LoginConstant.COMPLAIN:
                    // Opens the complaint page; no listener callback is made for this option.
                    goToComplain();
                    break;
                case LoginConstant.POSTER_SHARE:
                    //分享长图
                    String string = TMSharedP.getString(mContext, "tm_sp", "tm_share_config");
                    TMSharePosterConfig mTmSharePosterConfig = GsonUtil.gson.fromJson(string, TMSharePosterConfig.class);
                    TMPosterShare posterShare = new TMPosterShare();
                    posterShare.setAppLogo(mTmSharePosterConfig.getApp_logo());
                    posterShare.setAppName(mTmSharePosterConfig.getApp_name());
                    posterShare.setAppSlogan(mTmSharePosterConfig.getApp_slogan());
                    posterShare.setPosterBg(mTmSharePosterConfig.getBg_img());
                    posterShare.setAppDownloadLink(mTmSharePosterConfig.getDownload_url());
                    posterShare.setQrCodeType(mTmSharePosterConfig.getLink_type());
                    posterShare.setContent(mTmTextShare.getContent());
                    // The poster dialog gets this same listener, the current platform list and the
                    // caller's listener, so choices made in it land back in this handler with
                    // mTmTextShare still in place.
                    SharePosterDialog dialog = new SharePosterDialog(mContext, textShareTypeSelectListener, mTmSharePlatforms);
                    dialog.setPosterShare(posterShare);
                    dialog.setPlatformActionListener(mPlatformActionListener);
                    dialog.show();
                    break;
                case LoginConstant.WX_SESSION_SHARE:
                case LoginConstant.WX_TIME_SHARE:
                case LoginConstant.QQ_SESSION_SHARE:
                case LoginConstant.QQ_ZONE_SHARE:
                case LoginConstant.WB_SHARE:
                    // Registered before goShare starts ShareActivity. Each relay rebuilds the
                    // Platform from selectType and passes a null result map.
                    ShareActivity.setLoginListener(new LoginUtil.LoginListener() {
                        @Override
                        public void onComplete(int type, final HashMap<String, Object> userInfo) {
                            if (mPlatformActionListener != null) {
                                mPlatformActionListener.onComplete(getPlatform(selectType), selectType, null);
                            }
                        }

                        @Override
                        public void onError(int type, String msg) {
                            if (mPlatformActionListener != null) {
                                mPlatformActionListener.onError(getPlatform(selectType), selectType, null);
                            }
                        }

                        @Override
                        public void onCancel(int type) {
                            if (mPlatformActionListener != null) {
                                mPlatformActionListener.onCancel(getPlatform(selectType), selectType);
                            }
                        }
                    });
                    // Broadcasts the listener and the selected code on the default EventBus, as
                    // the picture path does.
                    WeixinShareEvent event = new WeixinShareEvent();
                    event.setPlatformActionListener(mPlatformActionListener);
                    event.setmSelectType(selectType);
                    EventBus.getDefault().post(event);
                    // Share type 2 marks text content.
                    goShare(selectType, 2, mTmTextShare);
                    break;
            }
        }
    };

    /**
     * Link counterpart of textShareTypeSelectListener; it reads mTmLinkShare, so a link share call
     * must run first.
     */
    ShareDialog.ShareTypeSelectListener linkShareTypeSelectListener = new ShareDialog.ShareTypeSelectListener() {
        @Override
        public void onTypeSelect(final int selectType) {
            mIntentType = selectType;
            switch (selectType) {
                case LoginConstant.COPY:
                    ClipboardManager cm2 = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // For links, the URL rather than the title goes on the clipboard.
                    cm2.setPrimaryClip(ClipData.newPlainText("text", mTmLinkShare.getUrl()));
                    TMToast.show("复制成功");
                    if (mPlatformActionListener != null) {
                        mPlatformActionListener.onComplete(new ShortMessage(), selectType, null);
                    }
                    break;
                case LoginConstant.COMPLAIN:
                    goToComplain();
                    break;
                case LoginConstant.POSTER_SHARE:
                    //分享长图
                    String string = TMSharedP.getString(mContext, "tm_sp", "tm_share_config");
                    TMSharePosterConfig mTmSharePosterConfig = GsonUtil.gson.fromJson(string, TMSharePosterConfig.class);
                    TMPosterShare posterShare = new TMPosterShare();
                    posterShare.setAppLogo(mTmSharePosterConfig.getApp_logo());
                    posterShare.setAppName(mTmSharePosterConfig.getApp_name());
                    posterShare.setAppSlogan(mTmSharePosterConfig.getApp_slogan());
                    posterShare.setPosterBg(mTmSharePosterConfig.getBg_img());
                    posterShare.setAppDownloadLink(mTmSharePosterConfig.getDownload_url());
                    posterShare.setQrCodeType(mTmSharePosterConfig.getLink_type());
                    // Besides the shared config fields, a link poster carries a cover from
                    // getSharePicture, the title as content and the URL as content link, where a
                    // text poster has content only.
                    posterShare.setCover(mTmLinkShare.getSharePicture(mContext, true));
                    posterShare.setContent(mTmLinkShare.getTitle());
                    posterShare.setContentLink(mTmLinkShare.getUrl());
                    // Passing linkShareTypeSelectListener routes the poster dialog's choices back
                    // here with the link share.
                    SharePosterDialog dialog = new SharePosterDialog(mContext, linkShareTypeSelectListener, mTmSharePlatforms);
                    dialog.setPosterShare(posterShare);
                    dialog.setPlatformActionListener(mPlatformActionListener);
                    dialog.show();
                    break;
                case LoginConstant.WX_SESSION_SHARE:
                case LoginConstant.WX_TIME_SHARE:
                case LoginConstant.QQ_SESSION_SHARE:
                case LoginConstant.QQ_ZONE_SHARE:
                case LoginConstant.WB_SHARE:
                    // Registered before goShare starts ShareActivity; relays map selectType to a
                    // Platform and pass a null result map.
                    ShareActivity.setLoginListener(new LoginUtil.LoginListener() {
                        @Override
                        public void onComplete(int type, final HashMap<String, Object> userInfo) {
                            if (mPlatformActionListener != null) {
                                mPlatformActionListener.onComplete(getPlatform(selectType), selectType, null);
                            }
                        }

                        @Override
                        public void onError(int type, String msg) {
                            if (mPlatformActionListener != null) {
                                mPlatformActionListener.onError(getPlatform(selectType), selectType, null);
                            }
                        }

                        @Override
                        public void onCancel(int type) {
                            if (mPlatformActionListener != null) {
                                mPlatformActionListener.onCancel(getPlatform(selectType), selectType);
                            }
                        }
                    });
                    // Share type 1 marks link content. Unlike the text and picture paths, no
                    // WeixinShareEvent is posted first.
                    goShare(selectType, 1, mTmLinkShare);
                    break;
            }
        }
    };


    /**
     * Builds a new ShareSDK Platform for each of the five share codes; any other code yields
     * ErrorPlatform.
     */
    private Platform getPlatform(int selectType) {
        switch (selectType) {
            case LoginConstant.WX_SESSION_SHARE:
                return new WeChat();
            case LoginConstant.WX_TIME_SHARE:
                return new WechatMoments();
            case LoginConstant.QQ_SESSION_SHARE:
                return new QQ();
            case LoginConstant.QQ_ZONE_SHARE:
                return new QZone();
            case LoginConstant.WB_SHARE:
                return new Weibo();
        }
        return new ErrorPlatform();
    }


    private void goToComplain() {
        try {
            // The target is an implicit action made of the package name plus ".web.container", so
            // some activity must declare that action. The page URL is built on
            // TMServerConfig.BASE_URL.
            Intent intent = new Intent(mContext.getPackageName() + ".web.container");
            Bundle bundle = new Bundle();
            bundle.putString("url", TMServerConfig.BASE_URL +
                    "/application/personal/html/complain.html?isnewjs=1&color=rgb(20,121,215)");
            bundle.putString("model_name", "举报");
            bundle.putInt("type", 2);
            intent.putExtras(bundle);
            // Any failure to start, such as no activity matching the action, is caught and
            // ignored, so nothing visible happens.
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void goShare(int selectType, int shareType, TMBaseShare tmBaseShare) {
        // Starts ShareActivity with the platform code, the content-kind code (1 link, 2 text, 3
        // picture) and the share object as extras.
        Intent intent = new Intent(mContext, ShareActivity.class);
        intent.putExtra("type", selectType);
        intent.putExtra("share_type", shareType);
        intent.putExtra("share_param", tmBaseShare);
        mContext.startActivity(intent);
    }

    //跳转微信小程序
    public void goWXApp(String userName, String path, int type, PlatformActionListener listener) {
        // Stores the listener as the shared one, and also registers a login listener that relays
        // to it with a new WeChat platform and action code 0, whatever type it receives.
        this.mPlatformActionListener = listener;
        ShareActivity.setLoginListener(new LoginUtil.LoginListener() {
            @Override
            public void onComplete(int type, final HashMap<String, Object> userInfo) {
                if (listener != null) {
                    listener.onComplete(new WeChat(), 0, null);
                }
            }

            @Override
            public void onError(int type, String msg) {
                if (listener != null) {
                    listener.onError(new WeChat(), 0, null);
                }
            }

            @Override
            public void onCancel(int type) {
                if (listener != null) {
                    listener.onCancel(new WeChat(), 0);
                }
            }
        });
        // LoginActivity receives the WX_APP code plus the user name, path and app type under their
        // own extra keys.
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("type", LoginConstant.WX_APP);
        intent.putExtra("username", userName);
        intent.putExtra("path", path);
        intent.putExtra("app_type", type);
        mContext.startActivity(intent);
    }

    public PlatformActionListener getPlatformActionListener() {
        return mPlatformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener mPlatformActionListener) {
        this.mPlatformActionListener = mPlatformActionListener;
    }

    /**
     * Returns the last option code picked in any share dialog, copy and complain included.
     */
    public int getmIntentType() {
        return mIntentType;
    }

    public void setmIntentType(int mIntentType) {
        this.mIntentType = mIntentType;
    }


    /**
     * The customize callback is not used. It behaves like shareLink with the listener and default
     * platforms.
     */
    public void shareLink(TMLinkShare tmLinkShare, PlatformActionListener platformActionListener, ShareContentCustomizeCallback shareContentCustomizeCallback) {
        // Resolves to the (share, paths, listener) overload with an empty path list.
        shareLink(tmLinkShare, new ArrayList<>(), platformActionListener);
    }

    /**
     * 获取应用图标
     */
    public static synchronized Bitmap getBitmap(Context context) {
        // If the package lookup fails, applicationInfo stays null and is still passed to
        // getApplicationIcon. An icon that is not a BitmapDrawable is drawn onto a new bitmap.
        ApplicationInfo applicationInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        Drawable icon = packageManager.getApplicationIcon(applicationInfo);
        // A BitmapDrawable already holds a bitmap, so that bitmap is returned as it is.
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // Math.max(1, ...) handles drawables with no intrinsic size, which report -1, because
        // createBitmap rejects a width or height below 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds cover the whole canvas, so the icon is drawn scaled to fill the new bitmap.
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return bitmap;
    }

}
