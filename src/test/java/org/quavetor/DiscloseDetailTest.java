/*
 * Opens a report's detail page as a signed-in reader, with the report id in paramStr, and walks it
 * through one fixed sequence: load, two votes, a new comment, collecting, then a comment's
 * replies. Every server answer arrives later, so each step waits on a toast, a text or an item
 * count before it asserts. The steps share the comment list: its count is taken once, and the new
 * comment shifts the older ones down by one.
 */
package org.quavetor;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lanterex.activity.R;
import com.lanterex.activity.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quavetor.app.ui.DiscloseDetailActivity;
import org.quavetor.app.ui.DiscloseDetailFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A report opened as collections and history open it ("paramStr"): the report and its comments; agreeing once (a
 * second time is refused), a new comment, collecting, and a comment's replies.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscloseDetailTest {

    @Before
    public void setUp() throws Exception {
        Disclose.host(RuntimeEnvironment.getApplication());
        // host clears any saved user, so it must run before signIn, which saves the member and
        // token that the page sends.
        Disclose.signIn(RuntimeEnvironment.getApplication(), "13800000001", "reader123");
    }

    @Test
    public void reportCommentsVotesCollectAndReplies() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscloseDetailActivity.class).putExtra("paramStr", "1");
        DiscloseDetailActivity activity = Robolectric.buildActivity(DiscloseDetailActivity.class, intent).setup().get();
        // The detail fragment is the one placed in fl_content.
        DiscloseDetailFragment detail = Disclose.fragment(activity);
        TextView summary = detail.getHeaderView().findViewById(R.id.tv_summary);
        TestServer.await(() -> "小区门口路灯坏了一个多月，晚上出行很不方便".equals(summary.getText().toString()));
        RecyclerView list = detail.requireView().findViewById(R.id.rv_content);
        TestServer.await(() -> list.getAdapter().getItemCount() >= 2);
        // The count is taken once the comments are in, so the send below shows up as exactly one
        // more item.
        int comments = list.getAdapter().getItemCount();

        TextView like = detail.getHeaderView().findViewById(R.id.tv_like);
        like.performClick();
        TestServer.await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", like.getText().toString());
        like.performClick();
        // The server refuses the second vote, and the count stays at 1.
        TestServer.await(() -> "已经赞成过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", like.getText().toString());

        // nanoTime makes the text unique on each run, so the check below finds this run's comment
        // even if the server kept earlier ones.
        String text = "支持，希望尽快修好" + System.nanoTime();
        ((EditText) detail.requireView().findViewById(R.id.et_content)).setText(text);
        detail.requireView().findViewById(R.id.tv_send).performClick();
        TestServer.await(() -> list.getAdapter().getItemCount() == comments + 1);
        // Position 1 holds the newest comment. item binds a fresh holder, so the row can be read
        // even when it is not on screen.
        assertTrue(Disclose.texts(Disclose.item(list, 1)).contains(text));

        Toolbar toolbar = detail.requireView().findViewById(R.id.toolbar);
        // Runs the collect menu action directly, without opening the toolbar menu.
        toolbar.getMenu().performIdentifierAction(R.id.ab_collect, 0);
        TestServer.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The page's own report field records the new state, which reads 1 after collecting.
        assertEquals(1, detail.disclose.getCollectionStatus());

        // the seed's first comment has one reply
        Disclose.item(list, comments).findViewById(R.id.tv_reply_count).performClick();
        // After the new comment, position comments is the last item and holds the seed's first
        // comment. The wait ends only once the replies dialog shows and contains its list.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rv_replies) != null);
        Dialog replies = ShadowDialog.getLatestDialog();
        RecyclerView replyList = replies.findViewById(R.id.rv_replies);
        assertEquals(1, replyList.getAdapter().getItemCount());
        assertTrue(Disclose.texts(Disclose.item(replyList, 0)).contains("回复读者一号：已经反映给社区了"));
    }
}
