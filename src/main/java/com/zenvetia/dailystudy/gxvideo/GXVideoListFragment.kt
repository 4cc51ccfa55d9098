/*
 * Shows one tab's videos in a grid. newInstance stores the tab bean under the "bundleData"
 * argument key. The fragment lazily reads it back and passes its list into its own view model, and
 * that view model's LiveData replaces the adapter contents. Clicks are reported through the
 * adapter's click listener to the event tracker.
 */
package com.zenvetia.dailystudy.gxvideo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.zenvetia.appblogic.databinding.GxvideoListFragmentBinding
import com.zenvetia.calligraphy.base.BaseFragment
import com.zenvetia.calligraphy.base.GridSpacingItemDecoration
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.dailystudy.gxvideo.bean.GXVideoTabBean

class GXVideoListFragment : BaseFragment() {
    lateinit var binding: GxvideoListFragmentBinding
    private val viewModel by viewModels<GXVideoListViewModel>()

    /**
     * Returns null when no arguments or no parcelable are stored under the key written by
     * newInstance.
     */
    private val tabBean: GXVideoTabBean? by lazy {
        arguments?.getParcelable("bundleData")
    }

    val adapter: GXVideoListAdapter by lazy {
        GXVideoListAdapter().apply {
            // Each tapped item's title is tracked, and a null title becomes the text "null".
            setItemClickListener {
                EventTracker.track("qqx18", "video_list_page", arrayOf(it.videoTitle().toString()))
            }
        }
    }

    companion object {
        fun newInstance(item: GXVideoTabBean): GXVideoListFragment =
            GXVideoListFragment().also {
                val bundle = Bundle()
                bundle.putParcelable("bundleData", item)
                it.arguments = bundle
            }
    }


    private fun setupRecycler() {
        // The spacing values are scaled from density units to pixels, so at density 2 the 15 and
        // 20 become 30 and 40.
        binding.recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                (DensityUtils.density() * 15).toInt(),
                false,
                (DensityUtils.density() * 20).toInt(),
            )
        )
        // The observer is registered before the list is set, and it uses viewLifecycleOwner, so it
        // stops when the view is destroyed and is not duplicated when the view is recreated.
        viewModel.getVideoList().observe(viewLifecycleOwner) { adapter.replaceAll(it) }
        viewModel.setVideoList(tabBean?.list)
        binding.recyclerView.adapter = adapter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // setupRecycler runs later in onViewCreated and depends on this lateinit binding being
        // assigned here.
        binding = GxvideoListFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
    }
}
