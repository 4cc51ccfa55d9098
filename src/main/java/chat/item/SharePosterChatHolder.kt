/*
 * Binds a chat row announcing a shared poster: the sender's name in 12dp grey, then a fixed string
 * in 14dp white, built as one SpannableString in g, plus the sender's portrait in c. Tapping j
 * asks the hosting context to refresh, but only when that context implements CourseVideoCallback.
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
import com.zenvetia.bf.databinding.BfItemVideoPortraitSharePosterChatBinding
import com.zenvetia.core.greendao.entity.GenseeChatEntity
import net.ellazo.CourseVideoCallback

open class SharePosterChatHolder constructor(mContext: Context, mViewBinding: BfItemVideoPortraitSharePosterChatBinding) {
    private var context: Context = mContext
    private var sharePosterBinding = mViewBinding

    /**
     * Does nothing when the context is not a CourseVideoCallback; the clicked view is unused.
     */
    private fun onSharePosterClick(v: View) {
        if (context is CourseVideoCallback) {
            (context as CourseVideoCallback).refresh()
            return
        }
    }

    open fun bindSharePoster(entity: GenseeChatEntity, position: Int, isAvatarVisible: Boolean, isLastChat: Boolean) {
        // Only c follows isAvatarVisible; i is always hidden, and position and isLastChat are
        // never read.
        sharePosterBinding.c.visibility = if (isAvatarVisible) View.VISIBLE else View.GONE
        sharePosterBinding.i.visibility = View.GONE

        val chatIn = R.string.video_share_poster_in
        val clockInContent = SpannableString(entity.getmSendName() + "  " + context.getString(chatIn))
        val userNameStartPos = 0
        // The +1 puts the first separator space in the name span. For "Tom" the name spans cover
        // indices 0 to 3, and the message spans start at 4, so they include the second space.
        val userNameEndPos = entity.getmSendName().length + 1
        clockInContent.setSpan(AbsoluteSizeSpan(DensityUtils.dpToPx(context, 12f).toInt()), userNameStartPos, userNameEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        clockInContent.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.color_value_989AA6)), userNameStartPos, userNameEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val msgStartPos = userNameEndPos
        // Ending at the full length means the message spans always reach the end, whatever the
        // string resource holds.
        val msgEndPos = clockInContent.length
        clockInContent.setSpan(AbsoluteSizeSpan(DensityUtils.dpToPx(context, 14f).toInt()), msgStartPos, msgEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        clockInContent.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.color_value_ffffff)), msgStartPos, msgEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        sharePosterBinding.g.text = clockInContent

        val head = entity.getmUserHeadPortrait()
        // A null portrait leaves c's image untouched; a portrait that is not a valid URL is passed
        // as an empty string.
        if (null != head) {
            val portraitUrl = if (DensityUtils.isValidUrl(head)) head else ""
            sharePosterBinding.c.setImageURI(portraitUrl)
        }

        // Set on every bind, replacing any earlier listener on j.
        sharePosterBinding.j.setOnClickListener {
            onSharePosterClick(it)
        }
    }
}
