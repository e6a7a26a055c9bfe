/*
 * Sends like, unlike, favorite and unfavorite requests for a video or audio item, and like
 * requests for a comment, then shows each server result on the caller's CheckBox, its count
 * TextView and the cached item. Each public method checks the login state (and, for video likes,
 * the app config), builds headers or parameters, runs the Api call on the io scheduler and handles
 * the reply on the main thread. The reply handlers update the item's counters and its like or star
 * ids, and redraw the checkbox through the two private drawable helpers. The constructor decides
 * which item is cached: the video methods read mParam and the comment method reads mListBean. Each
 * error handler puts the checkbox back to its earlier state and re-enables it.
 */
package com.pelbelio.news.mobile.live_xm.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelbelio.news.mobile.base.entity.APIResult;
import com.pelbelio.news.mobile.base.rep.AddPraiseResult;
import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.common.GSEventManager;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.pojo.DeletePraiseResult;
import com.pelbelio.news.mobile.live_xm.pojo.PraiseResult;
import com.pelbelio.news.mobile.live_xm.pojo.Star;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.JsonUtils;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.pojo.AppConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class VideoPlayRequest {
    /**
     * Used to read the app config, the logged-in user and the token, and to report events.
     */
    private Context mContext;
    /**
     * Set only by the VideoItem constructor. The video methods change its counts, like_id and
     * star_id, so the next call starts from the updated state.
     */
    private VideoItem mParam;
    /**
     * Set only by the comment constructor, and read and updated only by commentPrasise.
     */
    private VideoCommentResult.ListBean mListBean;

    public VideoPlayRequest(Context context, VideoItem item) {
        mContext = context;
        this.mParam = item;
    }

    public VideoPlayRequest(Context context, VideoCommentResult.ListBean listBean) {
        mContext = context;
        this.mListBean = listBean;
    }

    /**
     * selected is the state the user just moved the checkbox to: true sends an add request and
     * false sends a delete. modelName picks the icon set and is passed on to hookPraise.
     */
    public void videoPraiseRequest(boolean selected, CheckBox likeCb, TextView likeTv,String modelName) {
        AppConfig.Config config = AppConfiger.getInstance().getConfig(mContext);
        // Without a config no request is sent. The checkbox is flipped back to !selected,
        // re-enabled and redrawn to match.
        if (config == null) {
            likeCb.setChecked(!selected);
            likeCb.setEnabled(true);
            changeLikeCheckBoxBg(!selected, likeCb, modelName);
            return;
        }

        int memberId = 0;
        TMUser tmUserBean = null;
        // When thumbs are unrestricted, no login is needed and member_id stays 0. An unlike is
        // refused locally by re-checking the box, so in this mode only adds reach the server.
        if (config.isNORestrictThumbs) {
            if (!selected) {
                likeCb.setChecked(!selected);
                changeLikeCheckBoxBg(!selected, likeCb, modelName);
                return;
            }
        } else {
            // If toLogin yields null, the toggle is undone and the call ends. The background is
            // not redrawn on this path.
            tmUserBean = CommonUtils.toLogin(mContext);
            if (tmUserBean == null) {
                likeCb.setChecked(!selected);
                likeCb.setEnabled(true);
                return;
            }
            memberId = tmUserBean.getMember_id();
        }

        // Runs before the request goes out, so it happens whether or not the server accepts the
        // change.
        VideoUtils.hookPraise(selected, mParam.getVideo_id(), modelName);
        HashMap<String, String> head = new HashMap<>();
        // The same three headers are sent with both the add and the delete request.
        head.put("token", TMSharedPUtil.getTMToken(mContext));// 用户的token
        head.put("Content-Type", "application/json");
        head.put("Accept", "application/json");

        if (selected) {
            HashMap<String, Object> body = new HashMap<>();
            body.put("video_id", mParam.getVideo_id()); // 视频id
            body.put("member_id", memberId);
            String json = new Gson().toJson(body);

            RequestBody postBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Api.getInstance().service.addVideoPraise(head, postBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AddPraiseResult>() {
                        @Override
                        public void accept(AddPraiseResult bean) throws Exception {
                            // Only code 200 changes the counts. Any other code just shows the
                            // failure toast, and the checkbox stays as the user set it.
                            if (bean.getCode() == 200) {
                                int number = 0;
                                // An exception in this block, such as a null data object or a
                                // non-numeric like_id, is swallowed. The steps after it are
                                // skipped, but the checkbox is still re-enabled below.
                                try {
                                    // There are two counting schemes. With matrix_id above zero,
                                    // the shown number is default_thumbs_up_num plus
                                    // thumbs_up_num, and only thumbs_up_num is stored: default 10
                                    // and thumbs 3 shows 14 and stores 4. Otherwise
                                    // thumbsUpNumFront holds the whole shown count: 7 becomes 8.
                                    if (mParam.getMatrix_id() > 0) {
                                        number = mParam.getDefault_thumbs_up_num() + mParam.getThumbs_up_num() + 1;
                                        mParam.setThumbs_up_num(mParam.getThumbs_up_num() + 1);
                                    } else {
                                        number = mParam.thumbsUpNumFront + 1;
                                        mParam.thumbsUpNumFront = number;
                                    }
                                    likeTv.setText("" + (number));
                                    likeTv.setVisibility(View.VISIBLE);
                                    // The server's like_id is kept because the delete branch sends
                                    // it back to name the like being removed.
                                    mParam.setLike_id(Integer.valueOf(bean.getData().getLike_id()));
                                    ToastUtil.showToast("点赞成功");
                                    changeLikeCheckBoxBg(true, likeCb, modelName);

                                    //上报点赞
                                    GSEventManager.getInstance(mContext).addStar(mParam.getPlate_id(), mParam.getVideo_title(), mParam.getShare_url());
                                } catch (Exception e) {
                                }
                            } else {
                                ToastUtil.showToast("操作失败");
                            }
                            likeCb.setEnabled(true);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed add is undone: the box is unchecked, re-enabled and given
                            // the default icon.
                            throwable.printStackTrace();
                            likeCb.setChecked(false);
                            likeCb.setEnabled(true);
                            changeLikeCheckBoxBg(false, likeCb, modelName);
                            ToastUtil.showToast("操作失败");
                        }
                    });
        } else {
            HashMap<String, Object> body = new HashMap<>();
            // like_id comes from an earlier successful add, or from whatever the item was loaded
            // with.
            body.put("like_id", mParam.getLike_id());
            body.put("member_id", memberId);
            body.put("video_id", mParam.getVideo_id()); // 视频id
            String json = new Gson().toJson(body);

            RequestBody postBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Api.getInstance().service.deleteVideoPraise(head, postBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<APIResult<List<String>>>() {
                        @Override
                        public void accept(APIResult<List<String>> bean) throws Exception {
                            if (bean.getCode() == 200) {
                                int number = 0;
                                // The same two schemes run in reverse. With thumbsUpNumFront at 0,
                                // the stored value becomes -1 while the clamp below shows 0. With
                                // matrix_id set, default 10 and thumbs 4 shows 13 and stores 3.
                                if (mParam.getMatrix_id() > 0) {
                                    number = mParam.getDefault_thumbs_up_num() + mParam.getThumbs_up_num() - 1;
                                    mParam.setThumbs_up_num(mParam.getThumbs_up_num() - 1);
                                } else {
                                    number = mParam.thumbsUpNumFront - 1;
                                    mParam.thumbsUpNumFront = number;
                                }
                                number = Math.max(0, number);
                                likeTv.setText("" + (number));
                                // A like_id of 0 marks the item as not liked for later calls.
                                mParam.setLike_id(0);
                                likeCb.setEnabled(true);
                                changeLikeCheckBoxBg(false, likeCb, modelName);
                                ToastUtil.showToast("取消点赞成功");
                            } else {
                                ToastUtil.showToast("操作失败");
                                likeCb.setEnabled(true);
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed delete brings back the liked look. No toast is shown in
                            // this case.
                            throwable.printStackTrace();
                            likeCb.setChecked(true);
                            likeCb.setEnabled(true);
                            changeLikeCheckBoxBg(true, likeCb, modelName);
                        }
                    });
        }
    }

    /**
     * 评论点赞
     */
    public void commentPrasise(boolean selected, CheckBox likeCb, TextView likeTv) {
        // Comment likes always need a login. There is no config check here, unlike video likes.
        TMUser tmUserBean = CommonUtils.toLogin(mContext);
        if (tmUserBean == null) {
            likeCb.setChecked(!selected);
            likeCb.setEnabled(true);
            return;
        }

        HashMap<String, String> head = new HashMap<>();
        head.put("token", TMSharedPUtil.getTMToken(mContext));// 用户的token
        head.put("Content-Type", "application/json");
        head.put("Accept", "application/json");

        //add praise
        if (selected) {
            // The body is comment_id plus member_id. The add and delete bodies are identical, and
            // only the endpoint differs.
            HashMap<String, Object> body = new HashMap<>();
            body.put("comment_id", mListBean.getComment_id());
            body.put("member_id", tmUserBean.getMember_id());
            String json = new Gson().toJson(body);

            RequestBody postBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Api.getInstance().service.addCommentPraise(head, postBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AddPraiseResult>() {
                        @Override
                        public void accept(AddPraiseResult bean) throws Exception {
                            // The count rises for any response the call emits, whatever its code:
                            // a like_count of 5 becomes 6. An exception, such as a non-numeric
                            // like_id, is printed and skips the remaining steps.
                            try {
                                int number = mListBean.getLike_count() + 1;
                                likeTv.setText(number + "");
                                mListBean.setLike_count(number);
                                mListBean.setLike_id(Integer.valueOf(bean.getData().getLike_id()));
                                ToastUtil.showToast("点赞成功");

                                //上报点赞
                                GSEventManager.getInstance(mContext).starComment();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            likeCb.setEnabled(true);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            // A failed add unchecks the box. No drawable helper is called for
                            // comments.
                            likeCb.setChecked(false);
                            likeCb.setEnabled(true);
                            ToastUtil.showToast("操作失败");
                        }
                    });
        } else {
            HashMap<String, Object> body = new HashMap<>();
            body.put("comment_id", mListBean.getComment_id());
            body.put("member_id", tmUserBean.getMember_id());
            String json = new Gson().toJson(body);

            RequestBody postBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Api.getInstance().service.deleteCommentPraise(head, postBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<APIResult<List<String>>>() {
                        @Override
                        public void accept(APIResult<List<String>> bean) throws Exception {
                            // The count drops for any emitted response: 3 becomes 2. It is not
                            // clamped at zero.
                            int number = mListBean.getLike_count() - 1;
                            likeTv.setText("" + (number));
                            mListBean.setLike_id(0);
                            mListBean.setLike_count(number);
                            likeCb.setEnabled(true);
                            ToastUtil.showToast("取消点赞成功");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            // A failed delete re-checks the box without a toast.
                            likeCb.setChecked(true);
                            likeCb.setEnabled(true);
                        }
                    });
        }
    }

    /**
     * 收藏
     */
    public void starVideo(boolean isAddStar, CheckBox likeCb, VideoItem videoItem, String modelName) {
        // The direction comes from videoItem's star_id, not from isAddStar. A star_id of 0 means
        // add, and anything else means remove.
        boolean toAdd = videoItem.getStar_id() == 0;
        TMUser tmUserBean = CommonUtils.toLogin(mContext);
        if (tmUserBean == null) {
            // Setting the box to !toAdd restores the state it had before the tap.
            likeCb.setChecked(!toAdd);
            changeCheckBoxBg(!toAdd, likeCb, modelName);
            return;
        }
        VideoUtils.hookStar(toAdd, videoItem.getVideo_id(), modelName);
        String classPath = "";
        // modelName "音频" sends the audio detail screen path with the star request. Any other name
        // sends the video detail screen path.
        if (modelName.equals("音频")) {
            classPath = "com.pelbelio.news.mobile.live_xm.audio.ui.AudioDetailsActivity";
        } else {
            classPath = "com.pelbelio.news.mobile.live_xm.video.VideoPlayDetailActivity";
        }
        if (toAdd) {
            //添加收藏
            Star star = new Star();
            // The JSON payload carries videoItem's id, while the id parameter and the later event
            // report use mParam.
            star.videoId = videoItem.getVideo_id();
            Api.getInstance().service.addStar(mParam.getVideo_id(), tmUserBean.getMember_id(), true, classPath, JsonUtils.toJson(star))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<PraiseResult>() {
                        @Override
                        public void accept(PraiseResult praiseResult) {
                            // starId arrives as text and is parsed to an int. For the next call to
                            // pick delete, videoItem must be the same object as mParam, because
                            // star_id is stored on mParam but read from videoItem.
                            mParam.setStar_id(Integer.valueOf(praiseResult.data.starId));
                            likeCb.setEnabled(true);
                            changeCheckBoxBg(true, likeCb, modelName);
                            ToastUtil.showToast("收藏成功");
                            //上报收藏
                            GSEventManager.getInstance(mContext).collectionEvent(mParam.getPlate_id(), mParam.getVideo_title(), mParam.getShare_url(), true);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                            likeCb.setChecked(false);
                            changeCheckBoxBg(false, likeCb, modelName);
                            likeCb.setEnabled(true);
                            ToastUtil.showToast("操作失败");
                        }
                    });
        } else {
            // The delete request names the favorite by video id and member id, not by star id.
            int videoId = mParam.getVideo_id();
            Api.getInstance().service.deleteStar(videoId, tmUserBean.getMember_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<DeletePraiseResult>() {
                        @Override
                        public void accept(DeletePraiseResult deletePraiseResult) {
                            // A star_id of 0 makes the next call on the same object add the
                            // favorite again.
                            mParam.setStar_id(0);
                            likeCb.setEnabled(true);
                            changeCheckBoxBg(false, likeCb, modelName);
                            ToastUtil.showToast("取消收藏成功");
                            //上报取消收藏
                            GSEventManager.getInstance(mContext).collectionEvent(mParam.getPlate_id(), mParam.getVideo_title(), mParam.getShare_url(), false);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                            likeCb.setChecked(true);
                            changeCheckBoxBg(true, likeCb, modelName);
                            likeCb.setEnabled(true);
                            ToastUtil.showToast("操作失败");
                        }
                    });
        }
    }

    /**
     * A true flag loads the liked icon and tints it with the theme color using SRC_ATOP. A false
     * flag loads the default icon without a tint. Icons are chosen for "音频", "短视频" and everything
     * else. If the theme color string does not parse, parseColor throws, the exception is caught
     * and printed, and the background stays unchanged.
     */
    private void changeLikeCheckBoxBg(boolean isAddPraise, CheckBox likeCb, String modelName) {
        if (isAddPraise) {
            try {
                int tintColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(likeCb.getContext().getApplicationContext()));
                Drawable mDrawable;
                if ("音频".equals(modelName)) {
                    mDrawable = likeCb.getResources().getDrawable(R.mipmap.live_xm_audio_paraise);
                } else if ("短视频".equals(modelName)) {
                    mDrawable = likeCb.getResources().getDrawable(R.mipmap.live_xm_audio_like);
                } else {
                    mDrawable = likeCb.getResources().getDrawable(R.mipmap.ic_live_play_praise_selected);
                }
                mDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
                likeCb.setBackground(mDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Drawable mDrawable;
                if ("音频".equals(modelName)) {
                    mDrawable = likeCb.getResources().getDrawable(R.mipmap.live_xm_audio_paraise_default);
                } else if ("短视频".equals(modelName)) {
                    mDrawable = likeCb.getResources().getDrawable(R.mipmap.video_dy_like_default);
                } else {
                    mDrawable = likeCb.getResources().getDrawable(R.mipmap.ic_live_play_right_praise);
                }
                likeCb.setBackground(mDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like changeLikeCheckBoxBg but for the favorite box, with only two icon sets: "音频" and
     * everything else. The checked icon takes the theme color, and the unchecked icon is tinted
     * white.
     */
    private void changeCheckBoxBg(boolean isChecked, CheckBox collectCb, String modelName) {
        if (isChecked) {
            try {
                int tintColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(collectCb.getContext().getApplicationContext()));
                Drawable mDrawable;
                if ("音频".equals(modelName)) {
                    mDrawable = collectCb.getResources().getDrawable(R.mipmap.live_xm_audio_like);
                } else {
                    mDrawable = collectCb.getResources().getDrawable(R.mipmap.ic_live_play_title_collect_pressed);
                }
                mDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
                collectCb.setBackground(mDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The unchecked icon also gets a color filter, so both states pass through the
                // same SRC_ATOP tint.
                int tintColor = Color.parseColor("#ffffff");
                Drawable mDrawable;
                if ("音频".equals(modelName)) {
                    mDrawable = collectCb.getResources().getDrawable(R.mipmap.live_xm_audio_like_default);
                } else {
                    mDrawable = collectCb.getResources().getDrawable(R.mipmap.ic_live_play_title_collect);
                }
                mDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
                collectCb.setBackground(mDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The likeVideo call sends only the video id and the member id, so the server toggles the
     * like. On success, the direction is taken from mParam's like_id rather than from selected.
     */
    public void videoShortPraise(boolean selected, CheckBox likeCb, TextView likeTv,String modelName) {
        TMUser tmUserBean = CommonUtils.toLogin(mContext);
        if (tmUserBean == null) {
            likeCb.setChecked(!selected);
            likeCb.setEnabled(true);
            changeLikeCheckBoxBg(!selected, likeCb, modelName);
            return;
        }
        int memberId = tmUserBean.getMember_id();

        // As in videoPraiseRequest, this runs before the outcome is known.
        VideoUtils.hookPraise(selected, mParam.getVideo_id(), modelName);
        Api.getInstance().service.likeVideo(mParam.getVideo_id(), memberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A code other than 200 leaves the counts and like_id alone and only
                    // re-enables the checkbox below.
                    if(result.code == 200){
                        // like_id here is only a marker, 1 for liked and 0 for not liked. With
                        // default 10 and thumbs 3, a like shows 14 and stores 4, and then an
                        // unlike shows 13 and stores 3.
                        if(mParam.getLike_id() == 0){
                            mParam.setLike_id(1);
                            likeTv.setText("" + (mParam.getDefault_thumbs_up_num() + mParam.getThumbs_up_num() + 1));
                            mParam.setThumbs_up_num(mParam.getThumbs_up_num() + 1);
                            ToastUtil.showToast("点赞成功");
                            changeLikeCheckBoxBg(true, likeCb, modelName);
                        }else{
                            mParam.setLike_id(0);
                            likeTv.setText("" + (mParam.getDefault_thumbs_up_num() + mParam.getThumbs_up_num() - 1));
                            mParam.setThumbs_up_num(mParam.getThumbs_up_num() - 1);
                            ToastUtil.showToast("取消点赞成功");
                            changeLikeCheckBoxBg(false, likeCb, modelName);
                        }
                    }
                    likeCb.setEnabled(true);
                }, throwable -> {
                    // On error, the box goes back to the opposite of selected, with the matching
                    // icon.
                    throwable.printStackTrace();
                    likeCb.setEnabled(true);
                    if(selected){
                        likeCb.setChecked(false);
                        changeLikeCheckBoxBg(false, likeCb, modelName);
                    }else{
                        likeCb.setChecked(true);
                        changeLikeCheckBoxBg(true, likeCb, modelName);
                    }
                });

    }

}
