/*
 * Builds and launches a share of one news item or entry, choosing by an integer position between
 * copying the link, an email or SMS intent, or a ShareSDK OnekeyShare dialog. The public doShare
 * overloads flatten a NewsDetail or ShareEntry into strings for the private doShare. That method
 * fills in defaults for the URL, text and image and records a statistics row. It then either shows
 * the dialog directly or first checks the image URL on a worker thread. Share callbacks store the
 * result code through onFinishShare and post toasts through handler, which also shows the dialog
 * after the image check.
 */
package com.lanterex.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanterex.activity.R;
import com.lanterex.base.App;
import com.lanterex.base.FileCache;
import com.lanterex.entry.NewsDetail;
import com.lanterex.entry.ShareEntry;
import com.lanterex.manager.controlstatistics.dbbeen.Share;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.pdframework.util.HttpConnectionUtils;
import com.lanterex.pdframework.util.StringUtils;
import com.lanterex.utils.EnityUtils;
import com.lanterex.utils.MLog;
import com.lanterex.utils.StatisticUtils;

import java.io.File;
import java.util.HashMap;

import org.litepal.crud.DataSupport;

public class ShareManager {

    /**
     * Gates the click statistic in completeShare. The NewsDetail overload always sets it true and
     * the ShareEntry overload sets it from its argument. It keeps its last value between calls.
     */
    private boolean isNews = true;
    private Context context;
    /**
     * identifier and clickType are chosen per platform in the ShareSDK branch. When position
     * matches none of the switch cases, they keep the previous call's values.
     */
    private String identifier = "";
    /**
     * Counts doShare calls on this instance across every branch, including copy, email and SMS.
     * The statistics rows in doShare are written only while it is still zero.
     */
    private int shareCount = 0;
    private String clickType = "";//全部点击统计
    /**
     * Message codes for handler: the first three pick a toast, and the last carries the prepared
     * OnekeyShare in msg.obj to be shown.
     */
    private static final int SHARE_SUCCESS = 0;
    private static final int SHARE_FAIL = 1;
    private static final int SHARE_CANCELL = 2;
    private static final int SHARE_CHECK_IMG_URL = 3;
    /**
     * Static, so shared by all instances. SHARE_TIME is the timestamp string onFinishShare uses to
     * find the Share rows to update. SHARE_STATE holds "4" while a dialog is pending and then the
     * callback code.
     */
    public static String SHARE_TIME;
    public static String SHARE_STATE = "1";
    public ShareManager(Context context) {
        this.context = context;
    }
    /**
     * 分享成功、失败、取消处理
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler constructor binds to the Looper of the thread that
            // constructs this ShareManager, so that thread needs a Looper. The image-check thread
            // and the share callbacks reach toasts and show() only through here.
            switch (msg.what) {

                case SHARE_SUCCESS:
                    Toast.makeText(App.getContext(),R.string.share_success,Toast.LENGTH_SHORT).show();
                    break;
                case SHARE_FAIL:
                    Toast.makeText(App.getContext(),R.string.share_fail,Toast.LENGTH_SHORT).show();
                    break;
                case SHARE_CANCELL:
                    Toast.makeText(App.getContext(),R.string.share_cancel,Toast.LENGTH_SHORT).show();
                    break;
                case SHARE_CHECK_IMG_URL:
                    // msg.obj here is the OnekeyShare posted by the image-check thread in doShare.
                    OnekeyShare onekeyShare = (OnekeyShare) msg.obj;
                    onekeyShare.show(context);
                    break;
            }

        }

    };

    /**
     * Converts the NewsDetail through EnityUtils and shares it as news, so completeShare may
     * record the click statistic.
     */
    public void doShare(int position, NewsDetail mNewsDetail) {
        doShare(position, EnityUtils.NewsDetailToShareEntry(mNewsDetail),true);
    }
    /**
     * isNews is stored on the instance before sharing and read later in completeShare, when the
     * success callback fires.
     */
    public void doShare(int position,ShareEntry mShareEntry , boolean isNews){
        this.isNews=isNews;
        doShare(position,
                mShareEntry.getId(),
                mShareEntry.getTitle(),
                mShareEntry.getDesc(),
                mShareEntry.getShare_url(),
                mShareEntry.getImg_url() ,
                mShareEntry.getExtenson_url(),
                mShareEntry.getMusic_url(),
                mShareEntry.getShare_type_img(),
                mShareEntry.getShare_type_media(),
                mShareEntry.getShare_logo()
        );
    }


