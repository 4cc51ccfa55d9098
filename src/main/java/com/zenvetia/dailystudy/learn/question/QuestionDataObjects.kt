package com.zenvetia.dailystudy.learn.question

import com.zenvetia.core.IKeepEntity

/** The result of one saved answer. */
class QuestionJudgementDataObject(
    var questionId: Int? = null,
    var correct: Boolean? = null,
    var rightAnswer: String? = null
) : IKeepEntity

/** A page of questions of a lesson. */
class QuestionResponseDataObject(
    var total: Int? = null,
    var answered: Int? = null,
    var questionList: List<QuestionItem>? = null
) : IKeepEntity {
    class QuestionItem(
        var questionId: Int? = null,
        var content: String? = null,
        var options: List<String>? = null
    )
}

/** The state after restarting a lesson's questions. */
class QuestionRestartDataObject(
    var restarted: Boolean? = null
) : IKeepEntity
