/*
 * Makes and binds chat list rows: create inflates the layout for a view type and wraps a row
 * helper in a Row, and bind unwraps that helper and calls its matching bind method.
 */
package chat.item

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.bf.databinding.BfItemVideoPortraitChatBinding
import com.zenvetia.bf.databinding.BfItemVideoPortraitSharePosterChatBinding
import com.zenvetia.core.greendao.entity.GenseeChatEntity

/** The rows of a room's chat list: a message, a clock-in (type 1) or a shared poster (type 2). */
open class BaseChatHolder(private val context: Context) {

    /**
     * Keeps the helper beside the inflated root so that bind can reach it from the ViewHolder.
     */
    private class Row(val holder: Any, root: android.view.View) : RecyclerView.ViewHolder(root)

    fun create(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            2 -> BfItemVideoPortraitSharePosterChatBinding.inflate(inflater, parent, false).let { Row(SharePosterChatHolder(context, it), it.root) }
            // Type 1 and every other type share the same chat layout; only the helper that wraps
            // it differs.
            1 -> BfItemVideoPortraitChatBinding.inflate(inflater, parent, false).let { Row(VideoPortraitClockInHolder(context, it), it.root) }
            else -> BfItemVideoPortraitChatBinding.inflate(inflater, parent, false).let { Row(VideoPortraitChatHolder(context, it), it.root) }
        }
    }

    fun bind(holder: RecyclerView.ViewHolder, entity: GenseeChatEntity, position: Int, isLast: Boolean) {
        // Only holders made by create pass this cast, so bind must be given rows from create.
        when (val row = (holder as Row).holder) {
            is SharePosterChatHolder -> row.bindSharePoster(entity, position, true, isLast)
            is VideoPortraitClockInHolder -> row.bindClockIn(entity, position, true, isLast)
            is VideoPortraitChatHolder -> row.bind(entity, position, true, isLast)
        }
    }
}