    /**
     * 分享
     *
     * @param position 分享方式 朋友圈，微信，微博，qq
     * @param id       新闻id
     * @param title    新闻标题
     * @param description 新闻介绍
     * @param share_url   新闻分享链接
     * @param img_url  图片地址
     * @param music_url
     */
    private void doShare(int position, String id, String title, String description, String share_url,
                         String img_url ,String extenson_url ,String music_url,String share_type_img,String share_type_media,String share_logo
    ) {
        MLog.s("======doShare_position" + position);
        MLog.s("======doShare_id" + id);
        MLog.s("======doShare_title" + title);
        MLog.s("======doShare_description" + description);
        MLog.s("======doShare_shareUrl" + share_url);
        MLog.s("======doShare_imgUrl" + img_url);
        MLog.s("======doShare_extenson_url" + extenson_url);
        MLog.s("======doShareshare_type_img" + share_type_img);
        MLog.s("======doShareshare_type_media" + share_type_media);
        MLog.s("======doSharemusic_url" + music_url);
        MLog.s("======doShareshare_logo" + share_logo);
        String imgUrl = img_url;
        // A missing share URL is replaced with a fixed site URL, so every branch below has a link
        // to copy, mail or share.
        if (CheckUtils.isEmptyStr(share_url)) {
            share_url = "http://m.people.cn/";
        }
        // A non-empty share_logo takes precedence over img_url as the image to share.
        if (CheckUtils.isNoEmptyStr(share_logo )) {
            imgUrl=share_logo;
        }
        //去掉标题中的换行符
        if (title!=null){
            // replaceAll treats "<br>" as a regex, which here matches only the literal tag, so
            // "A<br>B" becomes "AB".
            title = title.replaceAll("<br>","");
        }
        // Positions 6, 3 and 7 are served before ShareSDK is initialised. Every other value goes
        // to the OnekeyShare branch, whose switch matches 0, 1, 2, 4 and 5.
        if (position == 6) {//复制链接
            StringUtils.copyText(context, share_url);
        } else if (position == 3) { //邮件
            Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with mailto: data limits resolution to mail apps. The body is the
            // description and link joined by a space.
            mailIntent.setData(Uri.parse("mailto:"));
            mailIntent.putExtra(Intent.EXTRA_EMAIL, "");
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            mailIntent.putExtra(Intent.EXTRA_TEXT, description + " " + share_url);

            // resolveActivity guards startActivity, which would throw ActivityNotFoundException if
            // no app handles the intent. When none is found, nothing is shown.
            if (mailIntent.resolveActivity(context.getPackageManager()) != null)
                context.startActivity(mailIntent);
        } else if (position == 7) {//信息
            // smsto: data with the sms_body extra prefills a text message with the description and
            // link.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("smsto:"));
            intent.putExtra("sms_body", description + " " + share_url);
            if (intent.resolveActivity(context.getPackageManager()) != null)
                context.startActivity(intent);
        } else {
            ShareSDK.initSDK(context);
            // plat stays null when position matches no case, and the dialog then gets no fixed
            // platform.
            Platform plat = null;
            switch (position) {
                case PLATFORM_WECHAT:
                    identifier = "TENCENT.WX";
                    clickType = "CNT_WXSHARE_SUCCESS";
                    plat = ShareSDK.getPlatform(context, Wechat.NAME);
                    break;
                case PLATFORM_WECHAT_MOMENTS:
                    identifier = "TENCENT.WX.FRIEND";
                    clickType = "CNT_WXPYQSHARE_SUCCESS";
                    plat = ShareSDK.getPlatform(context, WechatMoments.NAME);
                    break;
                case PLATFORM_QQ:
                    identifier = "TENCENT.QQ.FRIEND";
                    clickType = "";
                    plat = ShareSDK.getPlatform(context, QQ.NAME);
                    break;
                case PLATFORM_SINA_WEIBO:
                    identifier = "SINA.WEIBO";
                    clickType = "CNT_WBSHARE_SUCCESS";
                    plat = ShareSDK.getPlatform(context, SinaWeibo.NAME);
                    break;
                case PLATFORM_QZONE:
                    clickType = "";
                    identifier = "TENCENT.QQ.ZONE";
                    plat = ShareSDK.getPlatform(context, QZone.NAME);
                    break;
            }

            final OnekeyShare oks = new OnekeyShare();
            oks.setAddress("");

            oks.setTitle(title);
            oks.setTitleUrl(share_url);

            // An empty description is replaced by a default string. The government variant is used
            // for the two gov share_type_img values.
            if (CheckUtils.isEmptyStr(description)) {
                if ("share_gov_news".equals(share_type_img) || "share_gov_institution".equals(share_type_img)) {
                    description = context.getString(R.string.news_default_description_gov);
                } else {
                    description = context.getString(R.string.news_default_description);
                }
            }

            // For the weibo position with a title, the text is the from_share prefix, the title in
            // corner brackets, a space, then the link, e.g. prefix + "「Flood」 " + url. Other
            // positions use the description, falling back to the title plus a space when it is
            // empty.
            if (position == PLATFORM_SINA_WEIBO && !CheckUtils.isEmptyStr(title))
                oks.setText(context.getString(R.string.from_share) + "「" + title + "」 " + share_url);
            else {
                if (TextUtils.isEmpty(description))
                    oks.setText(title + " ");
                else
                    oks.setText("" + description);
            }

            // A given image URL is normalised by convertImageUrl. Otherwise a local default logo
            // file is picked by share_type_img. The gov types prefer extenson_url instead,
            // converting it only when it ends in "__.webp".
            if (CheckUtils.isNoEmptyStr(imgUrl)) {
                imgUrl = CommonUtils.convertImageUrl(imgUrl);
                oks.setImageUrl(imgUrl);
            } else {
                if ("share_normal_news".equals(share_type_img)) {
                    setDefaultLogo(oks, "nmgic_launcher.png");
                } else if ("share_gov_news".equals(share_type_img) || "share_gov_institution".equals(share_type_img)) {
                    if (CheckUtils.isNoEmptyStr(extenson_url)) {
                        if(extenson_url.endsWith("__.webp")){
                            oks.setImageUrl(CommonUtils.convertImageUrl(extenson_url));
                        }else{
                            oks.setImageUrl(extenson_url);
                        }
                    } else {
                        setDefaultLogo(oks, "nmggov_logo.png");
                    }
                } else if ("share_comment".equals(share_type_img)) {
                    setDefaultLogo(oks, "nmgcomment_logo.png");
                } else {
                    setDefaultLogo(oks, "nmgic_launcher.png");
                }
            }
            // An audio URL is attached only for the WeChat, moments and weibo positions, and only
            // when share_type_media is the audio type.
            if (position == PLATFORM_WECHAT || position == PLATFORM_WECHAT_MOMENTS || position == PLATFORM_SINA_WEIBO
                    || position == PLATFORM_TENCENT_WEIBO) {
                if ("share_type_media_audio".equals(share_type_media)) {
                    oks.setMusicUrl(music_url);
                } else if ("share_type_media_video".equals(share_type_media)) {
                }
            }

            oks.setUrl(share_url);
            oks.setSite(context.getString(com.dd.music.R.string.app_name));
            oks.setSiteUrl(share_url);
            oks.setSilent(false);

            // setPlatform is called only when position matched a switch case.
            if (plat != null) {
                oks.setPlatform(plat.getName());
            }
            oks.disableSSOWhenAuthorize();
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

                @Override
                public void onShare(Platform platform,
                                    cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
                    Log.d("wdp", "platform" + platform.getName());

                }
            });


