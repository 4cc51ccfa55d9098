/*
 * Holds one page of post results: page number, page size, item count, total, a last-page flag and
 * the posts themselves, every property nullable and defaulting to null.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import com.zenvetia.calligraphy.ui.bbs.postadapter.PostListEntityObject
import com.zenvetia.core.IKeepEntity

data class NutritionPostListEntity(var pageNum: Int? = null,
                                   var pageSize: Int? = null,
                                   var size: Int? = null,
                                   var total: Int? = null,
                                   var isLastPage: Boolean? = null,
                                   var list: MutableList<PostListEntityObject>? = null
):IKeepEntity {

}
