/*
 * Holds one post comment in display form and builds it from the comment entity, replacing missing
 * fields with empty text or zero. fromEntities drops null entries, then converts the rest in
 * order.
 */
package com.zenvetia.calligraphy.ui.bbs.postadapter

data class PostListCommentViewObject(
    var commentUserName: String = "",
    var commentUserId: Int = 0,
    var commentContent :String = "",
    var commentIsTeacher : Boolean = false,
) {

    companion object FACTORY {
        fun fromEntity(entityObject: PostListCommentEntityObject) : PostListCommentViewObject {
            return PostListCommentViewObject().apply {
                commentUserName = entityObject.replyNickName ?: ""
                commentUserId = entityObject.replyUserId ?: 0
                // Only an isTeacher value of exactly 1 marks a teacher; null or any other value
                // gives false.
                commentIsTeacher = entityObject.isTeacher == 1
                commentContent = entityObject.replyContent ?: ""
            }
        }

        fun fromEntities(entityObjects: List<PostListCommentEntityObject>) : List<PostListCommentViewObject> {
            return entityObjects.filterNotNull().map {
                fromEntity(it)
            }
        }

    }

}
