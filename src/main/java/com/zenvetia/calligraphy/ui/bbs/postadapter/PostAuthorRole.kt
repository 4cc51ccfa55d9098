/*
 * Enum pairing each author role with the integer code held in type.
 */
package com.zenvetia.calligraphy.ui.bbs.postadapter

// 0普通用户，1老师用户，2书法家
enum class PostAuthorRole(val type: Int) {
    TEACHER(1),
    EXPERT(2),
    OTHER(0);
}
