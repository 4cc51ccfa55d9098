/*
 * Shows the full video list that InvestmentHeader passes under the "bundleData" extra, or an empty
 * view when that extra is missing or empty. onCreate inflates the layout, sets the toolbar title,
 * fills the list and sends a page-view tracking event. Item clicks only send a tracking event with
 * the item's id.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.os.Bundle
import android.view.View
import com.zenvetia.appblogic.databinding.ActivityMallMoreDataBinding
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.base.SimpleItemDecoration
import com.zenvetia.core.ui.base.BaseActivity
import com.zenvetia.dailystudy.usercenter.entity.MallLiCaiVideoBean
import com.zenvetia.appttstudy.R
import app.util.DensityUtils
import app.util.VersionUtils

class MallMoreDataActivity : BaseActivity() {
    private lateinit var binding: ActivityMallMoreDataBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityMallMoreDataBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.finance_knowledge_text))
        initVideoList()
        // 埋点
        EventTracker.trackEvent(
            "freevideo_listpage",
            "freevideo_listpage"
        )
    }

    private fun initVideoList() {
        // The result is null when there are no extras or no such key; isNullOrEmpty treats that
        // case the same as an empty list.
        val data = intent.extras?.getParcelableArrayList<MallLiCaiVideoBean>("bundleData")
        if (data.isNullOrEmpty()) {
            binding.emptyView.visibility = View.VISIBLE
            binding.videoRecyclerView.visibility = View.GONE
        } else {
            binding.emptyView.visibility = View.GONE
            binding.videoRecyclerView.visibility = View.VISIBLE
            // The adapter is filled and the divider added before the adapter is attached to the
            // RecyclerView.
            val adapter = MallMoreDataAdapter {
                EventTracker.trackEvent(
                    "click_play_freevedio",
                    "freevideo_listpage",
                    "${it.id}"
                )
            }
            adapter.replaceAll(data)
            // Uses the same 0.5 dp divider as the header's money list, converted to whole pixels
            // and also drawn below the last row.
            binding.videoRecyclerView.addItemDecoration(
                SimpleItemDecoration.Builder()
                    .setColor(VersionUtils.getColor(this, R.color.color_value_b8bbbf))
                    .setDrawLastLine(true)
                    .setSize(DensityUtils.dpToPx(this, 0.5f).toInt())
                    .build()
            )
            binding.videoRecyclerView.adapter = adapter
        }
    }

}
