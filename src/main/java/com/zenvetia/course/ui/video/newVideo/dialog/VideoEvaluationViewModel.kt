/*
 * Drives a rating dialog for one teach unit: the user picks a score, then chooses labels whose
 * rank range covers that score, and may add a short text before submitting. On creation it
 * registers field observers and then requests the label options and any earlier rating. The
 * replies arrive through callbacks and write into the observable fields. Changes to score and
 * record pass through observeFields, which clears the label selection, refilters the labels and
 * recomputes the enabled flags. Once a record exists, whether loaded or just submitted, the label,
 * comment and secondary controls stay disabled.
 */
package com.zenvetia.course.ui.video.newVideo.dialog

import android.content.Context
import android.text.TextUtils
import androidx.databinding.Observable
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.zenvetia.core.greendao.entity.FeedBackLabelEntity
import com.zenvetia.core.greendao.entity.FeedBackLabelsEntity
import app.util.CollectionUtils
import app.util.ToastUtils
import app.util.UserUtils
import com.zenvetia.appttstudy.R
import http.HttpClient
import callback.JsonCallback
import okhttp3.Call
import org.json.JSONObject

class VideoEvaluationViewModel(val context: Context, private var teachUnitId: Long) : ViewModel() {

    /**
     * Read once in init and sent with both the record lookup and the submission.
     */
    private val userId: Int

    /**
     * 评分标签备选
     */
    val labelOptions = ObservableArrayList<FeedBackLabelsEntity>()

    /**
     * 可选标签
     */
    val filteredLabels = ObservableArrayList<FeedBackLabelsEntity>()

    /**
     * 已经选择的标签
     */
    val selectedLabels = ObservableArrayList<FeedBackLabelsEntity>()

    /**
     * 当前评分
     */
    val score = ObservableInt()
    /**
     * 评分记录
     */
    val record = ObservableField<FeedBackLabelEntity?>()

    /**
     * Filled from a loaded or submitted record; submit rejects it when it is longer than 40
     * characters.
     */
    val feedbackText = ObservableField<String?>()

    /**
     * 是否正在提交，提交之后未lock
     */
    val submitting = ObservableBoolean(false)

    /**
     * 主要按钮可点亮
     */
    val primaryEnabled = ObservableBoolean(true)

    /**
     * 标签可点亮
     */
    val labelsEnabled = ObservableBoolean(true)

    /**
     * 文字可点亮
     */
    val commentEnabled = ObservableBoolean(true)
    /**
     * 次要按钮可点亮
     */
    val secondaryEnabled = ObservableBoolean(true)

    val submitDisabled = ObservableBoolean(false)

    /**
     * 页面状态：1 加载成功，-1 加载失败
     */
    val loadState = ObservableInt(0)

    /**
     * Observers are registered before the requests start, so the record and score values set by
     * the replies trigger refiltering and button updates.
     */
    init {
        userId = UserUtils.getUserId(context)
        //监听字段变化
        observeFields()
        //评分备选
        loadScoreLabels()
        //历史评分
        loadScoreRecord(userId, teachUnitId)

        // Sets the starting flags: with no record and score 0, only the primary control is
        // enabled.
        updateButtonStates()
    }

    private fun loadScoreLabels() {
        HttpClient.newRequest()
                .url("mobile_uc/live/getScoreLabelList.action")
                .addParam("score",-1)
                .build().execute(object : JsonCallback() {
                    override fun onResponse(response: JSONObject, id: Int) {
                        // Appends to the options. filteredLabels is rebuilt from this list here
                        // and whenever score changes.
                        labelOptions.addAll(FeedBackLabelsEntity.getListForJSONArray(response))
                        filterLabelOptions()
                    }
                })
    }

    /**
     * 加载历史评分记录
     */
    private fun loadScoreRecord(userId: Int, teachUnitId: Long) {
        HttpClient.newRequest()
                .url("mobile_uc/live/getScoreRecord.action")
                .addParam("userId",userId)
                .addParam("teachUnitId",teachUnitId)
                .build().execute(object : JsonCallback() {
                    override fun onResponse(response: JSONObject, id: Int) {
                        // Set to 1 on any successful reply, even one with no earlier rating;
                        // loadState stays 0 until a reply or an error arrives.
                        loadState.set(1)
                        val feedBackLabelEntity = Gson().fromJson(response.toString(), FeedBackLabelEntity::class.java)
                        //判断历史记录是否为空，如果为空则认为没有历史评分记录
                        if (feedBackLabelEntity == null || feedBackLabelEntity.score == 0 && TextUtils.isEmpty(feedBackLabelEntity.feedback) && CollectionUtils.isEmpty(feedBackLabelEntity.labels)
                                ) {
                            // && binds tighter than ||, so a non-null entity is skipped only when
                            // the score, feedback and labels are all empty; record then stays
                            // null.
                            return
                        }
                        //赋值
                        record.set(feedBackLabelEntity)
                        // record is set before score, so the score callback already sees a
                        // non-null record and keeps the inputs disabled. ObservableInt notifies
                        // only when the value changes. Example: a saved score of 4 becomes the
                        // score, and filteredLabels keeps only the labels whose range covers 4.
                        if (record.get()!!.score != 0) {
                            score.set(record.get()!!.score)
                        }
                    }

                    override fun onError(call: Call, error: Exception, id: Int) {
                        super.onError(call, error, id)
                        // Only loadState changes; record and score keep their current values.
                        loadState.set(-1)
                    }
                })
    }

