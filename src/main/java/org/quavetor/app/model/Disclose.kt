package org.quavetor.app.model

/**
 * 爆料
 */
class Disclose : JsonParcelable() {
    /**
     * The key that detail, edit, delete, comment, like and collect calls send as news_id.
     */
    var news_id: String? = null
    var uid: String? = null
    var photo: String? = null
    var nickname: String? = null
    var mobile: String? = null
    var burst_content: String? = null
    var category_id: String? = null
    var categoryName: String? = null
    var special_column_id: String? = null
    var special_column_title: String? = null
    /** TYPE_IMAGE or TYPE_VIDEO */
    var type: Int? = null
    var address: String? = null
    /** 1: the name and photo are not shown */
    var anonymous: Int = 0
    var cover_map: String? = null
    var attchment: List<Attchment>? = null
    var created_at: String? = null
    /** 0: not published, cannot be shared */
    var shelf: Int = 1
    /** 1: handled, with handel_options */
    var handel_status: Int = 0
    var handel_options: String? = null
    var statusText: String? = null
    var view_count: Int = 0
    var commentCount: Int = 0
    var agree: Int = 0
    var oppose: Int = 0
    /** the signed-in member's vote: 1 agreed, 2 opposed, 0 none */
    var agree_status: Int = 0
    /** 1: collected by the signed-in member */
    var collectionStatus: Int = 0
    var share_url: String? = null

    fun collected() = collectionStatus == 1
    /**
     * agree_status holds a single vote, so liked() and disliked() are never both true.
     */
    fun liked() = agree_status == 1
    fun disliked() = agree_status == 2

    companion object {
        const val TYPE_IMAGE = 1
        const val TYPE_VIDEO = 2

        @JvmField
        val CREATOR = jsonCreator<Disclose>()
    }
}
