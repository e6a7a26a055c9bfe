package org.quavetor.app.event

import org.quavetor.app.model.Comment
import org.quavetor.app.model.Disclose

/** 点赞成功 */
class LikedEvent(val disclose: Disclose)

/** 反对成功 */
class DislikedEvent(val disclose: Disclose)

/** 删除成功 */
class DeleteDiscloseSuccessEvent(val disclose: Disclose)

/** 收藏或取消收藏 */
class CollectStatusChangedEvent(val disclose: Disclose)

/** 编辑成功 */
class EditDynamicSuccessEvent(val newsId: String)

/** 回复评论成功；comment是被回复的评论 */
class CommentSuccessEvent(val comment: Comment)
