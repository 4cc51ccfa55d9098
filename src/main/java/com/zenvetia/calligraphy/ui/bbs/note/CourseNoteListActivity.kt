/*
 * Shows the notes of one course, which arrives as a parcelable extra, in a refreshable vertical
 * list. onCreate inflates the binding, builds the RecyclerView with its adapter and spacing
 * decoration, registers the notes observer and then hands the course from the intent to the view
 * model. Each notes emission replaces the adapter's whole list. Refresh and load-more completion
 * calls from the base page are passed on to the refresh layout in the binding.
 */
package com.zenvetia.calligraphy.ui.bbs.note

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.ui.bbs.mywork.NoteCourseDataObject
import com.zenvetia.calligraphy.ui.bbs.page.BBSBasePageActivity
import app.util.DensityUtils
import com.zenvetia.module.bbs.databinding.ActivityCourseNoteListBinding

class CourseNoteListActivity : BBSBasePageActivity() {

    private lateinit var binding: ActivityCourseNoteListBinding

    private lateinit var adapter: CourseNoteListAdapter

    private val viewModelLazy = this.viewModels<CourseNoteListViewModel> { ViewModelFactories.createFactory(this) }

    /**
     * Top spacing given to every item, including the first: 10 times the dimenScale factor,
     * truncated by toInt, so a factor of 1.5 gives 15 px.
     */
    private val itemSpacingTop = (DensityUtils.dimenScale.scale() * 10).toInt()

    /**
     * Bottom spacing given only to the last item; a factor of 1.5 gives 60 px.
     */
    private val itemSpacingBottom = (DensityUtils.dimenScale.scale() * 40).toInt()

    companion object IntentFactory {
        // The course is stored under "bundleDataExt", the same key initCourseData reads, so the
        // two must change together.
        fun createIntent(context: Context, noteCourse: NoteCourseDataObject): Intent {
            val intent = Intent()
            intent.setClass(context, CourseNoteListActivity::class.java)
            intent.putExtra("bundleDataExt", noteCourse)
            return intent
        }
    }

    private fun initCourseData() {
        // When the extra is missing, course is null: the view model still receives it, and the
        // title falls back to an empty string.
        val course = intent.getParcelableExtra<NoteCourseDataObject>("bundleDataExt")
        getViewModel().setCourse(course)
        setPageTitle(course?.courseName ?: "")
    }

    private fun getViewModel(): CourseNoteListViewModel {
        return viewModelLazy.value
    }

    private fun initRecyclerView() {
        // The adapter gets the view model so that its edit buttons can call editNote.
        adapter = CourseNoteListAdapter(this, getViewModel())
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.top = itemSpacingTop
                // Computed on each offset query: with 5 items lastPosition is 4, so only the view
                // at position 4 gets the extra bottom spacing.
                val lastPosition: Int = parent.layoutManager!!.itemCount - 1
                if (parent.layoutManager?.getPosition(view) == lastPosition) {
                    outRect.bottom = itemSpacingBottom // 设置最后一个item的底部边距
                }
            }
        })
    }

    private fun observeNotes() {
        bindPageViewModel(getViewModel())
        bindRefreshLayout(binding.layoutRefresh, getViewModel())
        // The lambda reads adapter, which initRecyclerView must have set before this runs.
        getViewModel().notes.observe(this) { notes ->
            adapter.submitNotes(notes)
        }
    }

    override fun finishRefresh(delay: Int) {
        binding.layoutRefresh.finishRefresh(delay)
    }

    override fun finishLoadMore(delay: Int) {
        binding.layoutRefresh.finishLoadMore(delay)
    }

    /**
     * true only plays the refresh animation; false ends the refresh without a delay argument.
     */
    override fun setRefreshing(refreshing: Boolean) {
        if (refreshing) {
            binding.layoutRefresh.autoRefreshAnimationOnly()
        } else {
            binding.layoutRefresh.finishRefresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The content view is set before super.onCreate, so the base class's onCreate already
        // finds the binding's views in place.
        binding = ActivityCourseNoteListBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        initRecyclerView()
        observeNotes()
        // The course is set last, after the adapter exists and the notes observer is registered.
        initCourseData()
    }
}
