/*
 * Predicate that is true for praise entries made by the logged-in user; callers pass the shared
 * PRAISE_FILTER instance to removeAll to strip that user's entries.
 */
package com.zenvetia.calligraphy.ui.bbs.postdetail

import user.UserManager
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostPraiseListEntityObject

internal class PraiseTypeFilter : Function1<PostPraiseListEntityObject, Boolean> {
    companion object {
        val PRAISE_FILTER = PraiseTypeFilter()
    }

    override fun invoke(p1: PostPraiseListEntityObject): Boolean {
        return p1.userId == UserManager.userId().getValue().toInt()
    }
}
