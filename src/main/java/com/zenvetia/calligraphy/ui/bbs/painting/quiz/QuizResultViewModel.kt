/*
 * Holds the state of the quiz-result screen. refresh loads the correct rate into correctRateText,
 * and claimReward turns the result of the reward call into a message in rewardMessage.
 * loadQuizResult hands the quiz result straight to callers that run in a coroutine.
 */
package com.zenvetia.calligraphy.ui.bbs.painting.quiz

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.base.AppScopes
import com.zenvetia.calligraphy.ui.bbs.BBSBaseViewModel
import com.zenvetia.calligraphy.ui.bbs.BBSRepository
import kotlinx.coroutines.launch
import com.zenvetia.appttstudy.R

class QuizResultViewModel(repo: BBSRepository) : BBSBaseViewModel(repo) {
    val correctRateText = MutableLiveData("")
    val rewardMessage = MutableLiveData("")

    fun refresh() {
        loadCorrectResult()
    }

    private fun loadCorrectResult() {
        viewModelScope.launch {
            val response = repo.fetchCorrectResult()
            // The text changes only on a successful response with data; otherwise the previous
            // text, empty at first, stays.
            if (response.isSuccessDataNotNull()) {
                // Gives an integer percentage, so 7 correct out of 10 gives 70. A null correctNum
                // counts as 0, and a null total divides by 1.
                correctRateText.value =
                    ((response.value!!.correctNum ?: 0) * 100 / (response.value!!.total ?: 1)).toString()
            }
        }
    }

    fun claimReward() {
        viewModelScope.launch {
            val response = repo.addReward()
            if (response.isSuccess()) {
                rewardMessage.value =
                    AppScopes.getApplication().getString(R.string.QuizResultViewModel_string_congratulate)
            } else {
                // An rs of 60007 selects the come-tomorrow message; every other failure code falls
                // back to the network-error message.
                when (response.rs) {
                    60007 -> {
                        rewardMessage.value = AppScopes.getApplication()
                            .getString(R.string.QuizResultViewModel_string_get_twice_come_tomorrow)
                    }

                    else -> {
                        rewardMessage.value = AppScopes.getApplication()
                            .getString(R.string.QuizResultViewModel_string_network_error_try_later)
                    }
                }
            }
        }
    }

    suspend fun loadQuizResult() = repo.fetchQuizResult()
}