            // Marks the share as pending until a callback replaces the value with the platform's
            // code.
            SHARE_STATE = "4";

            // The quit and share statistics rows and a fresh SHARE_TIME are recorded only on this
            // instance's first doShare call. Later calls keep the earlier SHARE_TIME, so
            // onFinishShare keeps updating the same rows.
            if (shareCount < 1) {
                StatisticUtils.setQuitDb(identifier);
                SHARE_TIME = System.currentTimeMillis() + "";
                StatisticUtils.setShareDb(id, title, identifier, "1", SHARE_TIME);

            }
            // Each outcome first stores the callback code via onFinishShare and then posts a
            // toast. Only success also records the click statistic.
            oks.setCallback(new PlatformActionListener() {

                @Override
                public void onComplete(Platform platform, int code, HashMap<String, Object> hashMap) {
                    completeShare();
                    onFinishShare(code);
                    handler.sendMessage(handler.obtainMessage(SHARE_SUCCESS));

                }

                /**
                 * 分享失败
                 *
                 * @param platform
                 * @param code
                 * @param throwable
                 */
                @Override
                public void onError(Platform platform, int code, Throwable throwable) {
                    onFinishShare(code);
                    handler.sendMessage(handler.obtainMessage(SHARE_FAIL));
                }

                /**
                 * 取消分享
                 *
                 * @param platform
                 * @param code
                 */
                @Override
                public void onCancel(Platform platform, int code) {
                    onFinishShare(code);
                    handler.sendMessage(handler.obtainMessage(SHARE_CANCELL));
                }
            });

