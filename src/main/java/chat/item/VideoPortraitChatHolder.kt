/*
 * Binds a plain chat message row: the sender's name in 12dp grey, then the message in 14dp white,
 * shown as one SpannableString in g, with the portrait loaded into c. VideoPortraitClockInHolder
 * calls bind and then overwrites the text and the visibility of j.
 */
package chat.item

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import app.util.DensityUtils
import com.zenvetia.bf.databinding.BfItemVideoPortraitChatBinding
import com.zenvetia.core.greendao.entity.GenseeChatEntity
import com.zenvetia.appttstudy.R

open class VideoPortraitChatHolder constructor(mContext: Context, mViewBinding: BfItemVideoPortraitChatBinding) {
    private var context: Context = mContext
    private var binding = mViewBinding

    open fun bind(entity: GenseeChatEntity, position: Int, isAvatarVisible: Boolean, isLastChat: Boolean) {
        // j and i are hidden on every bind, and position and isLastChat are unused.
        binding.c.visibility = if (isAvatarVisible) View.VISIBLE else View.GONE
        binding.j.visibility = View.GONE
        binding.i.visibility = View.GONE

        val chatContent = SpannableString(entity.getmSendName() + "  " + entity.getMsg())
        val userNameStartPos = 0
        // The +1 puts the first of the two separating spaces in the name span. With a 3-char name,
        // the grey span covers 0..4 and the message spans start at 5.
        val userNameEndPos = entity.getmSendName().length + 1
        chatContent.setSpan(AbsoluteSizeSpan(DensityUtils.dpToPx(context, 12f).toInt()), userNameStartPos, userNameEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        chatContent.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.color_value_989AA6)), userNameStartPos, userNameEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Skips the second separator space, so that space gets neither size nor color.
        val msgStartPos = userNameEndPos + 1
        // This equals the string's length, because the name, the two spaces and the message make
        // up the whole text.
        val msgEndPos = msgStartPos + entity.msg.length
        chatContent.setSpan(AbsoluteSizeSpan(DensityUtils.dpToPx(context, 14f).toInt()), msgStartPos, msgEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        chatContent.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.color_value_ffffff)), msgStartPos, msgEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.g.text = chatContent

        val head = entity.getmUserHeadPortrait()
        // A null portrait leaves c's image untouched; an invalid URL is replaced with an empty
        // string.
        if (null != head) {
            val portraitUrl = if (DensityUtils.isValidUrl(head)) head else ""
            binding.c.setImageURI(portraitUrl)
        }
    }
}
