/*
 * Loads the user's trial classes, reduces them to one entry per SKU id, and shows one
 * LearnTagFragment page per SKU in a ViewPager under a MagicIndicator. The adapter is created only
 * after the list arrives. On error the list is empty and the pager has no pages. Permission
 * results go to onStoragePermissionResult, and showStorageTips shows the dialog that explains
 * where to allow storage.
 */
package com.zenvetia.dailystudy.learn.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.zenvetia.calligraphy.customtab.MagicIndicator
import com.zenvetia.calligraphy.customtab.QualitySkuConfigEntity
import kotlinx.coroutines.launch
import learn.api.StudyApi
import network.ApiServiceFactory
import com.zenvetia.appttstudy.R

/** The trial course tab of the LEARN page: one tab per trial SKU the user signed up for. */
class TrailCourseFragment : Fragment() {

    private lateinit var indicator: MagicIndicator
    private lateinit var viewPager: ViewPager
    private var skus: List<QualitySkuConfigEntity> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        indicator = MagicIndicator(inflater.context)
        // The fragment pager adapter adds pages into its container by view id, so the pager needs
        // an id of its own.
        viewPager = ViewPager(inflater.context).apply { id = View.generateViewId() }
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(indicator)
            addView(viewPager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            skus = try {
                ApiServiceFactory.create(StudyApi::class.java).getTrailClassList().data.orEmpty()
                    .mapNotNull { c -> c.skuId?.let { QualitySkuConfigEntity(it, c.skuName) } }.distinctBy { it.skuId }
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
            // With this behavior only the visible page is resumed; the other pages stay started.
            viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount() = skus.size
                override fun getItem(position: Int): Fragment = LearnTagFragment.newInstance(skus[position])
            }
            indicator.bind(viewPager, skus.map { it.skuName.orEmpty() })
            // The indicator is hidden when there is one SKU or none.
            indicator.visibility = if (skus.size > 1) View.VISIBLE else View.GONE
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is passed on after the default handling.
        onStoragePermissionResult(requestCode, grantResults)
    }

    /** Storage was refused for good: tells where to allow it. */
    fun showStorageTips() {
        AlertDialog.Builder(requireContext())
            .setMessage(getString(R.string.learn_storage_tips))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    companion object {
        fun newInstance() = TrailCourseFragment()
    }
}
