/*
 * One comment or reply as the server sends it; CommentDetailsDialog also builds one locally for a
 * new reply.
 */
package org.quavetor.app.model

/** 评论；回复带parent_id */
class Comment {
    var comment_id: String? = null
    var news_id: String? = null
    var parent_id: String? = null
    var uid: String? = null
    var photo: String? = null
    var nickname: String? = null
    var content: String? = null
    var to_nickname: String? = null
    var to_uid: String? = null
    var created_at: String? = null
    var reply_count: Int? = 0
    var praise_num: Int = 0
    /** 1: liked by the signed-in member */
    var praise_status: Int = 0

    /**
     * Only 1 counts as liked; any other value reads as not liked.
     */
    fun liked() = praise_status == 1
}