            // getimageUrl reads back whatever URL the image step set. A share with only a local
            // default path therefore skips the check and is shown at once.
            final String finalImgUrl = oks.getimageUrl();
            if (!CheckUtils.isEmptyStr(finalImgUrl)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The network check runs off the calling thread. On failure a local
                        // default logo path is added, and either way the dialog is shown from
                        // handler.
                        boolean isOK = HttpConnectionUtils.checkUrlAndHaveContent(finalImgUrl);
                        if (!isOK) {
                            setDefaultLogo(oks, "nmgic_launcher.png");
                        }
                        Message msg = new Message();
                        msg.what = SHARE_CHECK_IMG_URL;
                        msg.obj = oks;
                        handler.sendMessage(msg);
                    }
                }).start();
            } else {
                oks.show(context);
            }
        }
        // Incremented after every branch, so copy, email and SMS calls also use up the first-call
        // statistics slot.
        shareCount++;
    }

    /**
     * Points oks at picName inside the default logo directory from FileCache, e.g. dir + "/" +
     * "nmggov_logo.png" on Android. Does nothing when oks is null or the directory path is empty.
     */
    public void setDefaultLogo(OnekeyShare oks, String picName) {
        if (oks != null) {
            String sdCard = FileCache.getDefaultLogoPath();
            if (!CheckUtils.isEmptyStr(sdCard)) {
                String imagePath = sdCard + File.separator + picName;
                oks.setImagePath(imagePath);
            }
        }
    }

    /**
     * doShare compares raw ints, so constants sharing a value select the same branch. 2 is handled
     * as weibo, and 3 as email, because the email test runs before the ShareSDK branch.
     */
    public static final int PLATFORM_WECHAT = 0;
    public static final int PLATFORM_WECHAT_MOMENTS = 1;
    public static final int PLATFORM_SINA_WEIBO = 2;
    public static final int PLATFORM_TENCENT_WEIBO = 3;
    public static final int PLATFORM_YIXIN = 2;
    public static final int PLATFORM_YIXIN_MOMENTS = 3;
    public static final int PLATFORM_QQ = 4;
    public static final int PLATFORM_QZONE = 5;
    public static final int COPY_URL = 6;
    public static final int EMAIL = 3;
    public static final int MESSAGE = 7;

    /**
     * Stores the callback code as a string, e.g. 0 becomes "0", both in SHARE_STATE and in the
     * state column of every Share row whose endtime equals SHARE_TIME.
     */
    public void onFinishShare(int state) {
        SHARE_STATE = state + "";

        ContentValues values = new ContentValues();
        values.put("state", state + "");
        DataSupport.updateAll(Share.class, values, "endtime=?", SHARE_TIME);
    }

    /**
     * Records the per-platform click statistic only for news shares whose platform set a non-empty
     * clickType, so QQ and QZone shares are not counted.
     */
    public void completeShare() {
        if (isNews && CheckUtils.isNoEmptyStr(clickType))
            StatisticUtils.setClickDb(clickType);
    }

}
