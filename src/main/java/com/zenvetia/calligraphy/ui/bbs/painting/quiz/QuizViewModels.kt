package com.zenvetia.calligraphy.ui.bbs.painting.quiz

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.ui.bbs.BBSBaseViewModel
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import kotlinx.coroutines.launch

/** A round of the painting quiz: its questions, the one being answered, and the right answers so far. */
class QuizMainViewModel(repo: BBSRepository) : BBSBaseViewModel(repo) {
    val questions = MutableLiveData<List<QuizQuestionDataObject>>(emptyList())
    val current = MutableLiveData(0)
    val rightCount = MutableLiveData(0)
    val finished = MutableLiveData(false)

    fun load() {
        viewModelScope.launch {
            val resp = repo.getQuizQuestions()
            if (resp.isSuccess) {
                questions.value = resp.value?.list.orEmpty()
                current.value = 0
                rightCount.value = 0
                finished.value = false
            } else messageEvent.value = resp.error
        }
    }

    /** Counts an answer and moves on to the next question. */
    fun answered(correct: Boolean) {
        if (correct) rightCount.value = (rightCount.value ?: 0) + 1
        val next = (current.value ?: 0) + 1
        if (next >= questions.value.orEmpty().size) finished.value = true else current.value = next
    }
}

/** One question: the answer given and whether it was right. */
class QuizDetailItemViewModel(repo: BBSRepository) : BBSBaseViewModel(repo) {
    val judgement = MutableLiveData<QuizJudgementDataObject?>()
    private var answering = false

    /** One answer at a time: a tap while the judgement is on its way is ignored; a failed one can be retried. */
    fun answer(questionId: Int, answer: String) {
        if (answering) return
        answering = true
        viewModelScope.launch {
            val resp = repo.judgeAnswer(questionId, answer)
            answering = false
            if (resp.isSuccess) judgement.value = resp.value else messageEvent.value = resp.error
        }
    }
}
