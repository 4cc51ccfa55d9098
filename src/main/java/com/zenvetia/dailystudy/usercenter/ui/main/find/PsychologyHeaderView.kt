/*
 * Builds a four-column grid of three psychology entries and opens a different activity for each
 * one. A click maps the position through the adapter to a NutritionType, tracks an event and
 * starts the matching screen with skuId.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.zenvetia.appblogic.databinding.PsychologyHeaderBinding
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.base.SimpleItemClickListener
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.evaluation.mind.MindEvaluationListActivity
import com.zenvetia.dailystudy.usercenter.ui.psychology.VoiceMuseHomeActivity

class PsychologyHeaderView @JvmOverloads constructor(
    var mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(mContext, attrs, defStyleAttr) {

    /**
     * Filled once by setupRecyclerView. A second call would append the three entries again.
     */
    val DATA_LIST: ArrayList<NutritionType> = arrayListOf()
    var adapter: NutritionButtonAdapter = NutritionButtonAdapter()

    /**
     * Read only when an entry is clicked, so a value set after construction, as PsychologyFragment
     * does, still takes effect.
     */
    var skuId: Int = 0

    private fun setupRecyclerView() {
        // Inflated with attachToRoot false and then added explicitly with addView.
        val recyclerBinding = PsychologyHeaderBinding.inflate(LayoutInflater.from(context), this, false)
        this.addView(recyclerBinding.root)
        val layoutManager = GridLayoutManager(context, 4)
        recyclerBinding.recyclerView.layoutManager = layoutManager
        recyclerBinding.recyclerView.adapter = adapter
        DATA_LIST.add(NutritionType.PSYCHOLOGY_TEST)
        DATA_LIST.add(NutritionType.PSYCHOLOGY_VOICE)
        DATA_LIST.add(NutritionType.PSYCHOLOGY_MUSE)
        adapter.setData(DATA_LIST)
        adapter.notifyDataSetChanged()
        adapter.setOnItemClickListener(object : SimpleItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                onEntranceClick(adapter.getItem(position))
            }

            // Returning true consumes long presses, so they do nothing.
            override fun onItemLongClick(view: View, position: Int): Boolean = true
        })
    }

    private fun onEntranceClick(type: NutritionType) {
        when (type) {
            NutritionType.PSYCHOLOGY_TEST -> {
                EventTracker.track("click_psy_entrance", "psy_home_page")
                context.startActivity(
                    MindEvaluationListActivity.newIntent(
                        context,
                        skuId
                    )
                )

            }
            // The VOICE and MUSE entries open the same activity and differ only by "bundleData": 0
            // for VOICE, 1 for MUSE. Both cast context to Activity, so the view must be built with
            // an Activity context.
            NutritionType.PSYCHOLOGY_VOICE -> {
                EventTracker.track("click_sound_entrance", "psy_home_page")
                Intent().run {
                    putExtra("bundleData", 0)
                    putExtra("bundleDataExt1", skuId)
                    setClass(context as Activity, VoiceMuseHomeActivity::class.java)
                    (context as Activity).startActivity(this)
                }

            }
            NutritionType.PSYCHOLOGY_MUSE -> {
                EventTracker.track("click_psy_entrance", "psy_home_page")
                Intent().run {
                    putExtra("bundleData", 1)
                    putExtra("bundleDataExt1", skuId)
                    setClass(context as Activity, VoiceMuseHomeActivity::class.java)
                    (context as Activity).startActivity(this)
                }
            }
            else -> {}
        }
    }

    /**
     * Placed after the property declarations because Kotlin runs initializers in source order.
     * DATA_LIST and adapter must already exist when setupRecyclerView runs.
     */
    init {
        setupRecyclerView()
    }
}
