/*
 * Builds the SKU tabs of the course center as pager pages. Each page is a QualitySkuCourseFragment
 * that reads its SKU from its arguments. It asks its own QualityCourseViewModel for that SKU's
 * courses and hands them to its QualityCourseAdapter. viewModels() scopes that view model to the
 * fragment, so pages never share allCourseData.
 */
package com.zenvetia.dailystudy.quality

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.customtab.QualitySkuConfigEntity
import com.zenvetia.dailystudy.quality.adapter.QualityCourseAdapter

/** One page of courses per SKU tab of the course center. */
class QualitySkuVpAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var skuList: List<QualitySkuConfigEntity> = emptyList()

    fun setSkuList(list: List<QualitySkuConfigEntity>) {
        // The list is copied, so later changes to the caller's list cannot change getCount under
        // the pager.
        skuList = ArrayList(list)
        notifyDataSetChanged()
    }

    override fun getCount() = skuList.size
    override fun getPageTitle(position: Int) = skuList[position].skuName
    /**
     * The pager calls this only when it needs a fresh fragment for a position; the SKU travels in
     * the arguments, so a restored fragment keeps it.
     */
    override fun getItem(position: Int): Fragment = QualitySkuCourseFragment.newInstance(skuList[position])
}

/** The trial, public and advanced courses of one SKU. */
class QualitySkuCourseFragment : Fragment() {
    private val viewModel: QualityCourseViewModel by viewModels()
    private val adapter = QualityCourseAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@QualitySkuCourseFragment.adapter
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewLifecycleOwner ends the observer with the view, and a recreated view gets the last
        // loaded courses at once from the LiveData.
        viewModel.allCourseData.observe(viewLifecycleOwner) { adapter.setCourseEntity(it) }
        // The load runs again on every view creation, and a missing argument passes a null skuId.
        viewModel.loadRecommendCourses(arguments?.getParcelable<QualitySkuConfigEntity>("bundleData")?.skuId)
    }

    companion object {
        fun newInstance(sku: QualitySkuConfigEntity) = QualitySkuCourseFragment().apply {
            // The "bundleData" key must match the one read in onViewCreated.
            arguments = Bundle().apply { putParcelable("bundleData", sku) }
        }
    }
}
