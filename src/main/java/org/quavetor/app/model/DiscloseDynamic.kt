package org.quavetor.app.model

/**
 * 爆料动态：1审核通过 2审核（status 2为未通过）3赞成 4反对 5评论 6已处理 7回复
 */
class DiscloseDynamic {
    var id: String? = null
    /**
     * The kinds are listed in the class note. status matters only for type 2, where 2 means
     * rejected.
     */
    var type: Int = 0
    var status: Int = 0
    var news_id: String? = null
    var f_nickname: String? = null
    var comment_content: String? = null
    var created_at: String? = null
}
