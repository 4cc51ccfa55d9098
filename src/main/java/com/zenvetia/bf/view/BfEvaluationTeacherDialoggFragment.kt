package com.zenvetia.bf.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.zenvetia.core.greendao.dao.CourseEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.ellazo.LiveEvaluateApi
import network.ApiServiceFactory

/**
 * The learner rates the teacher of a lesson (1 to 5 stars) and sends it; once the server has it the
 * success callback runs and the dialog closes. [source] tells which list opened it.
 */
class BfEvaluationTeacherDialoggFragment : DialogFragment() {

    private var entity: CourseEntity? = null
    private var source: String? = null
    private var onSuccess: (() -> Unit)? = null

    fun setSuccessCallback(callback: () -> Unit) {
        onSuccess = callback
    }

    fun setOnEvaluationSuccessListener(callback: () -> Unit) = setSuccessCallback(callback)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val pad = (20 * resources.displayMetrics.density).toInt()
        val rating = RatingBar(context).apply { numStars = 5; stepSize = 1f; rating = 5f }
        val send = Button(context).apply { text = "提交评价" }
        send.setOnClickListener {
            send.isEnabled = false
            submit(rating.rating.toInt().coerceAtLeast(1)) { send.isEnabled = true }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(context).apply { text = "评价老师"; textSize = 17f })
            addView(TextView(context).apply { text = entity?.courseName.orEmpty() })
            addView(rating, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(send)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lesson is held in memory only: a dialog recreated without it has nothing to rate.
        if (entity == null) dismissAllowingStateLoss()
    }

    private fun submit(score: Int, onFailed: () -> Unit) {
        val course = entity ?: return
        val body = JsonObject().apply {
            addProperty("liveId", course.playWebcastId)
            addProperty("score", score.toString())
            addProperty("taskDetailId", course.taskDetailId)
            addProperty("classId", course.classId)
            addProperty("classType", course.classType)
            addProperty("source", source)
        }
        lifecycleScope.launch {
            val saved = withContext(Dispatchers.IO) {
                try {
                    ApiServiceFactory.create(LiveEvaluateApi::class.java).saveEvaluate(body).isSuccess
                } catch (e: Exception) {
                    false
                }
            }
            if (saved) {
                onSuccess?.invoke()
                dismissAllowingStateLoss()
            } else {
                Toast.makeText(requireContext(), "评价失败，请稍后再试", Toast.LENGTH_SHORT).show()
                onFailed()
            }
        }
    }

    companion object {
        fun newInstance(entity: CourseEntity, source: String) = BfEvaluationTeacherDialoggFragment().apply {
            this.entity = entity
            this.source = source
        }
    }
}
