/*
 * Turns the plain chat row into a clock-in row. It runs the parent bind, then replaces the text in
 * g with the sender's name and a fixed clock-in string, and shows j. Tapping j calls showCount(1)
 * on the hosting context when that context implements CourseVideoCallback.
 */
package chat.item

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import app.util.DensityUtils
import com.zenvetia.appttstudy.R
import com.zenvetia.bf.databinding.BfItemVideoPortraitChatBinding
import com.zenvetia.core.greendao.entity.GenseeChatEntity
import net.ellazo.CourseVideoCallback

/**
 * Keeps its own private context and binding, the same objects passed to the parent, because the
 * parent's properties are private.
 */
class VideoPortraitClockInHolder constructor(private var context: Context, private var binding: BfItemVideoPortraitChatBinding) : VideoPortraitChatHolder(context, binding) {

    fun bindClockIn(entity: GenseeChatEntity, position: Int, isAvatarVisible: Boolean, isLastChat: Boolean) {
        // Must run first: the parent sets the avatar and hides i and j, so showing j has to come
        // after this call.
        super.bind(entity, position, isAvatarVisible, isLastChat)

        binding.j.visibility = View.VISIBLE

        val chatIn = R.string.video_learn_clock_in
        // Replaces the text the parent put in g, so the entity's message is not shown.
        val clockInContent = SpannableString(entity.getmSendName() + "  " + context.getString(chatIn))
        val userNameStartPos = 0
        val userNameEndPos = entity.getmSendName().length + 1
        clockInContent.setSpan(AbsoluteSizeSpan(DensityUtils.dpToPx(context, 12f).toInt()), userNameStartPos, userNameEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        clockInContent.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.color_value_989AA6)), userNameStartPos, userNameEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Unlike the parent, the message starts at the second separator space, so that space takes
        // the message styling.
        val msgStartPos = userNameEndPos
        val msgEndPos = clockInContent.length
        clockInContent.setSpan(AbsoluteSizeSpan(DensityUtils.dpToPx(context, 14f).toInt()), msgStartPos, msgEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        clockInContent.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.color_value_ffffff)), msgStartPos, msgEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.g.text = clockInContent

        // Reassigned on every bind.
        binding.j.setOnClickListener {
            onClockInClick(it)
        }
    }

    private fun onClockInClick(v: View) {
        // If the context does not implement CourseVideoCallback, the tap does nothing.
        if (context is CourseVideoCallback) {
            (context as CourseVideoCallback).showCount(1)
            return
        }
    }
}
