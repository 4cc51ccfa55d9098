/*
 * Shows up to four recommended videos in a two-column grid on the home page, and stays hidden
 * until they load. The init block runs initView, which inflates the layout, wires the adapter and
 * both buttons, and then calls refreshData. refreshData picks the tab whose category matches the
 * fixed recommended label. Both buttons log an event and then go through openVideoList, which
 * requires login.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import account.BrandManager
import com.zenvetia.appblogic.databinding.RecommendGxvideoHeaderBinding
import com.zenvetia.calligraphy.base.GridSpacingItemDecoration
import app.util.DensityUtils
import com.zenvetia.calligraphy.utils.DialogUtils
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.InflaterUtils
import com.zenvetia.calligraphy.utils.LoginChecker
import com.zenvetia.dailystudy.gxvideo.GXVideoListActivity
import com.zenvetia.dailystudy.gxvideo.GXVideoListAdapter
import com.zenvetia.dailystudy.gxvideo.GXVideoViewModel
import com.zenvetia.dailystudy.gxvideo.bean.GXVideoTabBean
import kotlinx.coroutines.launch

class RecoGXVideoHeader @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    lateinit var binding: RecommendGxvideoHeaderBinding
    /**
     * Built on first access, which is the adapter assignment in initView. Every item click logs
     * the clicked video's title.
     */
    val adapter by lazy {
        GXVideoListAdapter().apply {
            setItemClickListener {
                EventTracker.track("qqx4", "homepage", it.videoTitle().toString())
            }
        }
    }

    init {
        initView()
    }

    private fun initView() {
        layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // This must run before refreshData, because the coroutine there writes to binding. The
        // layout is attached directly to this frame.
        binding = RecommendGxvideoHeaderBinding.inflate(InflaterUtils.getLayoutInflater(this), this, true)

        binding.tvTitle.setOnClickListener { onFirstButtonClick(it) }
        binding.tvMore.setOnClickListener { onSecondButtonClick(it) }

        binding.recyclerView.adapter = adapter
        // Two columns. The spacing is 15 times the density scale, truncated, so a scale of 1.5
        // gives 22 px.
        binding.recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                spanCount = 2,
                spacing = (15 * DensityUtils.DimenScale.scale()).toInt(),
                includeEdge = false,
                overSpan = (20 * DensityUtils.DimenScale.scale()).toInt(),
            )
        )

        // Stays hidden until recommended videos have been loaded
        binding.root.visibility = View.GONE
        // Loading starts as soon as the view is constructed, with no external trigger.
        refreshData()
    }

    private fun onFirstButtonClick(view: View) {
        EventTracker.track("qqx2", "homepage")
        openVideoList()
    }

    private fun onSecondButtonClick(view: View) {
        EventTracker.track("qqx3", "homepage")
        openVideoList()
    }

    fun refreshData() {
        DialogUtils.scope().launch {
            val resp = GXVideoViewModel.reqVideoTabList()
            if (resp.isSuccessDataNotEmpty()) {
                // Takes the first tab whose category equals the label exactly. If there is no such
                // tab, bean is null, so data is null too.
                val bean: GXVideoTabBean? = resp.value?.find {
                    it.videoCategory == "推荐"
                }
                val data = bean?.run { list }

                // If the request succeeds but yields no matching tab or no videos, visibility is
                // left unchanged rather than hidden.
                if (!data.isNullOrEmpty()) {
                    EventTracker.track("qqx20", "homepage")
                    binding.root.visibility = View.VISIBLE
                    // Caps the list at four: six videos show the first four, and three show all
                    // three.
                    val showList = data.subList(0, Math.min(data.size, 4))
                    adapter.replaceAll(showList)
                    adapter.notifyDataSetChanged()
                }
            } else {
                // A failed or empty response hides the header again.
                binding.root.visibility = View.GONE
            }
        }
    }

    fun openVideoList() {
        // Without login, the user is sent to the login check instead of the list.
        if (BrandManager.instance().isLoggedIn()) {
            context.startActivity(Intent(context, GXVideoListActivity::class.java))
        } else {
            LoginChecker.requireLogin(context)
        }
    }

}
