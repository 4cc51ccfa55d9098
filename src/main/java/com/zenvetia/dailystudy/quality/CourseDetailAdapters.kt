/*
 * Three RecyclerView adapters for a course detail page, showing evaluation tags, evaluations and
 * recommended courses as plain TextViews built in code. They share one holder type and one padded
 * TextView factory. Each setter copies the given list and redraws every row;
 * RecommendCourseItemAdapter also hands the clicked course to its callback.
 */
package com.zenvetia.dailystudy.quality

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.dailystudy.quality.entity.CommentItemEntity
import com.zenvetia.dailystudy.quality.entity.CourseDetailRecommendEntity

/**
 * Keeps the TextView typed, so binds set text without a view lookup.
 */
private class TextHolder(val text: TextView) : RecyclerView.ViewHolder(text)

private fun textView(parent: ViewGroup) = TextView(parent.context).apply {
    /**
     * 8dp converted to pixels; at density 2.0, for example, the padding is 16px on each side.
     */
    val pad = (8 * resources.displayMetrics.density).toInt()
    setPadding(pad, pad, pad, pad)
    gravity = Gravity.CENTER_VERTICAL
}

/** The evaluation tags of a course ("tag (count)"). */
class CommentTagAdapter(private var tags: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    fun setTags(list: List<String>) {
        // The list is copied, so later changes to the caller's list show only after the next
        // setTags; the whole list is then redrawn.
        tags = ArrayList(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = tags.size
    /**
     * The tag TextView gets no layout params here, so the layout manager's defaults apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = TextHolder(textView(parent))
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TextHolder).text.text = tags[position]
    }
}

/** The evaluations shown of a course. */
class CommentItemAdapter(private var comments: List<CommentItemEntity>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    fun setComments(list: List<CommentItemEntity>) {
        comments = ArrayList(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = comments.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        TextHolder(textView(parent).apply { layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) })
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each row is the user name, two spaces and one ★ per star, then the content on a new
        // line. For example, starRate 3 gives ★★★, and a null rate gives no stars.
        val c = comments[position]
        (holder as TextHolder).text.text = "${c.userName.orEmpty()}  ${"★".repeat(c.starRate ?: 0)}\n${c.content.orEmpty()}"
    }
}

/** Other courses under a course detail; a click opens the course. */
class RecommendCourseItemAdapter(
    private var courses: List<CourseDetailRecommendEntity>,
    private val onClick: (CourseDetailRecommendEntity) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    fun setCourses(list: List<CourseDetailRecommendEntity>) {
        courses = ArrayList(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = courses.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        TextHolder(textView(parent).apply { layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) })
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The name and sign-up count go into the template as they are, so a null field prints as
        // "null".
        val c = courses[position]
        (holder as TextHolder).text.text = "${c.itemName}\n${c.signUpCount}人已报名"
        // The listener is set again on each bind, so a recycled row opens the course it now shows.
        holder.itemView.setOnClickListener { onClick(c) }
    }
}
