/*
 * Shared base for both tabs: it inflates a layout containing a RecyclerView, creates a fresh
 * ImageCropFeatureAdapter in onViewCreated and hands it to the subclass's bindFeatures to fill and
 * wire. The adapter exists only after this onViewCreated runs, so subclasses use it only after
 * calling super.
 */
package com.zenvetia.calligraphy.ui.bbs.painting.frame

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenvetia.calligraphy.base.BaseFragment
import com.zenvetia.module.bbs.databinding.FragmentImageCropBinding

abstract class ImageCropTabBaseFragment : BaseFragment() {
    abstract fun bindFeatures(adapter: ImageCropFeatureAdapter)

    lateinit var binding: FragmentImageCropBinding
    lateinit var adapter: ImageCropFeatureAdapter
    /**
     * Returns the fragment's activity, which is null while detached; callers use a safe cast.
     */
    fun getAttachedActivity() = activity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentImageCropBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = ImageCropFeatureAdapter()
        binding.recyclerView.adapter = adapter
        bindFeatures(adapter)
    }
}
