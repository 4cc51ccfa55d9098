package com.zenvetia.calligraphy.ui.bbs.postdetail

/** The list shown under a post: its comments or who praised it. */
enum class PostDetailTabType {
    TYPE_COMMENT,
    TYPE_PRAISE
}
