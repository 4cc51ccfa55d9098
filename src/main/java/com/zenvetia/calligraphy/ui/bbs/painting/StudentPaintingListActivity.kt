/*
 * Shows students' works in a two-column grid, bound to the base activity's page and refresh
 * helpers. The adapter reads the view model's ObservableList directly. A list-change callback,
 * registered in onCreate and removed in onDestroy, redraws the whole grid on any change, and the
 * first refresh starts only after that callback is in place.
 */
package com.zenvetia.calligraphy.ui.bbs.painting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.databinding.ObservableList
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.ui.bbs.page.BBSBasePageActivity
import com.zenvetia.calligraphy.ui.bbs.postdetail.PostDetailActivity
import com.zenvetia.module.bbs.databinding.ActivityBbsPostListBinding
import com.zenvetia.module.bbs.databinding.ItemPostMateBinding

/** The framed works of the students, two a row; a tap opens the post of the work. */
class StudentPaintingListActivity : BBSBasePageActivity() {
    private val viewModel: StudentPaintingListViewModel by viewModels { ViewModelFactories.createFactory(this) }
    /**
     * Kept so onDestroy can unregister the same instance.
     */
    private var paintingsCallback: ObservableList.OnListChangedCallback<ObservableList<StudentPaintingDataObject>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityBbsPostListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setPageTitle("学员作品")
        val adapter = Adapter()
        binding.recyclerView.layoutManager = GridLayoutManager(this, 2)
        binding.recyclerView.adapter = adapter
        bindPageViewModel(viewModel)
        bindRefreshLayout(binding.layoutRefresh, viewModel)
        // Every kind of change redraws the whole grid rather than just the range given.
        paintingsCallback = object : ObservableList.OnListChangedCallback<ObservableList<StudentPaintingDataObject>>() {
            override fun onChanged(sender: ObservableList<StudentPaintingDataObject>) = adapter.notifyDataSetChanged()
            override fun onItemRangeChanged(sender: ObservableList<StudentPaintingDataObject>, start: Int, count: Int) = adapter.notifyDataSetChanged()
            override fun onItemRangeInserted(sender: ObservableList<StudentPaintingDataObject>, start: Int, count: Int) = adapter.notifyDataSetChanged()
            override fun onItemRangeMoved(sender: ObservableList<StudentPaintingDataObject>, from: Int, to: Int, count: Int) = adapter.notifyDataSetChanged()
            override fun onItemRangeRemoved(sender: ObservableList<StudentPaintingDataObject>, start: Int, count: Int) = adapter.notifyDataSetChanged()
        }.also { viewModel.getPaintings().addOnListChangedCallback(it) }
        // Started after the callback is registered so the first results reach the adapter.
        viewModel.refresh()
    }

    override fun onDestroy() {
        // The view model can outlive this activity, so the callback, which holds the adapter, is
        // removed here.
        paintingsCallback?.let { viewModel.getPaintings().removeOnListChangedCallback(it) }
        paintingsCallback = null
        super.onDestroy()
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Read live from the view model's list, so the count and the bound rows match the current
         * list.
         */
        override fun getItemCount() = viewModel.getPaintings().size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(ItemPostMateBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = viewModel.getPaintings()[position]
            val b = ItemPostMateBinding.bind(holder.itemView)
            Glide.with(b.ivCover).load(item.imageUrl).into(b.ivCover)
            b.tvContent.text = item.opusName
            b.tvNickname.text = item.nickName
            // A tap on a work without a task id does nothing.
            b.root.setOnClickListener { item.taskId?.let { startActivity(PostDetailActivity.newIntent(this@StudentPaintingListActivity, it)) } }
        }
    }
}
