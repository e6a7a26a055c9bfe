/*
 * Article screens read the article's id, category, type and source from the intent, load the
 * article and pass the answer to the subclass's abstract hooks. Loading shows the cached copy
 * first and then the server's answer; a worker thread fetches it and the main-thread handler
 * delivers it. Comments go through CommentEditActivity: its result is sent to the server, and a
 * success raises the local comment count. Sharing uses the detail field, which nothing here
 * assigns, so each share method does nothing while it is null.
 */
package com.lanterex.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanterex.activity.R;
import com.lanterex.activity.listener.DetailsDispatcher;
import com.lanterex.activity.widget.AttendLoginDialog;
import com.lanterex.activity.widget.FontSizeDialog;
import com.lanterex.activity.widget.ShareDialog;
import com.lanterex.entry.GroupData;
import com.lanterex.entry.NewsDetail;
import com.lanterex.entry.Result;
import com.lanterex.http.NetCallBack;
import com.lanterex.manager.NewsDetailManager;
import com.lanterex.manager.comment.CommentDataUtils;
import com.lanterex.manager.datacounts.DataCountsUtils;
import com.lanterex.entry.DataCount;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.utils.FileUtils;
import com.lanterex.manager.GuideHelper;
import com.pelnelix.ventures.tools.TMApp;

/**
 * Base of the article screens: reads the article from its intent, loads it (cache first, then the
 * server) and hands it to doGetDetailResponse; comments, their editor and share.
 */
public abstract class DetailActivity extends MActivity {
    /**
     * Taken from CommentEditActivity so that onActivityResult recognises the editor's result.
     */
    public static final int COMMENT_EDIT_REQUEST_CODE = CommentEditActivity.COMMENT_EDIT_REQUEST_CODE;

    String articleType;
    String articleId;
    String categoryId;
    String toActName;
    String count;
    /**
     * Read by the share methods; while it is null, sharing does nothing.
     */
    NewsDetail detail;
    GroupData groupData;
    boolean isRmrbDetail;
    boolean isFromInstitutionDetail;
    boolean isRequesting;
    int mTextSize;
    FontSizeDialog moreDialog;

    /** Comments of the article, from the server, to the page. */
    final CommentDataUtils.GetCommentCallback getCommentCallback = new CommentDataUtils.GetCommentCallback() {
        @Override
        public void onSuccess(int tag, String json, String ren) {
            // The request tag is ignored, and a failure changes nothing on the page.
            getDetailCommentsFinish(json, ren);
        }

        @Override
        public void onFailure(int tag) {
        }
    };

    /**
     * Bound to the main looper so the worker thread in doCacheLoaderTask can deliver its answer on
     * the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent is read before super.onCreate, so the fields are already set when the base
        // class's onCreate runs.
        readIntent(getIntent());
        super.onCreate(savedInstanceState);
        moreDialog = new FontSizeDialog(this);
        onShow(savedInstanceState);
        onHandleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Swapping the intent makes later getIntent calls return the new one, not the intent that
        // first started the screen.
        setIntent(intent);
        readIntent(intent);
        super.onNewIntent(intent);
        onHandleIntent(intent);
    }

    private void readIntent(Intent intent) {
        // The keys DetailsDispatcher writes; the id there comes from ext or from the link.
        articleId = intent.getStringExtra(DetailsDispatcher.KEY_ID);
        categoryId = intent.getStringExtra(DetailsDispatcher.KEY_CATEGORY_ID);
        articleType = intent.getStringExtra(DetailsDispatcher.KEY_TYPE);
        toActName = intent.getStringExtra("toActName");
        // rmrb_detal counts as set either as the string "1" or as the boolean true.
        isRmrbDetail = "1".equals(intent.getStringExtra("rmrb_detal")) || intent.getBooleanExtra("rmrb_detal", false);
        isFromInstitutionDetail = CheckUtils.isNoEmptyStr(intent.getStringExtra("institution_id"));
        // A missing or wrong-typed extra fails the instanceof check, so on a new intent the
        // earlier groupData is kept.
        if (intent.getSerializableExtra("groupData") instanceof GroupData) {
            groupData = (GroupData) intent.getSerializableExtra("groupData");
        }
    }

    /** Set-up once the screen's views exist. */
    public abstract void onShow(Bundle savedInstanceState);

    public abstract void onHandleIntent(Intent intent);

    /** The article's answer, from the cache (isNet false) or the server. */
    public abstract void doGetDetailResponse(String json, String addData, boolean isNet);

    public abstract void getDetailCommentsFinish(String json, String REN);

    public abstract void doSubscribeResponse(String tag, Result result);

    public abstract boolean isLoadingCacheNow();

    /**
     * Shows the cached article at once, then asks the server for it and keeps its answer.
     */
    public void doCacheLoaderTask() {
        // Without an id nothing is read or requested, and isRequesting is left as it was.
        if (CheckUtils.isEmptyStr(articleId)) {
            return;
        }
        isRequesting = true;
        // The id is captured at the start. If onNewIntent switches articleId while the request
        // runs, the check in the post drops the old answer.
        final String id = articleId;
        // Only a String stored under news_detail for this id counts as a cached article.
        Object cached = FileUtils.unserializeObject(FileUtils.getFileUrl("news_detail", id));
        if (cached instanceof String) {
            doGetDetailResponse((String) cached, "", false);
        }
        new Thread(() -> {
            final String json = NewsDetailManager.getInstance().getNewsJson(id, articleType, "", categoryId);
            // Only an answer with error code 0 is saved, so a failed or error answer never
            // replaces a good cached copy.
            if (json != null && NewsDetailManager.getInstance().errorCode(json, id) == 0) {
                NewsDetailManager.getInstance().saveNewsDetailJson(json, id);
            }
            mainHandler.post(() -> {
                if (!isFinishing() && id.equals(articleId)) {
                    // A null answer reaches the subclass as "" with isNet true, so it can tell a
                    // failed request from the cache.
                    doGetDetailResponse(json == null ? "" : json, "", true);
                }
            });
        }).start();
    }