    private fun observeFields() {
        //评分更改，重置下面的控件的状态，并更改下面可选的label,清除之前的选择
        score.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                // Labels chosen under the old score may fall outside the new ranges, so the
                // selection is emptied before refiltering.
                selectedLabels.clear()
                filterLabelOptions()
                updateButtonStates()
            }
        })
        record.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                // Buttons are recomputed before the text is copied; a null record leaves
                // feedbackText as it was.
                updateButtonStates()
                if (null != record.get())
                    feedbackText.set(record.get()!!.feedback)
            }
        })
    }

    /**
     * primaryEnabled is true in every branch. The label, comment and secondary controls are
     * enabled only when there is no record and the score is above 0. Example: no record and score
     * 3 gives all four true; with any record, only primary is true.
     */
    private fun updateButtonStates() {
        val feedBackLabelEntity = record.get()
        val score = score.get()
        when {
            feedBackLabelEntity == null -> {
                if (score > 0) {
                    primaryEnabled.set(true)
                    labelsEnabled.set(true)
                    commentEnabled.set(true)
                    secondaryEnabled.set(true)
                } else {
                    primaryEnabled.set(true)
                    labelsEnabled.set(false)
                    commentEnabled.set(false)
                    secondaryEnabled.set(false)
                }
            }
            else -> {
                primaryEnabled.set(true)
                labelsEnabled.set(false)
                commentEnabled.set(false)
                secondaryEnabled.set(false)
            }
        }
    }

    fun startSubmitting() {
        submitting.set(true)
    }

    fun submit() {
        // Both a score and at least one label are required; if either is missing, a toast is shown
        // and nothing is sent.
        if (score.get() == 0 || CollectionUtils.isEmpty(selectedLabels)) {
            ToastUtils.showToast(context, context.getString(R.string.course_video_evaluation_error_tips))
            return
        }
        // Length is checked only for non-empty text: 40 characters pass and 41 are rejected.
        if (!TextUtils.isEmpty(feedbackText.get()) && feedbackText.get()!!.length > 40) {
            ToastUtils.showToast(context,context.getString(R.string.course_evaluation_limit_tips))
            return
        }
        val labelIds = ArrayList<Int>(selectedLabels.size)
        for (label in selectedLabels) {
            labelIds.add(label.id)
        }
        HttpClient.newRequest()
                .url("mobile_uc/live/addScoreRecord.action")
                .addParam("userId",userId)
                .addParam("score",score.get())
                .addParam("feedback", feedbackText.get())
                .addParam("teachUnitId", teachUnitId)
                .addParam("scoreTypeCode","CS_APP_ANDROID")
                .addParam("labels", labelIds)
                .build().execute(object : JsonCallback() {
                    override fun onResponse(response: JSONObject, id: Int) {
                        ToastUtils.showIconToast(context, R.raw.json_warning,context.getString(R.string.course_evaluation_sucess))
                        // Rebuilds a record from the submitted values. toList copies the
                        // selection, so clearing selectedLabels later cannot empty the record.
                        // Setting record runs the record observer, which disables the labels,
                        // comment and secondary controls.
                        val feedBackLabelEntity = FeedBackLabelEntity()
                        feedBackLabelEntity.labels = selectedLabels.toList()
                        feedBackLabelEntity.feedback = feedbackText.get()
                        feedBackLabelEntity.score = score.get()
                        record.set(feedBackLabelEntity)
                        submitting.set(true)
                    }

                    // On failure only a toast is shown; record and the current selections are left
                    // unchanged.
                    override fun onError(call: Call, error: Exception, id: Int) {
                        super.onError(call, error, id)
                        ToastUtils.showIconToast(context, R.raw.json_warning,context.getString(R.string.course_evaluation_error_tips2))
                    }
                })
    }

    /**
     * Rebuilds filteredLabels from labelOptions with an inclusive range check. Example: a label
     * with rankStart 3 and rankEnd 5 is kept for scores 3, 4 and 5 and dropped for 6.
     */
    fun filterLabelOptions() {
        filteredLabels.clear()
        if (CollectionUtils.isEmpty(labelOptions))
            // With no options loaded, the filtered list stays empty.
            return
        val filteredOptions = labelOptions.filter {
            it.rankStart <= score.get() && it.rankEnd >= score.get()
        }
        filteredLabels.addAll(filteredOptions)
    }
}
