package com.zenvetia.calligraphy.ui.bbs.column

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.zenvetia.appttstudy.R
import com.zenvetia.calligraphy.ui.bbs.column.bean.ColumnLikeBean

/** The users who liked a column, one row each: avatar and "<nickname> liked the column". */
class UserLikeAdapter : RecyclerView.Adapter<UserLikeAdapter.Holder>() {

    private val users = ArrayList<ColumnLikeBean>()

    class Holder(val row: LinearLayout, val avatar: SimpleDraweeView, val text: TextView) : RecyclerView.ViewHolder(row)

    fun setUserList(list: List<ColumnLikeBean>?) {
        users.clear()
        list?.let { users.addAll(it) }
    }

    override fun getItemCount() = users.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        val size = (18 * context.resources.displayMetrics.density).toInt()
        val avatar = SimpleDraweeView(context).apply { hierarchy.roundingParams = RoundingParams.asCircle() }
        val text = TextView(context).apply {
            textSize = 12f
            maxLines = 1
            setPadding(size / 3, 0, 0, 0)
        }
        val row = LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.height.takeIf { it > 0 } ?: size)
            addView(avatar, LinearLayout.LayoutParams(size, size))
            addView(text)
        }
        return Holder(row, avatar, text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val user = users[position]
        holder.avatar.setImageURI(user.avatar)
        holder.text.text = holder.row.context.getString(R.string.act_user_like, user.nickname.orEmpty())
    }
}

/** A one-row list that steps to the next row every two seconds while auto-scroll is on, wrapping to the first. */
class UserLikeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private var scrolling = false
    private var current = 0
    private val step = object : Runnable {
        override fun run() {
            val count = adapter?.itemCount ?: 0
            if (!scrolling || count < 2) return
            current = (current + 1) % count
            if (current == 0) scrollToPosition(0) else smoothScrollToPosition(current)
            postDelayed(this, 2000)
        }
    }

    init {
        layoutManager = LinearLayoutManager(context)
    }

    fun startAutoScroll() {
        stopAutoScroll()
        scrolling = true
        current = 0
        scrollToPosition(0)
        postDelayed(step, 2000)
    }

    fun stopAutoScroll() {
        scrolling = false
        removeCallbacks(step)
    }

    override fun onDetachedFromWindow() {
        stopAutoScroll()
        super.onDetachedFromWindow()
    }
}
