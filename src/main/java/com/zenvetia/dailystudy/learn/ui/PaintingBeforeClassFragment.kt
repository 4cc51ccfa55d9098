/*
 * Shows a preview grid of at most four paintings in two columns, and each painting opens its
 * detail screen. The fragment holds the view binding and starts the load once the view exists. The
 * view model's otherSeeList LiveData fills the inner adapter, and the inner view holders bind each
 * entry and send the click events, tagged with sourceType. A "more" button opens the full painting
 * screen.
 */
package com.zenvetia.dailystudy.learn.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenvetia.appblogic.databinding.FragmentPaintingBeforeClassBinding
import com.zenvetia.appblogic.databinding.HolderPaintinngBeforeClassBinding
import com.zenvetia.calligraphy.ui.bbs.ViewModelFactories
import com.zenvetia.calligraphy.ui.bbs.painting.NewPaintingDetailActivity
import com.zenvetia.calligraphy.ui.bbs.painting.NewPaintingMainActivity
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingOtherSeeDataObject
import com.zenvetia.calligraphy.ui.bbs.painting.PaintingSearchViewModel

import com.zenvetia.calligraphy.utils.EventTracker

class PaintingBeforeClassFragment() : Fragment() {
	constructor(sourceType: Int) : this() { arguments = Bundle().apply { putInt("sourceType", sourceType) } }
	/** Kept in the arguments, so the fragment the system restores (no-argument constructor) has it too. */
	val sourceType: Int get() = arguments?.getInt("sourceType", -1) ?: -1

	/**
	 * Assigned in onCreateView, so initRecycler and the view holders may only touch it after that
	 * point.
	 */
	lateinit var binding: FragmentPaintingBeforeClassBinding

	private val viewModel: PaintingSearchViewModel by viewModels { ViewModelFactories.createViewModelFactory(this) }

	private fun initRecycler() {
		val layoutManager = GridLayoutManager(requireContext(), 2)
		binding.rvPainting.layoutManager = layoutManager
		val adapter = PaintingAdapter()
		binding.rvPainting.adapter = adapter
		binding.btnMore.setOnClickListener {
			EventTracker.trackEvent("click_famous_painting_more", "before_class_preview_page", sourceType.toString())
			requireActivity().let {
				it.startActivity(NewPaintingMainActivity.newIntent(it))
			}
		}
		// The observer is tied to the view's lifecycle, so updates stop when the view is destroyed
		// and a recreated view registers a fresh observer with a new adapter.
		viewModel.otherSeeList.observe(viewLifecycleOwner) {
			adapter.setItems(it)
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding = FragmentPaintingBeforeClassBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The adapter and observer must be attached before the load starts, and they need the
		// binding that onCreateView assigned.
		initRecycler()
		viewModel.loadOtherSeeList()
	}

	inner class PaintingAdapter : RecyclerView.Adapter<PaintingViewHolder>() {
		private var items: List<PaintingOtherSeeDataObject>? = arrayListOf()

		override fun onBindViewHolder(holder: PaintingViewHolder, position: Int) {
			// The position is always below getItemCount, which never exceeds the list size, so get
			// cannot go out of range.
			items?.get(position)?.let { holder.bind(it) }
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaintingViewHolder {
			return PaintingViewHolder(parent)
		}

		fun setItems(items: List<PaintingOtherSeeDataObject>) {
			this.items = items
			notifyDataSetChanged()
		}

		// At most four paintings are shown
		override fun getItemCount(): Int {
			// Caps the count without trimming the list: 6 items give 4, 3 items give 3, and a null
			// list gives 0.
			return if ((items?.size ?: 0) > 4) 4 else items?.size ?: 0
		}
	}

	inner class PaintingViewHolder(
		parent: ViewGroup,
		private val binding: HolderPaintinngBeforeClassBinding =
			HolderPaintinngBeforeClassBinding.inflate(LayoutInflater.from(parent.context), parent, false)
	) : RecyclerView.ViewHolder(binding.root) {

		fun bind(entity: PaintingOtherSeeDataObject) {
			binding.ivCover.setImageURI(entity.headImageUrl)
			binding.tvName.text = entity.opusName
			binding.tvAuthor.text = entity.opusAuthor
			binding.tvTime.text = entity.opusTime
			// Sets a new listener on each bind, because a recycled holder would otherwise open the
			// painting it showed before.
			itemView.setOnClickListener {
				EventTracker.trackEvent(
					"click_famous_painting",
					"before_class_preview_page",
					"$sourceType,${entity.opusId}"
				)
				itemView.context.let {
					it.startActivity(NewPaintingDetailActivity.newIntent(it, entity.opusId ?: 0))
				}
			}
		}
	}
}
