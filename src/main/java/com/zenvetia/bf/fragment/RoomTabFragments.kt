/*
 * Shows lists of text rows under the room's video. The abstract RoomTextListFragment builds a list
 * and an empty note in code, and once its view exists it launches load on the view's lifecycle
 * scope with the host room's course. Each subclass maps one CourseApi call to title/text pairs:
 * knowledge points, or posts filtered by a task type. A failed call returns null and is shown the
 * same way as an empty result.
 */
package com.zenvetia.bf.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.bf.activity.BFFragmentVideoLandActivity
import com.zenvetia.bf.vm.request
import com.zenvetia.core.greendao.dao.CourseEntity
import kotlinx.coroutines.launch
import net.ellazo.CourseApi
import org.json.JSONObject
import com.zenvetia.appttstudy.R

/** A tab below a room's video: rows of title and text loaded for the room's lesson, or a note that there are none. */
abstract class RoomTextListFragment : Fragment() {
    private lateinit var list: RecyclerView
    private lateinit var empty: TextView
    /**
     * Pairs of title and body, either of which may be null.
     */
    private val rows = ArrayList<Pair<String?, String?>>()

    /** The rows of [course]'s lesson; null when they could not be loaded. */
    abstract suspend fun load(course: CourseEntity): List<Pair<String?, String?>>?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(requireContext())
        // The list and the empty note are stacked in one FrameLayout, both filling it (-1 is
        // MATCH_PARENT).
        list = RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(context); adapter = RowAdapter() }
        empty = TextView(requireContext()).apply { gravity = Gravity.CENTER; text = getString(R.string.bf_tab_empty) }
        root.addView(list, FrameLayout.LayoutParams(-1, -1))
        // Added last, so the note lies over the list until a load with rows hides it.
        root.addView(empty, FrameLayout.LayoutParams(-1, -1))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no course nothing loads, and the empty note stays visible.
        val course = (activity as? BFFragmentVideoLandActivity)?.getCourseEntityOrNull() ?: return
        // Tied to the view's lifecycle, so the load is cancelled when the view goes away instead
        // of writing to stale views.
        viewLifecycleOwner.lifecycleScope.launch {
            val loaded = load(course).orEmpty()
            rows.clear()
            rows.addAll(loaded)
            list.adapter?.notifyDataSetChanged()
            empty.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private inner class RowAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context).apply {
            // 12dp sideways and 6dp up and down, in pixels: at density 3 that is 36 and 18.
            val pad = (12 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad / 2, pad, pad / 2)
            setTextColor(Color.DKGRAY)
        }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // A null title or text is left out; when both are present they show on two lines.
            val (title, text) = rows[position]
            (holder.itemView as TextView).text = listOfNotNull(title, text).joinToString("\n")
        }

        override fun getItemCount() = rows.size
    }
}

/**
 * Prefers courseOnShowId and falls back to playWebcastId only when it is null.
 */
private fun liveIdOf(course: CourseEntity) = course.courseOnShowId ?: course.playWebcastId

/** The knowledge points of a live lesson. */
class KnowledgeListFragment : RoomTextListFragment() {
    /**
     * A non-success result gives null, and the tab then shows the empty note.
     */
    override suspend fun load(course: CourseEntity) =
        request(CourseApi::class.java) { getKnowledgeList(JSONObject().put("liveId", liveIdOf(course))) }
            .takeIf { it.isSuccess }?.value?.map { it.title to it.content }
}

/** The posts of one type (1 notes, 2 questions) made under the lesson. */
abstract class RoomRecordFragment(private val taskType: Int) : RoomTextListFragment() {
    /**
     * taskType goes in the body next to the live id to choose which posts come back; a null list
     * is treated like a failure.
     */
    override suspend fun load(course: CourseEntity) =
        request(CourseApi::class.java) { getRecordList(JSONObject().put("liveId", liveIdOf(course)).put("taskType", taskType)) }
            .takeIf { it.isSuccess }?.value?.list?.map { it.nickname to it.content }
}

class ClassRoomNotesFragment : RoomRecordFragment(1)

class ClassRoomQaFragment : RoomRecordFragment(2)
