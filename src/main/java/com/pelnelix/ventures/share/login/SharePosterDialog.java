/*
 * Builds a full-screen share poster and saves it to the album or hands it to a share flow. The
 * poster shows the app logo and name, an optional slogan, the content text, an optional cover
 * image and either a QR code or a no-link footer. setPosterShare must be called before the dialog
 * is created, because onCreate reads it. The background image is loaded once the content area has
 * a size, fitted to that area, and passed to the main-thread handler that sizes ivPosterBg. When
 * the user picks a platform, goClick captures flPoster as a bitmap and saves it. It then either
 * reports the saved file or starts ShareActivity with the file path. Results come back through a
 * listener set on ShareActivity and are passed on to the caller's PlatformActionListener.
 */
package com.pelnelix.ventures.share.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.ErrorPlatform;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.QQ;
import cn.sharesdk.framework.QZone;
import cn.sharesdk.framework.WeChat;
import cn.sharesdk.framework.WechatMoments;
import cn.sharesdk.framework.Weibo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnelix.ventures.share.R;
import com.pelnelix.ventures.share.bean.TMBaseShare;
import com.pelnelix.ventures.share.bean.TMPictureShare;
import com.pelnelix.ventures.share.bean.TMPosterShare;
import com.pelnelix.ventures.share.bean.TMSharePlatform;
import com.pelnelix.ventures.share.event.WeixinShareEvent;
import com.pelnelix.ventures.share.util.BitmapUtil;
import com.pelnelix.ventures.share.util.ZXingUtils;
import com.pelnelix.ventures.share.widget.shadowLayout.ShadowLayout;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMBitmap;
import com.pelnelix.ventures.tools.TMDensity;
import com.pelnelix.ventures.widget.toast.TMToast;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SharePosterDialog extends ShareDialog {

    /**
     * Poster content. If it is null, onCreate dismisses before binding any view, and show displays
     * an error toast.
     */
    private TMPosterShare tmPosterShare;

    /**
     * The view captured as the poster bitmap in goClick. It is only assigned once onCreate gets
     * past the null check.
     */
    private FrameLayout flPoster;
    private ImageView ivPosterBg;

    /**
     * Handles messages on the main looper. obj holds the cropped background Drawable, arg1 its
     * width and arg2 its height, so ivPosterBg is resized to match the bitmap before the bitmap is
     * shown.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            try {
                Drawable drawable = (Drawable) msg.obj;
                int drawableWidth = msg.arg1;
                int drawableHeight = msg.arg2;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivPosterBg.getLayoutParams();
                layoutParams.width = drawableWidth;
                layoutParams.height = drawableHeight;
                ivPosterBg.setLayoutParams(layoutParams);
                ivPosterBg.setImageDrawable(drawable);
            } catch (Exception e) {
            }
        }
    };
    /**
     * Optional. Every callback in doSharePoster checks it for null, and it is also passed along in
     * the WeixinShareEvent.
     */
    private PlatformActionListener platformActionListener;

    public SharePosterDialog(@NonNull Context context, ShareTypeSelectListener shareTypeSelectListener) {
        super(context, shareTypeSelectListener);
    }


    public SharePosterDialog(@NonNull Context context, ShareTypeSelectListener shareTypeSelectListener, List<TMSharePlatform> customPlatform) {
        super(context, shareTypeSelectListener, customPlatform);
    }

    public SharePosterDialog(@NonNull Context context, boolean cancelable, ShareTypeSelectListener shareTypeSelectListener) {
        super(context, cancelable, shareTypeSelectListener);
    }

    public SharePosterDialog(@NonNull Context context, ShareTypeSelectListener shareTypeSelectListener, boolean sharePosterImage) {
        super(context, shareTypeSelectListener, sharePosterImage);
    }

    /**
     * Must be called before show so that onCreate has content to bind.
     */
    public void setPosterShare(TMPosterShare tmPosterShare) {
        this.tmPosterShare = tmPosterShare;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {

        this.platformActionListener = platformActionListener;
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_share_poster_picture;
    }

    /**
     * Returns a horizontal linear layout manager instead of a grid or vertical list.
     */
    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate, so it is already true while the base class
        // creates the dialog.
        isSharePoster = true;
        super.onCreate(savedInstanceState);

        if (tmPosterShare == null) {
            dismiss();
            return;
        }

        LinearLayout llPoster = findViewById(R.id.ll_poster);
        // Tapping the outer poster area closes the dialog.
        llPoster.setOnClickListener(v -> dismiss());

        flPoster = findViewById(R.id.fl_poster);
        LinearLayout llShareContent = findViewById(R.id.ll_share_content);
        ShadowLayout slHasCover = findViewById(R.id.sl_has_cover);
        LinearLayout llNoCover = findViewById(R.id.ll_no_cover);
        LinearLayout llHasLink = findViewById(R.id.ll_has_link);
        LinearLayout llNoLink = findViewById(R.id.ll_no_link);

        RoundedImageView ivAppLogo = findViewById(R.id.iv_app_logo);
        RoundedImageView ivHasLinkAppLogo = findViewById(R.id.iv_has_link_app_logo);
        RoundedImageView ivNoLinkAppLogo = findViewById(R.id.iv_no_link_app_logo);

        TextView tvAppName = findViewById(R.id.tv_app_name);
        TextView tvAppSlogan = findViewById(R.id.tv_app_slogan);

        TextView tvContent = findViewById(R.id.tv_content);
        ImageView ivCover = findViewById(R.id.iv_cover);
        ivPosterBg = findViewById(R.id.iv_poster_bg);
        ImageView ivQrCode = findViewById(R.id.iv_qr_code);

        TextView tvNoCoverTitle = findViewById(R.id.tv_no_cover_title);

        ivAppLogo.setImageResource(tmPosterShare.getAppLogo());
        ivHasLinkAppLogo.setImageResource(tmPosterShare.getAppLogo());
        ivNoLinkAppLogo.setImageResource(tmPosterShare.getAppLogo());
        tvAppName.setText(tmPosterShare.getAppName());
        tvContent.setText(tmPosterShare.getContent());

        // Both link rows are hidden first, so exactly one of them is made visible below.
        llHasLink.setVisibility(View.GONE);
        llNoLink.setVisibility(View.GONE);
        String appUrl = tmPosterShare.getAppDownloadLink();
        String contentUrl = tmPosterShare.getContentLink();
        if (TextUtils.isEmpty(appUrl) && TextUtils.isEmpty(contentUrl)) {// 均为空则不显示链接内容
            llNoLink.setVisibility(View.VISIBLE);
        } else {
            llHasLink.setVisibility(View.VISIBLE);
            String url;
            // A QR code type of 1 prefers the app download link, and any other value prefers the
            // content link; each falls back to the other link when its first choice is empty. For
            // example, with type 1, an empty appUrl and a non-empty contentUrl, the QR code
            // encodes contentUrl.
            if (tmPosterShare.getQrCodeType() == 1) {
                url = TextUtils.isEmpty(appUrl) ? contentUrl : appUrl;
            } else {
                url = TextUtils.isEmpty(contentUrl) ? appUrl : contentUrl;
            }
            // The QR bitmap is built at 44dp converted to pixels for this screen, with a
            // transparent color argument.
            Bitmap bitmap = ZXingUtils.createQRCode(url, TMDensity.dipToPx(getContext(), 44), Color.TRANSPARENT);
            ivQrCode.setImageBitmap(bitmap);
        }

        tvAppSlogan.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(tmPosterShare.getAppSlogan())) {
            tvAppSlogan.setVisibility(View.VISIBLE);
            tvAppSlogan.setText(tmPosterShare.getAppSlogan());
        }
        // A null cover is treated the same as an empty one. The no-cover layout is then used, and
        // the content text is shown as its title.
        String cover = tmPosterShare.getCover();
        if (cover == null) cover = "";
        if (TextUtils.isEmpty(cover)) {
            slHasCover.setVisibility(View.GONE);
            llNoCover.setVisibility(View.VISIBLE);
            tvNoCoverTitle.setText(tmPosterShare.getContent());
        } else {
            slHasCover.setVisibility(View.VISIBLE);
            llNoCover.setVisibility(View.GONE);

            // Example: with a screen 1080 px wide at density 3, 88dp is 264 px, so the height is
            // (1080 − 264) × 3 / 4 = 612 px.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivCover.getLayoutParams();
            // 4:3 cover height from the screen width minus horizontal margins
            int w = (TMAndroid.getDisplayMetrics(getContext()).widthPixels - TMDensity.dipToPx(getContext(), 88)) * 3 / 4;
            layoutParams.height = w;
            ivCover.setLayoutParams(layoutParams);
        }
        // The cover is loaded in both branches. With no cover, ivCover sits inside the hidden
        // slHasCover view.
        Glide.with(getContext())
                .load(cover)
                .into(ivCover);

        // Waits for layout so that llShareContent has a real width and height to fit the
        // background to. Because the listener removes itself, the background is requested once.
        llShareContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int viewWidth = llShareContent.getWidth();
                int viewHeight = llShareContent.getHeight();
                Glide.with(getContext())
                        .asBitmap()
                        .load(tmPosterShare.getPosterBg())
                        .addListener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // On failure, ivPosterBg keeps whatever it already shows.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                float width1 = resource.getWidth();
                                float height2 = resource.getHeight();
                                // Gives the height after scaling the bitmap to viewWidth at the
                                // same aspect ratio. Example: a 750×1500 bitmap in a 1000×1200
                                // view gives 1500 / 0.75 = 2000.
                                float h = (height2 / (width1 / viewWidth));
                                resource = TMBitmap.scaleBitmap(resource, viewWidth, (int) h);
                                // Caps the height at the view height so the crop stays inside both
                                // the view and the scaled bitmap. In the example above, 2000 is
                                // cut to 1200. A 1000×500 source gives h = 500 and is not cropped.
                                float newHeight = h > viewHeight ? viewHeight : h;
                                // Keeps the top part of the scaled bitmap, starting at the
                                // top-left corner.
                                resource = Bitmap.createBitmap(resource, 0, 0, viewWidth, (int) newHeight);
                                // The view update is posted to the main-thread handler rather than
                                // done here.
                                handler.sendMessage(handler.obtainMessage(0, viewWidth, (int) newHeight,
                                        new BitmapDrawable(getContext().getResources(), resource)));
                                // Returning false lets Glide go on delivering the resource to its
                                // target as usual.
                                return false;
                            }
                        })
                        .submit();
                llShareContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);// 用完记得删除
            }
        });

    }

    /**
     * Copy and complain go to the base class. Every other type first saves a snapshot of the
     * poster, then either only confirms the save (download) or shares the saved file.
     */
    @Override
    protected void goClick(int type) {
        // Copy and report are no poster actions: they go back to the listener.
        if (type == LoginConstant.COPY || type == LoginConstant.COMPLAIN) {
            super.goClick(type);
            return;
        }
        // Without storage permission, it asks for it and returns without dismissing, so the user
        // has to tap again after granting.
        if (!AndPermission.hasPermission(getContext(), Permission.STORAGE)) {
            AndPermission.with(getContext()).permission(Permission.STORAGE).start();
            return;
        }
        try {
            // Captures flPoster as it is currently drawn, including the background once the
            // handler has set it.
            Bitmap bitmap = BitmapUtil.createBitmapByView(flPoster);
            String path = BitmapUtil.saveBitmapToAlbum(getContext(), bitmap);
            // An empty path means the save failed. The toast differs between download and share,
            // and the dialog stays open.
            if (TextUtils.isEmpty(path)) {
                if (type == LoginConstant.DOWNLOAD_POSTER) {
                    TMToast.show("海报保存失败，请重试");
                } else {
                    TMToast.show("海报保存失败，无法分享");
                }
                return;
            }

            if (type == LoginConstant.DOWNLOAD_POSTER) {
                TMToast.show("海报已保存到相册");
            } else {
                // The saved file path is carried as the content of a picture share.
                TMPictureShare tmPictureShare = new TMPictureShare();
                tmPictureShare.setContent(path);
                doSharePoster(type, tmPictureShare);
            }
        } catch (Exception e) {
        }
        // Reached after a successful save or share hand-off, and also after any exception in the
        // block above.
        dismiss();
    }

    /**
     * super.show runs first, which creates the dialog. The window is then stretched to fill the
     * screen in both directions.
     */
    @Override
    public void show() {
        super.show();

        // onCreate has already dismissed in this case, so only a content error toast is shown.
        if (tmPosterShare == null) {
            TMToast.show("分享内容有误");
            return;
        }

        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);

    }

    /**
     * Registers the result listener on ShareActivity before starting it. Each result is converted
     * into a PlatformActionListener call: getPlatform(type) picks the platform, the share type is
     * used as the action code, and null is passed for the extra data. A WeixinShareEvent carrying
     * the same listener and type is also posted on the default EventBus before goShare runs.
     */
    private void doSharePoster(int type, TMPictureShare tmPictureShare) {

        ShareActivity.setLoginListener(new LoginUtil.LoginListener() {
            @Override
            public void onComplete(int platform, HashMap<String, Object> platformDBHashMap) {
                if (platformActionListener != null) {
                    platformActionListener.onComplete(getPlatform(type), type, null);
                }
            }

            @Override
            public void onError(int platform, String message) {
                if (platformActionListener != null) {
                    platformActionListener.onError(getPlatform(type), type, null);
                }
            }

            @Override
            public void onCancel(int platform) {
                if (platformActionListener != null) {
                    platformActionListener.onCancel(getPlatform(type), type);
                }
            }
        });

        WeixinShareEvent event = new WeixinShareEvent();
        event.setPlatformActionListener(platformActionListener);
        event.setmSelectType(type);
        EventBus.getDefault().post(event);

        goShare(type, tmPictureShare);
    }

    /**
     * Starts ShareActivity with the chosen type, a share_type of 3 and the share bean as
     * share_param.
     */
    private void goShare(int type, TMBaseShare tmBaseShare) {
        Intent intent = new Intent(getContext(), ShareActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("share_type", 3);
        intent.putExtra("share_param", tmBaseShare);
        getContext().startActivity(intent);
    }

    /**
     * Creates a new Platform instance on each call, matching the share type. Any type not listed,
     * such as download, gets an ErrorPlatform.
     */
    private Platform getPlatform(int type) {
        switch (type) {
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
}
