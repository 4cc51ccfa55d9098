/*
 * Loads the list of reportable video problems into LiveData for the screen to observe, and posts
 * the user's chosen problem ids for a lesson. Submission reports its outcome only by toast and
 * keeps no state.
 */
package com.zenvetia.course.ui.video

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.ToastUtils
import app.util.UserUtils
import callback.JsonCallback
import com.zenvetia.core.greendao.entity.FeedbacEntity
import http.HttpClient
import okhttp3.Call
import org.json.JSONObject
import com.zenvetia.appttstudy.R

/** The problems a video can be reported for, and the user's report of a lesson's video. */
class VideoFeedbackViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * This list stays unset until a load succeeds and is exposed read-only through
     * getFeedbackList.
     */
    private val feedbackList = MutableLiveData<List<FeedbacEntity>>()

    fun getFeedbackList(): LiveData<List<FeedbacEntity>> = feedbackList

    fun loadFeedbackList() {
        HttpClient.post().url("mobile_uc/live/getFeedbackList.action").build().execute(object : JsonCallback() {
            override fun onResponse(response: JSONObject, id: Int) {
                // A reply without the array leaves the previous list as it was.
                val items = response.optJSONArray("resultMessage") ?: return
                // Entries that are not JSON objects are skipped. Absent id or detail fields fall
                // back to org.json defaults.
                feedbackList.value = (0 until items.length()).mapNotNull { items.optJSONObject(it) }
                    .map { FeedbacEntity(it.optInt("id"), it.optString("detail")) }
            }
        })
    }

    /** mode 1 live, 0 replay. */
    fun submitFeedback(teachUnitId: Long, feedbackIds: List<Int>, mode: Int) {
        val app = getApplication<Application>()
        // The ids are sent as one comma-joined string, so [2, 5] becomes "2,5". An empty list
        // sends an empty value.
        HttpClient.post().url("mobile_uc/live/addFeedback.action")
            .addParam("userId", UserUtils.getUserId(app)).addParam("teachUnitId", teachUnitId)
            .addParam("feedbackIds", feedbackIds.joinToString(",")).addParam("mode", mode)
            .build().execute(object : JsonCallback() {
                // The thanks toast shows for any reply that reaches onResponse, whatever its
                // content.
                override fun onResponse(response: JSONObject, id: Int) {
                    ToastUtils.showToast(app, app.getString(R.string.video_feedback_thanks))
                }

                override fun onError(call: Call?, e: Exception, id: Int) {
                    ToastUtils.showToast(app, app.getString(R.string.course_network_fail))
                }
            })
    }
}
