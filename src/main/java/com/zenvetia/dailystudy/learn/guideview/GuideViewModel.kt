package com.zenvetia.dailystudy.learn.guideview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import learn.api.StudyApi
import network.ApiServiceFactory

/**
 * Decides which LEARN-tab guide the user gets: GUIDE1 for a user with a formal course package,
 * GUIDE2 for one with only trial courses, NONE otherwise.
 */
class GuideViewModel : ViewModel() {
    val learnGuideType = MutableLiveData<LearnGuideType>()

    /** Whether the guide was already shown since start (or the last sign-out). */
    val showLearnGuide = MutableLiveData(false)

    fun requestLearnGuide() {
        viewModelScope.launch {
            val api = ApiServiceFactory.create(StudyApi::class.java)
            learnGuideType.value = try {
                when {
                    !api.getFormalClasses(JsonObject()).value?.formalClasses?.validOrderList.isNullOrEmpty() -> LearnGuideType.GUIDE1
                    !api.getTrailClassList().value.isNullOrEmpty() -> LearnGuideType.GUIDE2
                    else -> LearnGuideType.NONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LearnGuideType.NONE
            }
        }
    }
}