    /** The first visit's guide of the article screen. */
    public void showGuide() {
        new GuideHelper().show(this, "guide_detail");
    }

    public void startActivityToEditComment(String articleId, String commentId, String repCommentId, String repUserId,
                                           String repUserName, String categoryId, String articleType, String floor) {
        Intent intent = new Intent(this, CommentEditActivity.class);
        intent.putExtra(CommentEditActivity.ARTICLEID, articleId);
        intent.putExtra(CommentEditActivity.COMMENT_ID, commentId);
        intent.putExtra(CommentEditActivity.REPCOMMENTID, repCommentId);
        intent.putExtra(CommentEditActivity.REPUSERID, repUserId);
        intent.putExtra(CommentEditActivity.REPUSER_NAME, repUserName);
        intent.putExtra(CommentEditActivity.TAGID, categoryId);
        intent.putExtra(CommentEditActivity.ARTICLE_TYPE, articleType);
        intent.putExtra(CommentEditActivity.FLOOR, floor);
        startActivityForResult(intent, COMMENT_EDIT_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comment is sent only when the editor reports its response code and returns data.
        if (requestCode == COMMENT_EDIT_REQUEST_CODE && resultCode == CommentEditActivity.COMMENT_EDIT_RESPONSE_CODE && data != null) {
            sendComment(data);
        }
    }

    /** Sends the comment the editor returned; on success the page shows it at once. */
    private void sendComment(Intent data) {
        // The values come back under the same keys startActivityToEditComment used, with CONTENT
        // added.
        final String articleid = data.getStringExtra(CommentEditActivity.ARTICLEID);
        final String commentid = data.getStringExtra(CommentEditActivity.COMMENT_ID);
        final String repcommentid = data.getStringExtra(CommentEditActivity.REPCOMMENTID);
        final String content = data.getStringExtra(CommentEditActivity.CONTENT);
        final String replyuserid = data.getStringExtra(CommentEditActivity.REPUSERID);
        final String replyuserName = data.getStringExtra(CommentEditActivity.REPUSER_NAME);
        final String categoryid = data.getStringExtra(CommentEditActivity.TAGID);
        final String type = data.getStringExtra(CommentEditActivity.ARTICLE_TYPE);
        final String floor = data.getStringExtra(CommentEditActivity.FLOOR);
        CommentDataUtils.getInstance(this).sendComment(0, new NetCallBack() {
            @Override
            public void onSuccess(int id, Object object, Result result) {
                onSubmitCommentSuccess(result, articleid, commentid, repcommentid, content, replyuserid, replyuserName,
                        categoryid, type, floor);
            }

            @Override
            public void onNetworkUnavailable(int id) {
                toast(R.string.error_web_notify_text);
            }

            /** The server's refusal says why, with the login prompt for want of sign-in; else the request failed. */
            @Override
            public void onFailure(int id, Throwable error, Result result) {
                // With no result or an empty message, the generic network notice is shown instead.
                if (result == null || !CheckUtils.isNoEmptyStr(result.getErrorMsg())) {
                    toast(R.string.error_web_notify_text);
                    return;
                }
                toast(result.getErrorMsg());
                // The login prompt appears only when the user is not signed in; any other refusal
                // just shows the server's message.
                if (!TMApp.isLogin(DetailActivity.this, false)) {
                    new AttendLoginDialog(DetailActivity.this).show();
                }
            }
        }, articleid, content, repcommentid, replyuserid, replyuserName, categoryid, type, floor);
    }

    /** A comment was sent: the article's comment count goes up. */
    public void onSubmitCommentSuccess(Result result, String articleid, String commentid, String repcommentid,
                                       String content, String replyuserid, String replyuserName, String categoryid,
                                       String articleType, String floor) {
        // Adds 1 to the locally kept comment count for this article and type.
        DataCountsUtils.getInstance().addCount(articleid, articleType, DataCount.TYPE_COMMENT, 1);
    }

    /** The article's comments, more of them than the page shows. */
    public void jumpToCommentsActivity() {
        // Asks for 20 comments of the current article under tag 3; the answer goes to
        // getDetailCommentsFinish.
        CommentDataUtils.getInstance(this).getCommentData(3, articleId, "", 20, true, false, getCommentCallback);
    }

    public void share() {
        if (detail != null) {
            ShareDialog dialog = new ShareDialog(this, R.style.share_dialog);
            dialog.setData(detail);
            dialog.show();
        }
    }

    /** Share from the page's own buttons: position is the platform it chose. */
    public void share(int position) {
        if (detail != null) {
            new com.lanterex.manager.ShareManager(this).doShare(position, detail);
        }
    }

    public void shareComment(String commentId, String text, String shareUrl) {
        if (detail != null) {
            ShareDialog dialog = new ShareDialog(this, R.style.share_dialog);
            // The shared comment carries the article's title along with the comment's text and
            // URL.
            dialog.setCommentData(commentId, detail.getTitle(), text, shareUrl);
            dialog.show();
        }
    }

    /** Leaves the article. */
    public void forward() {
        finish();
    }
}
