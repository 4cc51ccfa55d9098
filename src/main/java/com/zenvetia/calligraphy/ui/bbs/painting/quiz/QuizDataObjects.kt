package com.zenvetia.calligraphy.ui.bbs.painting.quiz

import com.zenvetia.calligraphy.base.IKeepEntity

/** One question of the painting quiz: a painting and the answers to pick from. */
data class QuizQuestionDataObject(
    var questionId: Int? = null,
    var opusId: Int? = null,
    var imageUrl: String? = null,
    var question: String? = null,
    var options: List<String>? = null
) : IKeepEntity

/** The questions of a quiz round. */
data class QuizResponseDataObject(
    var list: List<QuizQuestionDataObject>? = null
) : IKeepEntity

/** Whether an answer was right, and the right one. */
data class QuizJudgementDataObject(
    var isCorrect: Boolean? = null,
    var rightAnswer: String? = null
) : IKeepEntity

/** How many answers of the round were right. */
data class QuizResultDataObject(
    var correctNum: Int? = null,
    var total: Int? = null
) : IKeepEntity
