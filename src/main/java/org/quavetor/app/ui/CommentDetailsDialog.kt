/*
 * Shows one comment and its replies in a dialog and lets the member add a reply. The list adapter
 * works directly on the replies list the caller passed, so a successful reply is added to that
 * same list. reply sends it through CommApi.addComment, then posts a CommentSuccessEvent that
 * carries the parent comment.
 */
package org.quavetor.app.ui

import android.app.Dialog
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus
import org.quavetor.app.R
import org.quavetor.app.context.UserManager
import org.quavetor.app.event.CommentSuccessEvent
import org.quavetor.app.model.Comment
import org.quavetor.app.network.CommApi
import org.quavetor.app.util.extend.checkLogin
import org.quavetor.lib.network.request
import org.quavetor.lib.utils.ToastUtil
import org.quavetor.lib.utils.extends_.loadImage
import org.quavetor.lib.utils.extends_.toDateText

/** a list the page may add to */
fun List<Comment>?.toProjectMutableList(): MutableList<Comment> = this?.toMutableList() ?: mutableListOf()

/**
 * 评论的回复：评论、它的全部回复，及回复输入框
 */
class CommentDetailsDialog(
    private val comment: Comment,
    private val replies: MutableList<Comment>,
    private val fragment: DiscloseDetailFragment
) {
    // Created together with this object through requireActivity, so the fragment must already be
    // attached or construction throws.
    private val dialog = Dialog(fragment.requireActivity())

    fun show() {
        dialog.setContentView(R.layout.dialog_comment_details)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A null nickname or content prints as "null" in this template.
        dialog.findViewById<TextView>(R.id.tv_reply_title).text = "${comment.nickname}：${comment.content}"
        // The adapter keeps the replies list itself rather than a copy, so adding to replies and
        // notifying is enough to show a new reply.
        val adapter = object : BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_comment, replies) {
            override fun convert(helper: BaseViewHolder, item: Comment) {
                helper.itemView.apply {
                    findViewById<android.widget.ImageView>(R.id.iv_head_comment).loadImage(fragment, item.photo, R.drawable.img_default_head, true)
                    findViewById<TextView>(R.id.tv_name_comment).text = item.nickname
                    findViewById<TextView>(R.id.tv_content).text =
                        if (TextUtils.isEmpty(item.to_nickname)) item.content else "回复${item.to_nickname}：${item.content}"
                    findViewById<TextView>(R.id.tv_time).text = item.created_at
                    findViewById<TextView>(R.id.tv_reply_count).text = ""
                    findViewById<TextView>(R.id.rb_like_comment).text = "${item.praise_num}"
                }
            }
        }
        dialog.findViewById<RecyclerView>(R.id.rv_replies).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        val input = dialog.findViewById<EditText>(R.id.et_reply)
        dialog.findViewById<TextView>(R.id.tv_reply_send).setOnClickListener {
            val content = input.text.toString().trim()
            // The text is trimmed first, so input of only spaces counts as empty and nothing is
            // sent.
            if (content.isEmpty()) {
                ToastUtil.showToast("请输入回复内容")
                return@setOnClickListener
            }
            checkLogin(fragment.activity) { reply(content, input, adapter) }
        }
        dialog.show()
    }

    // Builds the reply from the parent comment and the current member, so something can still be
    // shown when the server returns no comment.
    private fun reply(content: String, input: EditText, adapter: BaseQuickAdapter<Comment, BaseViewHolder>) {
        val reply = Comment()
        reply.news_id = comment.news_id
        reply.parent_id = comment.comment_id
        reply.photo = UserManager.getPhoto()
        reply.nickname = UserManager.getNickname()
        reply.content = content
        reply.to_nickname = comment.nickname
        reply.to_uid = comment.uid
        // Only appears if the server answers without a comment; otherwise the server's record is
        // added instead.
        reply.created_at = System.currentTimeMillis().toDateText()
        CommApi.addComment(reply).request({
            // The input is cleared only on success, so a failed reply stays in the box and can be
            // sent again.
            replies.add(it ?: reply)
            adapter.notifyDataSetChanged()
            input.setText("")
            ToastUtil.showToast("回复成功")
            // Carries the parent comment, not the reply, so listeners can tell which comment
            // gained a reply.
            EventBus.getDefault().post(CommentSuccessEvent(comment))
        }, {
            ToastUtil.showToast(it.message)
        })
    }
}
