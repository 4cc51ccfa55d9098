/*
 * Holds the quiz group id and the paper list as LiveData and exposes them read-only. The papers
 * are fetched over HTTP, and each response replaces the previous list.
 */
package com.zenvetia.course.ui.video.newVideo.dialog

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.UserUtils
import callback.JsonCallback
import com.zenvetia.core.net.UrlConfig
import com.zenvetia.course.entity.QuizzesPaperEntity
import http.HttpClient
import org.json.JSONObject

/** The video menu's quiz state: the lesson's quiz group and the user's papers of it. */
class VideoMoreVM(application: Application) : AndroidViewModel(application) {
    private val groupId = MutableLiveData<String?>()
    private val papers = MutableLiveData<List<QuizzesPaperEntity>>()

    fun quizzesGroupId(): LiveData<String?> = groupId

    fun quizzesPapers(): LiveData<List<QuizzesPaperEntity>> = papers

    fun setQuizzesGroupId(id: String?) {
        // An empty id is stored as null, so observers see a single "no group" value.
        groupId.value = id?.takeIf { it.isNotEmpty() }
    }

    /** What every quiz page is opened with besides its paper: the user and the app's channel. */
    fun extraQuizzInfo() = "&systemNumber=PORTAL&channelSource=CS_APP_ANDROID&userNumber=" + UserUtils.getUserNumber(getApplication())

    fun loadQuizzesPapers(teachUnitId: String, groupId: String) {
        HttpClient.get().url(UrlConfig.getTkwsUrl() + "/tiku-war-ws/quizzesInterface/getQuizzesPapers.action")
            .addParam("teachUnitId", teachUnitId).addParam("groupId", groupId)
            .addParam("userNumber", UserUtils.getUserNumber(getApplication()))
            .build().execute(object : JsonCallback() {
                override fun onResponse(response: JSONObject, id: Int) {
                    // A null list from the parser becomes an empty list and null entries are
                    // dropped, so observers always get a non-null list.
                    papers.value = QuizzesPaperEntity.pareQuizzesForJSONArray(response.optJSONArray("resultMessage")).orEmpty().filterNotNull()
                }
            })
    }
}
