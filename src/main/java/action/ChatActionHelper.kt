/*
 * Feeds queued action entries into a weakly held TextView on the main looper: bindTipsView resets
 * everything, submitActions appends and starts the chain when idle, and each next call shows the
 * head entry and posts itself again.
 */
package action

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.zenvetia.bf.entity.BFActionInfoEntity
import java.lang.ref.WeakReference

/** The room's action ticker: what users did ("X entered the room"), one line every two seconds. */
object ChatActionHelper {
    private val handler = Handler(Looper.getMainLooper())
    private val queue = ArrayDeque<BFActionInfoEntity>()
    private var tips: WeakReference<TextView>? = null
    private var running = false

    fun bindTipsView(activity: Activity?, view: TextView) {
        handler.removeCallbacksAndMessages(null)
        queue.clear()
        running = false
        tips = WeakReference(view)
    }

    fun submitActions(actions: MutableList<BFActionInfoEntity>) {
        queue.addAll(actions)
        // Starting only when idle keeps a single posted chain, so new batches never speed the
        // ticker up.
        if (!running) next()
    }

    private fun next() {
        val view = tips?.get()
        val action = queue.removeFirstOrNull()
        // An empty queue or a collected view ends the chain and hides the view.
        if (view == null || action == null) {
            running = false
            view?.visibility = View.GONE
            return
        }
        running = true
        view.visibility = View.VISIBLE
        view.text = "${action.nikeName.orEmpty()} ${action.content.orEmpty()}"
        handler.postDelayed(::next, 2000)
    }
}
