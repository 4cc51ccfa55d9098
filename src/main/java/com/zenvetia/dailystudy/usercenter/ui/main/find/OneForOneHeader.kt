/*
 * Builds a full-width header view with a two-tone title and a two-column grid of six fixed service
 * entries. The layout is inflated into this frame during construction, so the header is complete
 * as soon as it exists. Tapping any entry records an event, then opens the forecast list for a
 * logged-in user or sends the user to login.
 */
package com.zenvetia.dailystudy.usercenter.ui.main.find

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import com.drake.brv.annotaion.DividerOrientation
import com.drake.brv.utils.divider
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup
import com.zenvetia.appblogic.R
import com.zenvetia.appblogic.databinding.RecommendOneForOneHeaderBinding
import com.zenvetia.calligraphy.utils.EventTracker
import com.zenvetia.calligraphy.utils.LoginChecker
import com.zenvetia.calligraphy.utils.getLayoutInflate
import com.zenvetia.dailystudy.ofo.OfoForecastListActivity
import account.BrandManager

/**
 * 推荐页头部：1对1在线服务
 */
class OneForOneHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        initViews()
    }

    private fun initViews() {
        // Set before inflating so the header fills the parent's width and wraps its content
        // height.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val binding = RecommendOneForOneHeaderBinding.inflate(
            getLayoutInflate(), this, true
        )
        // Only the "1对1" prefix is drawn in orange; "在线服务" keeps the view's default text color.
        binding.title.text = buildSpannedString {
            color(Color.parseColor("#F55A12")) {
                append("1对1")
            }
            append("在线服务")
        }

        // 15 dp spacing in colour 0, which is fully transparent, so entries are separated by empty
        // gaps only.
        binding.recycler.grid(2).divider {
            orientation = DividerOrientation.GRID
            setDivider(15, true)
            setColor(0)
        }.setup {
            addType<OneForOneType>(R.layout.item_one_for_one)
            onClick(R.id.item) {
                EventTracker.track("qqx1", "homepage")
                // only logged-in users may open the forecast list
                if (BrandManager.getInstance().isLogin) {
                    context.startActivity(Intent(context, OfoForecastListActivity::class.java))
                } else {
                    LoginChecker.gotoLogin(context)
                }
            }
        }.models = defaultItemTypes
    }

    companion object {
        /**
         * The grid shows these in this order, two per row, so the six entries form three rows.
         */
        private val defaultItemTypes = arrayListOf(
            OneForOneType.YEAR,
            OneForOneType.LUCK,
            OneForOneType.NAME,
            OneForOneType.BAZI,
            OneForOneType.FENGSHUI,
            OneForOneType.PHONE,
        )
    }
}
