package com.zenvetia.core.greendao.entity

import com.zenvetia.core.IKeepEntity

/** A problem a video can be reported for; isChecked while the user has it picked. */
class FeedbacEntity(var id: Int = 0, var detail: String? = null) : IKeepEntity {
    var isChecked = false

    fun toggle() {
        isChecked = !isChecked
    }
}

/** The user's rating of a lesson: score, chosen labels and comment. */
class FeedBackLabelEntity : IKeepEntity {
    var score = 0
    var feedback: String? = null
    var labels: List<FeedBackLabelsEntity>? = null
}
